/* Small replacement of the base utilities the project uses, written for this project: only the members the project calls. */
package InterGest.util;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Message boxes. The type is the sum of the buttons shown, and the answer is the button pressed:
 * 1 OK (Oui beside Non), 2 OK, 4 Annuler, 8 Non. So type 1 answers 1; type 6 answers 2 (OK) or 4 (Annuler);
 * type 9 answers 1 (Oui) or 8 (Non). Closing the box answers its last button. In a headless JVM the message is
 * printed and the answer is that of the first button (OK / Oui).
 */
public class Messager {
  private static final int[] BUTTONS = {1, 2, 4, 8};

  private Messager() { }

  public static int messageDlg(String title, String msg, int type) {
    List<Integer> codes = new ArrayList<>();
    for (int b : BUTTONS) if ((type & b) != 0) codes.add(b);
    if (codes.isEmpty()) codes.add(1);
    if (GraphicsEnvironment.isHeadless()) {
      System.out.println(title + " : " + msg);
      return codes.get(0);
    }
    String[] labels = new String[codes.size()];
    for (int i = 0; i < labels.length; i++) labels[i] = label(codes.get(i), type);
    int icon = codes.size() > 1 ? JOptionPane.QUESTION_MESSAGE : JOptionPane.INFORMATION_MESSAGE;
    int[] choice = new int[1];
    Runnable show = () -> choice[0] = JOptionPane.showOptionDialog(null, String.valueOf(msg), title,
        JOptionPane.DEFAULT_OPTION, icon, null, labels, labels[0]);
    if (SwingUtilities.isEventDispatchThread()) show.run();
    else {
      try {
        SwingUtilities.invokeAndWait(show);
      } catch (Exception e) {
        choice[0] = -1;
      }
    }
    return choice[0] >= 0 ? codes.get(choice[0]) : codes.get(codes.size() - 1);
  }

  private static String label(int button, int type) {
    switch (button) {
      case 1: return (type & 8) != 0 ? "Oui" : "OK";
      case 2: return "OK";
      case 4: return "Annuler";
      default: return "Non";
    }
  }

  /** A note that does not block and closes itself after millis milliseconds. */
  public static void showSmallMessage(String title, String msg, int type, long millis) {
    if (GraphicsEnvironment.isHeadless()) {
      System.out.println(title + " : " + msg);
      return;
    }
    SwingUtilities.invokeLater(() -> {
      int icon = type >= JOptionPane.ERROR_MESSAGE && type <= JOptionPane.QUESTION_MESSAGE ? type : JOptionPane.INFORMATION_MESSAGE;
      JOptionPane pane = new JOptionPane(String.valueOf(msg), icon);
      JDialog d = pane.createDialog(null, title);
      d.setModal(false);
      d.setAlwaysOnTop(true);
      Timer t = new Timer((int) Math.min(Integer.MAX_VALUE, Math.max(1, millis)), e -> d.dispose());
      t.setRepeats(false);
      t.start();
      d.setVisible(true);
    });
  }
}
