/*
 * Extends FindForm with a toolbar button for category 540: myInit labels it with that category's
 * libelle and attaches an adapter that makes the category current when the button is clicked. The
 * constructor prints the current stack trace before setup. Lookup failures are only printed, which
 * can leave the button without its label or its action.
 */
package mailmanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

import megasoft.search.Categorie;
import megasoft.search.ui.FindForm;
import megasoft.util.Afficheur;

public class ToolbarForm extends FindForm {
    public ToolbarForm() {
        Thread.dumpStack();
        myInit();
    }

    void myInit() {

        try {
            getToolbar().add(jButton1);
            jButton1.setText(Categorie.get(540).getLibelle());
            jButton1.addActionListener(new
                                       JButton_actionAdapter(540));
        }
        catch (Exception ing) {
            ing.printStackTrace();
        }
    }

    ImageIcon image1;
    ImageIcon image2;
    ImageIcon image3;

    JToolBar toolBar = new JToolBar();
    JButton jButton1 = new JButton();
    JButton jButton2 = new JButton();

    Afficheur af;

    JButton jButton3 = new JButton();
    JButton jButton4 = new JButton();
    JButton jButton5 = new JButton();

    class JButton_actionAdapter implements ActionListener {
        int cat;
        JButton_actionAdapter(int categ) {
            cat = categ;
        }

        /**
         * The category is looked up again from the stored code on every click, so a failed lookup
         * only prints its error.
         */
        public void actionPerformed(ActionEvent e) {
            try {
                setCurrentCategorie(Categorie.get(cat));
            }
            catch (Exception ing) {
                ing.printStackTrace();
            }
        }
    }
    private boolean invokedStandalone = false;

}
