/*
 * Frame asking for a depreciation date on behalf of a DotationListener given at construction.
 * okPerformed rejects an empty or unparseable date with a message; otherwise it converts the date
 * with df.reverse and AwtUtils.getCalendar, hands the Calendar to the listener and then forwards
 * the OK event to it. Cancel disposes the frame.
 */
package patrimoine.immos.ui;

import InterGest.util.Messager;

import com.borland.jbcl.control.DecoratedFrame;

import java.awt.BorderLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.util.Calendar;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.AwtUtils;
import megasoft.util.DateTextFormatter;
import megasoft.util.Validable;
import megasoft.util.ui.ButtonCancel;
import megasoft.util.ui.ButtonOk;

public class GenereDotationFrame extends DecoratedFrame implements Validable
{
  BorderLayout bl=new BorderLayout();
  ButtonOk bo=new ButtonOk();
  ButtonCancel bc=new ButtonCancel();
  Panel southPanel=new Panel();
  Panel centerPanel=new Panel();
  BorderLayout bls=new BorderLayout();
  BorderLayout blc=new BorderLayout();
  Label label=new Label("Date dotation");
  TextField textDate=new TextField();
  /**
   * Shared between validation and conversion so both read the date the same way.
   */
  DateTextFormatter df=DateTextFormatter.getStringFormatter();
  DotationListener dl;
  LocalFindModule fm;

  public GenereDotationFrame(DotationListener dl)
  {
    // Closing the frame does not end the application.
    this.setExitOnClose(false);
    this.setLayout(bl);
    this.add(BorderLayout.SOUTH,southPanel);
    this.add(BorderLayout.CENTER,centerPanel);
    southPanel.setLayout(bls);
    southPanel.add(BorderLayout.WEST,this.bo);
    southPanel.add(this.bc,BorderLayout.EAST);
    this.centerPanel.setLayout(blc);
    centerPanel.add(this.blc.WEST,this.label);
    centerPanel.add(this.blc.EAST,this.textDate);
    this.dl=dl;
    fm=(LocalFindModule)FindModuleProvider.getFindModule();
  }

  public void okPerformed(ActionEvent e)
  {
    String date=textDate.getText().trim();
    // The emptiness check comes first so an empty field gets its own message rather than a parse
    // error.
    if(fm.estVide(date))
    {
      Messager.messageDlg("Information!","Vous devez specifier une date",1);
      return;
    }
    try
    {
      df.parse(date);
    }
    catch(Exception exp)
    {
     Messager.messageDlg("Information!","La date "+date+" n'est pas valide",1);
     return;
    }
    date=df.reverse(date);
    Calendar cal=AwtUtils.getCalendar(date);
    // The date must be set before actionPerformed so the listener acts on the newly chosen date.
    dl.setDateDotation(cal);
    dl.actionPerformed(e);
  }

  public void cancelPerformed(ActionEvent e)
  {
    this.dispose();
  }
}
