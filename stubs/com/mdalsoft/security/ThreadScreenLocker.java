/* Small replacement of the application modules' security library, written for this project: only
   the members the project calls. The screen-saver look is a stand-in: a plain dark cover. */
package com.mdalsoft.security;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import megasoft.search.LocalFindModule;
import megasoft.search.ui.FindForm;

/**
 * Locks the main window after the user has been idle (no key or mouse event) for the minutes of
 * parameter mdal.screenlocker.delay (default 15): a modal cover over the window stays until the
 * user's password is typed (checked with LocalFindModule.verify).
 */
public class ThreadScreenLocker extends Thread {
  private final LocalFindModule lfm;
  private final FindForm frame;
  private volatile long lastActivity = System.currentTimeMillis();
  private volatile boolean locked;

  public ThreadScreenLocker(LocalFindModule lfm, FindForm frame) {
    super("verrouillage de l'ecran");
    this.lfm = lfm;
    this.frame = frame;
    setDaemon(true);
    Toolkit.getDefaultToolkit().addAWTEventListener(e -> lastActivity = System.currentTimeMillis(),
        AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
  }

  public void run() {
    while (!isInterrupted()) {
      try {
        Thread.sleep(5000);
      } catch (InterruptedException e) {
        return;
      }
      if (!locked && System.currentTimeMillis() - lastActivity > delay()) lock();
    }
  }

  private long delay() {
    String d = lfm == null ? null : lfm.getAppliParameters().getParameter("mdal.screenlocker.delay");
    try {
      return (d == null || d.trim().length() == 0 ? 15 : Long.parseLong(d.trim())) * 60000L;
    } catch (NumberFormatException e) {
      return 15 * 60000L;
    }
  }

  /** Locks now (once: a second call while locked does nothing). */
  void lock() {
    synchronized (this) {
      if (locked) return;
      locked = true;
    }
    if (GraphicsEnvironment.isHeadless()) {
      System.out.println("Ecran verrouille ; deverrouille (mode sans ecran)");
      unlocked();
      return;
    }
    SwingUtilities.invokeLater(this::showCover);
  }

  private void unlocked() {
    lastActivity = System.currentTimeMillis();
    locked = false;
  }

  private void showCover() {
    final String user = login();
    final JDialog d = new JDialog(frame, "Ecran verrouille", true);
    d.setUndecorated(true);
    d.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    JPanel cover = new JPanel(new BorderLayout());
    cover.setBackground(Color.DARK_GRAY);
    JPanel box = new JPanel(new FlowLayout());
    final JLabel label = new JLabel("Ecran verrouille - mot de passe de " + user + " :");
    final JPasswordField pwd = new JPasswordField(15);
    JButton ok = new JButton("OK");
    box.add(label);
    box.add(pwd);
    box.add(ok);
    cover.add(box, BorderLayout.SOUTH);
    d.setContentPane(cover);
    java.awt.event.ActionListener check = e -> {
      try {
        LocalFindModule.verify(user, new String(pwd.getPassword()));
        unlocked();
        d.dispose();
      } catch (Exception ex) {
        label.setText("Mot de passe incorrect - mot de passe de " + user + " :");
        pwd.setText("");
      }
    };
    ok.addActionListener(check);
    pwd.addActionListener(check);
    if (frame != null && frame.isShowing()) d.setBounds(frame.getBounds());
    else d.setSize(Toolkit.getDefaultToolkit().getScreenSize());
    d.setVisible(true);
  }

  /** The login of the session's user (table utilisateur). */
  private String login() {
    try (PreparedStatement ps = lfm.getDatabase().createPreparedStatement("select login from utilisateur where code=?")) {
      ps.setInt(1, lfm.getUser().getUserCode());
      try (ResultSet rs = ps.executeQuery()) {
        return rs.next() ? rs.getString(1) : "";
      }
    } catch (java.sql.SQLException e) {
      throw new RuntimeException("utilisateur : " + e.getMessage(), e);
    }
  }
}
