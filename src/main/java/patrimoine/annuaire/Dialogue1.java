/*
 * An empty dialog whose content pane holds one panel with a BorderLayout. It is disposed when
 * closed, and setup errors are only printed.
 */
package patrimoine.annuaire;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class Dialogue1
    extends JDialog
{
    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();

    public Dialogue1(Frame frame, String title, boolean modal)
    {
        super(frame, title, modal);
        try
        {
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            jbInit();
            // pack runs after jbInit so the size accounts for the added panel.
            pack();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * The owner is the shared, never-shown Swing Frame, and the dialog is non-modal.
     */
    public Dialogue1()
    {
        this((Frame) null, "Dialogue1", false);
    }

    private void jbInit() throws Exception
    {
        panel1.setLayout(borderLayout1);
        getContentPane().
            add(panel1);
    }

}
