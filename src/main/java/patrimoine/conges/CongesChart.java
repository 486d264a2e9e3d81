/*
 * Adapts leave data to the JClass chart's Chartable interface so that each employee's next
 * departure and planned return dates can be plotted. The DataSet constructor walks every row once
 * and builds three aligned series: a 1-based point index, the departure values and the return
 * values. It also records each row's NOM as that point's label. The chart then pulls the values
 * back through getDataItem, getNumRows and the label methods. plot sets this object as the chart's
 * data source and shows the chart in its own frame.
 */
package patrimoine.conges;

import com.borland.dx.dataset.DataSet;
import com.borland.jbcl.control.DecoratedFrame;

import java.awt.BorderLayout;
import java.util.Date;
import java.util.Vector;

import jclass.chart.Chartable;
import jclass.chart.JCAxis;
import jclass.chart.JCChart;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.dbu;

public class CongesChart implements Chartable {
  /**
   * The outer Vector holds one inner Vector per series, and getDataItem(i, j) reads item j of
   * series i.
   */
  Vector data;
  /**
   * Holds one name per data set row, in the same order as the items of each series.
   */
  String[] labels;
  LocalFindModule fm;
  int dii;
  private String mindep;

  public CongesChart(Vector v, int dit) {
    data = v;/* Vector of Vectors*/
    dii = dit;
  }
  public CongesChart(DataSet conges) throws Exception {
    JCAxis j = new JCAxis();
    String datdep;
    String datret;
    fm = (LocalFindModule)FindModuleProvider.getFindModule();

    Vector vect = new Vector(3);
    Vector row = new Vector();
    Vector row1 = new Vector();
    Vector row0 = new Vector();
    // The array is sized from the row count before the walk, so labels[k] matches item k of every
    // series. With 3 rows, for example, the index series becomes [1.0, 2.0, 3.0], and each date
    // series holds 3 values or nulls.
    labels = new String[conges.getRowCount()];
    conges.first();

    int i=0;
    Date d;
    Double doub;
    row=new Vector();
    // Keeps the first row's departure date. The read must come after first(), because the loop
    // below moves the same row cursor.
    mindep = conges.getString("DATE_PROCHAIN_CONGE");
   do{
     row0.addElement(new Double(i+1));
     labels[i++] = conges.getString("NOM");

     datdep = conges.getString("DATE_PROCHAIN_CONGE");
     // An empty date leaves a hole in its series. The stored dates must be in a form that
     // Date(String) can parse. Otherwise it throws IllegalArgumentException.
     if(fm.estVide(datdep)) row.addElement(null);
     else {
     d = new Date(datdep);
     // dateToValue turns the Date into the numeric value that the chart axis plots.
     doub = new Double(j.dateToValue(d));
     row.addElement(doub);
     }

     datret = conges.getString("DATE_PREVISIONNNELLE_RETOUR");
     if(fm.estVide(datret)) row1.addElement(null);
     else {
     d = new Date(datret);
     row1.addElement(new Double(j.dateToValue(d)));
     }
    }
    while(conges.next());
    // Series order matters: index 0 is the point index, 1 holds the departures and 2 holds the
    // returns.
    vect.addElement(row0);
    vect.addElement(row);
    vect.addElement(row1);
    data = vect;
    dii = 0;
    // 0 means that each row of data is a series.
  }

  public int getDataInterpretation( ) {
    return dii;/* 1 means that each column of data is a series.*/
  }

  public Object getDataItem(int i, int j) {
    Vector v = (Vector) data.elementAt(i);
    return v.elementAt(j);
  }
  public Vector getRow(int i) {
    return (Vector) data.elementAt(i);
  }

  public int getNumRows() {
    return data.size();/* number of rows in data*/
  }
  public String[] getPointLabels() {
    return labels;/* xlabels*/
  }

  public String getSeriesName(int i) {
    return "graphe" + i;
  }

  public String getSeriesLabel(int i) {
    if (i == 0)
      return "DateDepart";
    return "dateRetour";
  }

  public String getName() {
    return "Periodes congs";
  }
  public void setMindep(String newMindep) {
    mindep = newMindep;
  }
  public String getMindep() {
    return mindep;
  }

  public void plot() {
    JCChart c = new JCChart(5);
    c.getDataView(0).setDataSource(this);
    c.getChartArea().getXAxis(0).setAnnotationMethod(3);
    c.getChartArea().getYAxis(0).setAnnotationMethod(2);
    c.getDataView(0).setIsInverted(true);
    c.getLegend().setIsShowing(true);
    dbu.print("plot");
    DecoratedFrame f = new DecoratedFrame();
    f.setTitle("Conges");
    f.setLayout(new BorderLayout());
    f.add(c, BorderLayout.CENTER);
    f.setExitOnClose(false);
    f.pack();
    f.show();
    dbu.print("fplot");
  }
}
