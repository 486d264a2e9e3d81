/*
 * AWT button for one day of a WeekPanel. A click toggles its state, shown as a light blue
 * background when on and white when off. When wp.cp.afficher is ticked, the same click requeries
 * the shared TacheDataSet for the button's date in mode 10. Buttons without a label ignore clicks.
 */
package patrimoine;

import java.awt.Button;
import java.awt.Color;
import java.awt.event.ActionEvent;

import patrimoine.activites.TacheDataSet;

class ButtonWeek extends Button
{
  boolean state=false;
  String label;
  String dbDate;
  WeekPanel wp;
  
  /**
   * Builds the date from the year, the month plus one and the label, padded to 4, 2 and 2 digits,
   * then caches it, so later changes to the panel's month are not reflected.
   */
  String getDbDate()
  {
    if(dbDate!=null)return dbDate;
    StringBuffer bf=new StringBuffer();
    bf.append(megasoft.util.AwtUtils.lpad(wp.getAnnee(), 4, '0')).append("/");
    bf.append(megasoft.util.AwtUtils.lpad(wp.getMois()+1, 2, '0')).append("/");
    bf.append(megasoft.util.AwtUtils.lpad(Integer.parseInt(label), 2, '0'));
    dbDate = bf.toString();
    return dbDate;
  }
  
  boolean getState()
  {
    return state;
  }
  
  public ButtonWeek(String label, WeekPanel wp)
  {
    super();
    this.label=label;
    this.wp=wp;
    this.setBackground(Color.white);
    addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ButtonWeek.this.this_actionPerformed(e);
      }
    });
  }

  // Surcharge constructeur
  public ButtonWeek(WeekPanel wp)
  { 
    this.wp=wp;
    this.setBackground(Color.white);
    addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ButtonWeek.this.this_actionPerformed(e);
      }
    });    
  }

  void this_actionPerformed(ActionEvent e)
  {        
    if(this.label!=null) // n'est pas a blanc
    {
      if(state==true)
      {
        state=false;
        this.setBackground(Color.white);
      }
      else
      { // pas coche
        state=true;
        this.setBackground(new Color(0, 223, 255));             
      }
      
      // The requery runs on both selecting and deselecting.
      if(wp.cp.afficher.getState())
      {
    
        try
        {      
          TacheDataSet ds=(TacheDataSet)wp.cp.fm.getDataSet(TacheDataSet.CODE_CATEGORIE);
          ds.requeryDate(getDbDate(), 10);
        }
        catch(Exception exp){exp.printStackTrace();}
      }
    }    
  }

}
