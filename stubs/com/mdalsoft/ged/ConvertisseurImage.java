/* Small replacement of the application modules' document library, written for this project: only the members the project calls. */
package com.mdalsoft.ged;

import com.borland.dx.dataset.DataSet;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import megasoft.search.LocalFindModule;
import megasoft.util.Parametre;
import megasoft.util.TraitementAdapter;

/**
 * Converts the image of the current document (chemin_fichier, else chemin_upload_fichier, relative
 * to the root folder when not absolute) to the format given (png, jpg, gif, bmp), written beside it.
 */
public class ConvertisseurImage extends TraitementAdapter {
  public ConvertisseurImage(LocalFindModule lfm) {
    fm = lfm;
    setLibelle("Convertir l'image");
    setParametres(new Parametre[] {new Parametre("format", "Format (png, jpg, gif, bmp)")}, true);
  }

  public void okPerformed(ActionEvent e) {
    try {
      DataSet ds = getDataSet() != null ? getDataSet() : fm.getDataSet(71);
      if (!ds.isOpen() || ds.getRowCount() == 0) throw new IllegalStateException("aucun document courant");
      String path = ds.getString("chemin_fichier");
      if (path == null || path.trim().length() == 0) path = ds.getString("chemin_upload_fichier");
      if (path == null || path.trim().length() == 0) throw new IllegalStateException("le document n'a pas de fichier");
      File in = new File(path.trim());
      if (!in.isAbsolute() && !in.isFile() && fm.getRacineChemins() != null) in = new File(fm.getRacineChemins(), path.trim());
      String format = getParameterValue(0) == null || getParameterValue(0).trim().length() == 0 ? "png" : getParameterValue(0).trim().toLowerCase();
      BufferedImage img = ImageIO.read(in);
      if (img == null) throw new IllegalArgumentException("pas une image lisible : " + in);
      if (format.equals("jpg") || format.equals("jpeg") || format.equals("bmp")) {
        BufferedImage rgb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
        rgb.createGraphics().drawImage(img, 0, 0, java.awt.Color.WHITE, null);
        img = rgb;
      }
      String name = in.getName(), base = name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
      File out = new File(in.getParentFile(), base + "." + format);
      if (!ImageIO.write(img, format, out)) throw new IllegalArgumentException("format non pris en charge : " + format);
      notifyUser(getLibelle(), out.getPath());
    } catch (Exception ex) {
      notifyError(getLibelle(), ex);
    }
  }
}
