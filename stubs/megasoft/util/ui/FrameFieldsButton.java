// Small replacement of the framework's form windows, written for this project.
package megasoft.util.ui;

import com.borland.dx.dataset.DataSet;
import javax.swing.JButton;
import javax.swing.JFrame;

/** A button opening a window with a group of fields of the dataset's current row. */
public class FrameFieldsButton extends JButton {
  private JFrame frame;

  public FrameFieldsButton(DataSet ds, String title, int[] fields) {
    super(title);
    addActionListener(e -> {
      if (frame == null) {
        frame = new JFrame(title);
        DataPanel p = new DataPanel();
        p.setFieldNumbers(fields);
        p.setDataSet(ds);
        frame.add(p);
        frame.pack();
        frame.setLocationRelativeTo(this);
      }
      frame.setVisible(true);
    });
  }
}
