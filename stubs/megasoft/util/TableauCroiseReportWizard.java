/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

/** The cross table report of a totals dataset, with row and column totals. */
public class TableauCroiseReportWizard extends MatrixReportWizard {
  /** On the dataset of the current category. */
  public TableauCroiseReportWizard() { super(null, true); }

  public TableauCroiseReportWizard(CumulDataSet ds) { super(ds, true); }
}
