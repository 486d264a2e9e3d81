/*
 * Dialog frame for recording an asset's exit: date, amount and buyer. okPerformed checks the
 * amount as a number and the date as non-empty and parseable, stopping with a message at the first
 * failure. It then passes the date in reversed form, with the amount and buyer, to sortirMateriel
 * on the shared asset data set from the find module. Cancel disposes the frame.
 */
package patrimoine.immos.ui;

import InterGest.util.Messager;

import com.borland.jbcl.control.DecoratedFrame;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.DateTextFormatter;
import megasoft.util.Validable;
import megasoft.util.ui.ButtonCancel;
import megasoft.util.ui.ButtonOk;

import patrimoine.immos.MaterielDataSet;

public class FrameSortie extends DecoratedFrame implements Validable
{
  BorderLayout myLayout=new BorderLayout();
  ButtonOk bok=new ButtonOk();
  ButtonCancel bc=new ButtonCancel();
  Panel centerPanel=new Panel();
  Panel southPanel=new Panel();
  /**
   * Three rows of label and field pairs; sgl puts OK and Cancel side by side.
   */
  GridLayout gl=new GridLayout(3,2);
  GridLayout sgl=new GridLayout(1,2);
  TextField textDate;
  TextField textMontant;
  TextField textAcheteur;

  public FrameSortie()
  {
    try
    {
      jbInit();
    }
    catch(Exception exp)
    {
      exp.printStackTrace();
    }
  }
  private void jbInit()
  {
    this.setLayout(myLayout);
    centerPanel.setLayout(gl);
    this.add("South",southPanel);
    this.add("Center",centerPanel);
    centerPanel.add(new Label("Date Sortie"));
    textDate=new TextField();
    centerPanel.add(textDate);
    centerPanel.add(new Label("Montant session"));
    // Starts at "0" so an untouched amount parses; an empty field would fail Double.valueOf.
    textMontant=new TextField("0");
    centerPanel.add(textMontant);
    centerPanel.add(new Label("Acheteur"));
    textAcheteur=new TextField();
    centerPanel.add(textAcheteur);
    southPanel.setLayout(sgl);
    southPanel.add(bok);
    southPanel.add(bc);
    // Closing the window disposes this frame without ending the application.
    this.setDisposeOnClose(true);
    this.setExitOnClose(false);
  }

  public void okPerformed(ActionEvent e)
  {
    LocalFindModule fm=(LocalFindModule)FindModuleProvider.getFindModule();
    DateTextFormatter df=DateTextFormatter.getStringFormatter();
    MaterielDataSet m;
    String acheteur=textAcheteur.getText();
    String date=textDate.getText().trim();
    double montant;
    try
    {
      // A comma decimal such as "12,5" throws NumberFormatException and is reported; "12.5"
      // parses.
      montant=Double.valueOf(textMontant.getText()).doubleValue();
    }
    catch(NumberFormatException exp)
    {
      Messager.messageDlg("Information!","Le montant "+textMontant.getText()+" n'est pas valide",1);
      return;
    }
    if(fm.estVide(date))
    {
      Messager.messageDlg("Information!","Vous devez specifier une date",1);
      return;
    }
    try
    {
      // Parsed only to validate the text; the value passed on comes from df.reverse.
      df.parse(date);
    }
    catch(Exception exp)
    {
     Messager.messageDlg("Information!","La date "+date+" n'est pas valide",1);
     return;
    }
    try
    {
      m=(MaterielDataSet)fm.getDataSet(MaterielDataSet.CODE_CATEGORIE);
      m.sortirMateriel(df.reverse(date),montant,acheteur);
    }
    catch(Exception exp)
    {
      // Errors from the lookup or from sortirMateriel are shown with their message.
      Messager.messageDlg("Information!","La sortie n'a pas pu etre enregistree : "+exp.getMessage(),1);
      return;
    }
  }

  public void cancelPerformed(ActionEvent e)
  {
    this.dispose();
  }

}
