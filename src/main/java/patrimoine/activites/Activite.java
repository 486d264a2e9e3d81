/*
 * Tracks time spent on one named activity as closed intervals in temps plus at most one running
 * interval, with descriptive fields such as ticket, project, category and notes kept alongside.
 * begin opens an interval, setTime moves its end, and end files it and adds its duration to
 * lastDuree, so getDureeTotale and getDureeCourante stay correct while timing runs. main is a
 * standalone routine that edits ticket rows through the module's dataset and exits.
 */
package patrimoine.activites;

import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import megasoft.search.LocalFindModule;
import megasoft.util.SimpleDataSet;

import patrimoine.MainClass;


public class Activite implements Serializable {
  public static void main(String[] args) throws Exception {
    LocalFindModule lfm = MainClass.getFindModule();
    SimpleDataSet tickets = (SimpleDataSet) lfm.getDataSet(3219011);
    tickets.locateById("1200008104", true);
    tickets.setString(Fticket.Etat, "5");
    tickets.post();

    tickets.locateById("1000001100", true);
    tickets.locateById("1000000230", true);
    tickets.setString("code_statut_vie", "321");
    tickets.setString(Fticket.Etat, "001");
    tickets.post();
    tickets.setString(Fticket.Etat, "002");
    tickets.post();
    System.out.println("Mon test " + (System.currentTimeMillis() + 315360000L));
    System.exit(0);
  }

  int dureeDepart;
  public Activite(String nom) {
    name = nom;
  }

  public String getLibelle() {
    return libelle;
  }

  public void setLibelle(String newLibelle) {
    this.libelle = newLibelle;
  }

  Vector temps = new Vector();
  String name;

  public Enumeration getTempsActivites() {
    return temps.elements();
  }

  /**
   * Sum of the durations of all filed intervals, so totals need no walk over temps.
   */
  int lastDuree = 0;
  IntervalleTemps currentIntervalle;
  private String libelle;
  private String notes;
  private String projet;
  long id = -1;
  private String categorie;
  private String unites;
  private String date;
  private String ticket;

  public void begin() {
    // Call end first: a running interval is replaced here without being filed or counted.
    currentIntervalle = new IntervalleTemps();
  }

  public void end() {
    // Needs a prior begin; with no running interval, getDuree fails on null.
    temps.addElement(currentIntervalle);
    lastDuree += currentIntervalle.getDuree();
    // Clearing it keeps getDureeTotale from adding this interval again on top of lastDuree.
    currentIntervalle = null;
  }

  public void setTime(Date date) {
    // With no running interval nothing happens; a failure from setFin is printed and swallowed.
    try {
      if (currentIntervalle != null)
        currentIntervalle.setFin(date);
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  public int getDureeTotale() {
    if (currentIntervalle == null)
      return lastDuree;
    return lastDuree + currentIntervalle.getDuree();
  }

  public int getDureeTotaleMinute() {
    // Integer division truncates: a total of 150 gives 2.
    return getDureeTotale() / 60;
  }

  public String getTicket() {
    return ticket;
  }

  public void setTicket(String newTicket) {
    this.ticket = newTicket;
  }

  public int getDureeCourante() {
    if (currentIntervalle == null)
      return 0;
    return currentIntervalle.getDuree();
  }

  public String toString2() {
    StringBuffer bf = new StringBuffer();
    // Gives e.g. "Design    2 minutes": the name, four spaces, then the whole minutes.
    bf.append(name).append("    ").append(String.valueOf(getDureeTotaleMinute())).append(" minutes");
    return bf.toString();
  }

  public void setNotes(String newNotes) {
    this.notes = newNotes;
  }

  public String getNotes() {
    return notes;
  }

  public void setProjet(String newProjet) {
    this.projet = newProjet;
  }

  public String getProjet() {
    return projet;
  }

  public void setCategorie(String newCategorie) {
    this.categorie = newCategorie;
  }

  public String getCategorie() {
    return categorie;
  }

  public void setUnites(String newUnites) {
    this.unites = newUnites;
  }

  public String getUnites() {
    return unites;
  }

  public void setDate(String newDate) {
    this.date = newDate;
  }

  public String getDate() {
    return date;
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public int getDureeDepart() {
    return dureeDepart;
  }

  public void setDureeDepart(int dureeDepart) {
    this.dureeDepart = dureeDepart;
  }

}
