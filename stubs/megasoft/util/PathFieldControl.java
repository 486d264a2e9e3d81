/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import java.awt.BorderLayout;
import java.io.File;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import megasoft.search.LocalFindModule;
import megasoft.search.Reporter;

/** A file path field with a button that opens a file chooser. */
public class PathFieldControl extends JPanel {
  private final JTextField path = new JTextField(25);

  public PathFieldControl() {
    super(new BorderLayout());
    JButton b = new JButton("...");
    b.addActionListener(e -> {
      JFileChooser fc = new JFileChooser(path.getText().length() > 0 ? new File(path.getText()) : null);
      if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) path.setText(fc.getSelectedFile().getPath());
    });
    add(path, BorderLayout.CENTER);
    add(b, BorderLayout.EAST);
  }

  public String getFileName() { return path.getText().trim(); }

  /** Opens a file stored under the module's root folder of stored files (or at that path). */
  public static void showUploadedFile(String file, LocalFindModule fm) {
    File f = new File(file);
    String root = fm.getRacineChemins();
    if (!f.isAbsolute() && root != null && root.length() > 0) f = new File(root, file);
    Reporter.show(f.getPath());
  }
}
