// Small replacement of the framework's PDF report helper, written for this project.
package megasoft.util.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import java.awt.image.BufferedImage;

/** Helpers of the PDF reports (iText). */
public class PdfReport {
  private PdfReport() { }

  /**
   * Draws an image on the current page of an open document, scaled into the width left between a left
   * margin x and a right margin z, its top y points below the top of the page.
   */
  public static void addPdfImage(Document doc, PdfWriter writer, BufferedImage img, int x, int y, int z) {
    try {
      PdfPCell cell = new PdfPCell(Image.getInstance(img, null), true);
      cell.setBorder(Rectangle.NO_BORDER);
      PdfPTable table = new PdfPTable(1);
      table.addCell(cell);
      Rectangle page = doc.getPageSize();
      table.setTotalWidth(page.getWidth() - (x + z));
      table.writeSelectedRows(0, -1, x, page.getHeight() - y, writer.getDirectContent());
    } catch (Exception e) {
      throw new IllegalStateException("Image PDF impossible : " + e.getMessage(), e);
    }
  }
}
