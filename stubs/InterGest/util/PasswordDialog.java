/* Small replacement of the base utilities the project uses, written for this project: only the members the project calls. */
package InterGest.util;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Login dialog. OK hands the login and password to the controler's verify (which hides the dialog when they are
 * right); if verify throws, its message is shown and the dialog stays. Cancel, or closing the window, calls cancel().
 */
public class PasswordDialog extends Dialog {
  private final DatabaseControler controler;
  private final TextField login = new TextField(20);
  private final TextField password = new TextField(20);
  private final Label message = new Label(" ");

  public PasswordDialog(Frame owner, DatabaseControler controler) {
    super(owner, "Connexion");
    this.controler = controler;
    password.setEchoChar('*');
    Panel fields = new Panel(new GridLayout(2, 2, 4, 4));
    fields.add(new Label("Utilisateur"));
    fields.add(login);
    fields.add(new Label("Mot de passe"));
    fields.add(password);
    Button ok = new Button("OK"), cancel = new Button("Annuler");
    ok.addActionListener(e -> ok());
    password.addActionListener(e -> ok());
    login.addActionListener(e -> password.requestFocus());
    cancel.addActionListener(e -> controler.cancel());
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) { controler.cancel(); }
    });
    Panel buttons = new Panel(new FlowLayout(FlowLayout.CENTER));
    buttons.add(ok);
    buttons.add(cancel);
    Panel south = new Panel(new BorderLayout());
    south.add(message, BorderLayout.NORTH);
    south.add(buttons, BorderLayout.SOUTH);
    setLayout(new BorderLayout(8, 8));
    add(fields, BorderLayout.CENTER);
    add(south, BorderLayout.SOUTH);
  }

  private void ok() {
    message.setText(" ");
    try {
      controler.verify(login.getText(), password.getText());
    } catch (Exception e) {
      String m = e.getMessage();
      message.setText(m == null || m.isEmpty() ? e.toString() : m);
      password.setText("");
      password.requestFocus();
      pack();
    }
  }
}
