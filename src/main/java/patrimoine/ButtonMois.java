/*
 * AWT button for one day cell of a MonthPanel. It registers as a listener on that day's
 * ChargeJournaliere, taken from mp.charges, and sets its background from the day's load. Hovering
 * shows the load as a time in mp.cp.labelCharge. A click toggles the selection flag and updates
 * mp.currentButton. It can then requery the shared TacheDataSet for the day, depending on the
 * checkboxes of mp.cp.
 */
package patrimoine;

import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import patrimoine.activites.ChargeJournaliere;
import patrimoine.activites.ChargeJournaliereListener;
import patrimoine.activites.TacheDataSet;

class ButtonMois extends Button implements ChargeJournaliereListener,MouseListener
{

  /**
   * Load per colour step: a load of 250 gives 250 / 120 = 2, so COLORS[2], with the index clamped
   * to the last colour.
   */
  static int intervalle_couleur = 120;

  /**
   * Selection flag; the click handler and setState both change it.
   */
  boolean state = false; // non coche
  /**
   * Day-of-month text parsed by the date methods; it stays null for blank cells.
   */
  String label; // null par defaut
  MonthPanel mp;

  ChargeJournaliere macharge;

  StringBuffer st;

  /**
   * Cached result of getDbDate.
   */
  String dbDate;

  /**
   * Needs mp and a numeric label, because getDbDate parses the label; registering makes changed()
   * receive later load updates.
   */
  public void initCharge()
  {
    macharge = mp.charges.getCharge(getDbDate());
    macharge.addListener(this);
  }

 
  
  public void mouseEntered(MouseEvent e)
  {
    if(macharge!=null)
    {
      try
      {
        // The load is multiplied by 60 before formatting, so a load of 90 is passed as 5400.
        mp.cp.labelCharge.setText(megasoft.util.AwtUtils.getTimeAsString(60*macharge.getCharge()));
      }
      catch(Exception exp){exp.printStackTrace();}
    }
  }
  
  public void mouseExited(MouseEvent e)
  {
    if(macharge!=null)
    {
      mp.cp.labelCharge.setText("");
    }
  }
  
  public void mouseClicked(MouseEvent e){}
  public void mousePressed(MouseEvent e){}
  public void mouseReleased(MouseEvent e){}
  
  public void changed(Object o)
  {
    try
    {
      macharge = (ChargeJournaliere) o;
      // A load of 130 gives 130 / 120 = 1, so COLORS[1]; any quotient past the array's end uses
      // the last colour.
      int col = macharge.getCharge() / intervalle_couleur;
      if (col >= megasoft.util.AwtUtils.COLORS.length)
        col = megasoft.util.AwtUtils.COLORS.length - 1;
      this.setBackground(megasoft.util.AwtUtils.COLORS[col]);
    }
    catch (Exception exp)
    {
      exp.printStackTrace();
    }
  }

  // retourne l'etat du bouton
  boolean getStatus()
  {
    return state;
  }

  // positionne l'etat du bouton
  void setState(boolean b)
  {
    // A true value restyles mp.currentButton rather than this button, so callers set
    // mp.currentButton to this button first, as the click handler does at the unchecked branch.
    state = b;
    if (b)
    {
      mp.currentButton.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 14));
    }
    else
    {
      this.setFont(new Font("Dialog", Font.PLAIN, 12));
    }
  }

  /**
   * initCharge runs last because it needs both mp and label to be set.
   */
  public ButtonMois(String label, MonthPanel mp)
  {
    super(label);
    this.mp = mp;
    this.label = label;
    this.setBackground(Color.white);
    System.out.println(
        "affectation de l'auditeur d'evenemets");
    addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ButtonMois.this.this_actionPerformed(e);
      }
    });
    addMouseListener(this);
    initCharge();
  }

  // Surcharge constructeur
  public ButtonMois(MonthPanel mp)
  {
    this.mp = mp;

    this.setBackground(Color.white);
    System.out.println(
        "affectation de l'auditeur d'evenesmets");
    addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ButtonMois.this.this_actionPerformed(e);
      }
    });
    addMouseListener(this);
    if (label != null)
    {
      this.initCharge();
    }
  }

  String getDate()
  {
    StringBuffer bf = new StringBuffer();
    bf.append(megasoft.util.AwtUtils.lpad(mp.getAnnee(), 4, '0')).append("/");
    bf.append(megasoft.util.AwtUtils.lpad(mp.getMois(), 2, '0')).append("/");
    bf.append(megasoft.util.AwtUtils.lpad(Integer.parseInt(this.label), 2, '0'));
    return bf.toString();
  }

  /**
   * The month gets one added, so mp.getMois() returning 0 with label "5" yields a string ending in
   * /01/05, whereas getDate would end in /00/05.
   */
  String getDbDate()
  {
    // Computed on the first call only; a later change to the panel's year or month does not change
    // the cached string.
    if (dbDate != null)
      return dbDate;

    StringBuffer bf = new StringBuffer();
    bf.append(megasoft.util.AwtUtils.lpad(mp.getAnnee(), 4, '0')).append("/");
    bf.append(megasoft.util.AwtUtils.lpad(mp.getMois() + 1, 2, '0')).append("/");
    bf.append(megasoft.util.AwtUtils.lpad(Integer.parseInt(this.label), 2, '0'));
    dbDate = bf.toString();
    return dbDate;
  }

  /**
   * If none of the three checkboxes is ticked, a click toggles only this button and leaves any
   * previously selected button bold, so several days can be selected. If any checkbox is ticked,
   * the previous mp.currentButton is deselected first, so at most one stays selected.
   */
  void this_actionPerformed(ActionEvent e)
  {    
    // Gestion de l'echange des boutons
    if (!(mp.cp.affecterCheckBox.getState() || mp.cp.afficherInacheveCheckBox.getState() || mp.cp.checkboxAfficher.getState()))
    {
      if (label != null) // n'esty pas a blanc
      {
        if (state == true)
        {
          state = false;
          // Deselecting does not clear mp.currentButton.
          this.setFont(new Font("Dialog", Font.PLAIN, 12));
        }
        else
        { // pas coche
          mp.currentButton = this;
          setState(true);
        }
      } // fin ifalbel null
    }
    else
    {
      if (label != null) // n'esty pas a blanc
      {
        if (state == true)
        {
          state = false;
          this.setFont(new Font("Dialog", Font.PLAIN, 12));
        }
        else
        { // pas coche            
          if (mp.currentButton != null)
          {
            mp.currentButton.setState(false);
          }

          mp.currentButton = this;
          state = true;
          this.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 14));
        }
      }
    }

    // Both requeries can run on one click, mode 10 first and then mode 7, and each runs whether
    // the click selected or deselected the day.
    if(mp.cp.getAfficherState())
    {
      try
      {      
        TacheDataSet ds=(TacheDataSet)mp.cp.fm.getDataSet(TacheDataSet.CODE_CATEGORIE);
        ds.requeryDate(getDbDate(), 10);
      }
      catch(Exception exp){exp.printStackTrace();}
    }
    
    if(mp.cp.afficherInacheveCheckBox.getState())
    {
      try
      {      
        TacheDataSet ds=(TacheDataSet)mp.cp.fm.getDataSet(TacheDataSet.CODE_CATEGORIE);
        ds.requeryDate(getDbDate(), 7);
      }
      catch(Exception exp){exp.printStackTrace();}
    }


  }

}
