package patrimoine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.borland.dx.dataset.DataSet;
import com.borland.jbcl.control.GridControl;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuItem;
import java.sql.Connection;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.nio.file.Files;
import javax.swing.JButton;
import javax.swing.JTextField;
import megasoft.util.ui.ParametersFrame;
import org.junit.BeforeClass;
import org.junit.Test;

/** Tickets (3219011): the screen with its edit rules, and its processes run from the screen's Traitements menu. */
public class TicketsTest {
  static { System.setProperty("java.awt.headless", "false"); }
  static Frame screen;
  static String smtp, model, person;
  static DataSet ds;
  static final int SMTP = freePort();
  static final com.icegreen.greenmail.util.GreenMail mail = new com.icegreen.greenmail.util.GreenMail(new com.icegreen.greenmail.util.ServerSetup(SMTP, "127.0.0.1", "smtp"));

  /** A loopback port free now (the suites of several sessions may run at once). */
  static int freePort() {
    try (java.net.ServerSocket s = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
      return s.getLocalPort();
    } catch (java.io.IOException e) {
      throw new IllegalStateException(e);
    }
  }
  static final String P = "TK" + System.nanoTime() % 100000 + " ";

  static void sql(String s, Object... v) throws Exception {
    try (Connection c = Desk.db(); java.sql.PreparedStatement ps = c.prepareStatement(s)) {
      for (int i = 0; i < v.length; i++) ps.setObject(i + 1, v[i]);
      ps.executeUpdate();
    }
  }

  /** The rows of a query, each as "v1|v2|...". */
  static List<String> rows(String s, Object... v) throws Exception {
    return Desk.rows(s, v);
  }

  static String one(String s, Object... v) throws Exception {
    List<String> l = rows(s, v);
    return l.isEmpty() ? null : l.get(0);
  }

  @BeforeClass
  public static void start() throws Exception {
    Desk.assumeDisplay();
    sql("insert ignore into categorieactivite (code, libelle, delai_traitement, jours_ouvrables) values ('1','Incident',3,'1-5'),('2','Demande',5,'1-5')");
    sql("insert ignore into personne (code, nom, e_mail, telephone_mobile) values ('101','Alpha','alpha@localhost','600000001'),('102','Beta','beta@localhost','600000002')");
    // the keys that the application gives to persons go on after these
    sql("insert into compteur (nomtable, valeur) values ('personne', 103) on duplicate key update valeur=greatest(valeur, 103)");
    person = one("select code_personne from utilisateur where login='system'");
    sql("update utilisateur set code_personne='102' where login='system'");
    smtp = one("select valeur from parametre where code_utilisateur=0 and code='outgoing.mail.server'");
    model = one("select valeur from parametre where code_utilisateur=0 and code='mdal.defaultinformmailmodel'");
    sql("replace into parametre (code_utilisateur, code, valeur) values (0, 'outgoing.mail.server', '127.0.0.1:" + SMTP + "'), (0, 'mdal.defaultinformmailmodel', 'M1')");
    sql("insert ignore into mailuseraccount (code, libelle, code_utilisateur, credit, debit) values ('S1', 'SMS', 1, 10, 0), ('S0', 'SMS epuise', 1, 5, 5)");
    sql("insert ignore into modelecourrier (code, objet, memo_message) values ('M1', 'Information ticket', 'Votre ticket est pris en charge')");
    String account = one("select valeur from parametre where code_utilisateur=0 and code='msgrc.mailaccount'");
    if (account != null) mail.setUser(account, account, one("select valeur from parametre where code_utilisateur=0 and code='msgrc.mailpassword'"));
    mail.start();
    // reminders due for the user's person (102), one not yet due, one of another person
    long now = System.currentTimeMillis();
    Object[][] r = {{"v1", "102", now - 60000}, {"v2", "102", now - 1000}, {"v3", "102", now + 3600000}, {"v4", "101", now - 1000}};
    for (Object[] t : r) sql("insert into ticket (code, libelle, code_code_libelle_etatticket_etat, code_statut_vie, code_responsable, temps_rappel) values (?,?,'1','321',?,?)", P + t[0], P + t[0], t[1], t[2]);
    Desk.login();
    Desk.fire(Desk.item("Tickets", "Tickets"));
    screen = Desk.window(Frame.class, f -> "Tickets".equals(f.getTitle()), 30000);
    assertNotNull(screen);
    ds = Desk.find(screen, GridControl.class).getDataSet();
  }

  @org.junit.AfterClass
  public static void stop() throws Exception {
    sql("update utilisateur set code_personne=? where login='system'", person);
    for (String[] v : new String[][] {{"outgoing.mail.server", smtp}, {"mdal.defaultinformmailmodel", model}})
      if (v[1] == null) sql("delete from parametre where code_utilisateur=0 and code=?", v[0]);
      else sql("update parametre set valeur=? where code_utilisateur=0 and code=?", v[1], v[0]);
    mail.stop();
  }

  /** New rows typed on the screen, then Enregistrer. */
  static void add(String... libelles) throws Exception { addFor("101", "102", libelles); }

  static void addFor(String resp, String dem, String... libelles) throws Exception {
    Desk.onEdt(() -> {
      for (String l : libelles) {
        Desk.click(Desk.button(screen, "Nouveau"));
        ds.setString("libelle", P + l);
        ds.setString("zoom_code_912_nature", "1");
        ds.setDouble("delai_traitement", 3);
        ds.setString("code_responsable", resp);
        ds.setString("code_demandeur", dem);
        ds.setString("code_code_libelle_etatticket_etat", "1");
      }
      save();
    });
  }

  static void save() throws Exception { Desk.onEdt(() -> Desk.click(Desk.button(screen, "Enregistrer"))); }

  /** Puts the grid on the ticket with that label and returns its code. */
  static String select(String libelle) throws Exception {
    String[] code = new String[1];
    Desk.onEdt(() -> {
      if (ds.isEditing()) ds.cancel();
      ds.first();
      do {
        if ((P + libelle).equals(ds.getString("libelle"))) { code[0] = ds.getString("code"); return; }
      } while (ds.next());
    });
    assertNotNull("no ticket " + libelle, code[0]);
    return code[0];
  }

  /** The rows of the grid whose label column reads P + libelle, top to bottom. */
  static List<Integer> rowsOf(javax.swing.JTable t, int col, String libelle) throws Exception {
    List<Integer> l = new ArrayList<>();
    Desk.onEdt(() -> { for (int r = 0; r < t.getRowCount(); r++) if ((P + libelle).equals(t.getValueAt(r, col))) l.add(r); });
    return l;
  }

  /** The rows of the grid reading P + a and P + b, once it shows each once (a above b if above), waited for 3 s at most. */
  static List<List<Integer>> shown(javax.swing.JTable t, int col, String a, String b, boolean above) throws Exception {
    List<Integer> ra = List.of(), rb = List.of();
    for (int i = 0; i < 30 && !(ra.size() == 1 && rb.size() == 1 && (!above || ra.get(0) < rb.get(0))); i++, Thread.sleep(100)) {
      ra = rowsOf(t, col, a);
      rb = rowsOf(t, col, b);
    }
    return List.of(ra, rb);
  }

  static MenuItem process(String label) { return process(label, 0); }

  /** The process of that label after skipping the first ones of the same label. */
  static MenuItem process(String label, int skip) {
    ArrayDeque<Menu> todo = new ArrayDeque<>();
    todo.add(screen.getMenuBar().getMenu(0));
    while (!todo.isEmpty()) {
      Menu m = todo.poll();
      for (int i = 0; i < m.getItemCount(); i++) {
        MenuItem it = m.getItem(i);
        if (it instanceof Menu) todo.add((Menu) it);
        else if (label.equals(it.getLabel()) && skip-- == 0) return it;
      }
    }
    throw new AssertionError("no process " + label);
  }

  /** Chooses the process in Traitements; with values, fills its parameters form (in order, null skips) and presses OK. */
  static void run(String label, String... values) throws Exception { run(process(label), values); }

  static void run(MenuItem item, String... values) throws Exception {
    String label = item.getLabel();
    Desk.messages.clear();
    Desk.fire(item);
    if (values.length == 0) return;
    ParametersFrame pf = Desk.window(ParametersFrame.class, f -> true, 10000);
    assertNotNull("no parameters for " + label, pf);
    Desk.onEdt(() -> {
      List<JTextField> f = Desk.findAll(pf, JTextField.class);
      for (int i = 0; i < values.length; i++) if (values[i] != null) f.get(i).setText(values[i]);
      for (JButton b : Desk.findAll(pf, JButton.class)) if (b.getText().equals("OK")) b.doClick();
    });
    pf.dispose();
  }

  static String ticket(String code, String cols) throws Exception {
    return one("select " + cols + " from ticket where code=?", code);
  }

  @Test(timeout = 60000)
  public void screenSavesTicketsWithTheirDueDateAndRefusesOneWithoutState() throws Exception {
    add("s1", "s2");
    String c1 = select("s1"), c2 = select("s2");
    assertTrue(Integer.parseInt(c2) > Integer.parseInt(c1));
    String today = megasoft.util.AwtUtils.dbToday();
    for (String c : new String[] {c1, c2}) assertEquals("1|321|" + today + "|0", ticket(c, "code_code_libelle_etatticket_etat, code_statut_vie, date_ouverture, confirm"));
    // due date = opening date + 3 working days (Monday to Friday)
    java.time.LocalDate d = java.time.LocalDate.parse(today.replace('/', '-'));
    for (int n = 0; n < 3; ) { d = d.plusDays(1); if (d.getDayOfWeek().getValue() <= 5) n++; }
    assertEquals(d.toString().replace('-', '/'), ticket(c1, "date_delai_traitement"));
    // s1 clicked and due long ago goes above s2 once saved: the grid shows each once in that order, and a click on s2 makes it current
    javax.swing.JTable t = Desk.find(screen, javax.swing.JTable.class);
    int col = JobDesk.column(t, ds, "libelle");
    Desk.onEdt(screen::toFront);
    Desk.clickCell(t, shown(t, col, "s1", "s2", false).get(0).get(0), col);
    Desk.onEdt(() -> ds.setString("date_delai_traitement", "2001/01/02"));
    save();
    List<List<Integer>> r = shown(t, col, "s1", "s2", true);
    assertTrue(r.toString(), r.get(0).size() == 1 && r.get(1).size() == 1 && r.get(0).get(0) < r.get(1).get(0));
    Desk.clickCell(t, r.get(1).get(0), col);
    Desk.onEdt(() -> assertEquals(P + "s2", ds.getString("libelle")));
    Desk.messages.clear();
    Desk.onEdt(() -> {
      Desk.click(Desk.button(screen, "Nouveau"));
      ds.setString("libelle", P + "sans etat");
      ds.setString("zoom_code_912_nature", "1");
      ds.setDouble("delai_traitement", 3);
      save();
      ds.cancel();
    });
    assertEquals(List.of("Le champ Etat est obligatoire"), Desk.messages);
    assertEquals(List.of(), rows("select code from ticket where libelle=?", P + "sans etat"));
  }

  /** Keys and clicks: a ticket's due date typed earlier re-sorts the tickets when Nouveau posts it; the grid shows them so, and a click goes to the ticket shown. */
  @Test(timeout = 90000)
  public void aClickWhileANewTicketIsTypedGoesToTheTicketShown() throws Exception {
    add("z1", "z2", "z3");
    javax.swing.JTable t = Desk.find(screen, javax.swing.JTable.class);
    int lib = JobDesk.column(t, ds, "libelle");
    Desk.onEdt(screen::toFront);
    Desk.clickCell(t, shown(t, lib, "z2", "z3", false).get(0).get(0), JobDesk.column(t, ds, "date_delai_traitement"));
    Desk.keys(java.awt.event.KeyEvent.VK_F2);
    Desk.keys(java.awt.event.KeyEvent.VK_CONTROL, java.awt.event.KeyEvent.VK_A);
    Desk.type("2001/01/03\t");
    int n = t.getRowCount();
    Desk.clickOn(Desk.button(screen, "Nouveau"));
    int[] row = {-1}; // the grid's timer reads the rows again and selects the new one
    for (int i = 0; i < 50 && row[0] < 0; i++, Thread.sleep(100))
      Desk.onEdt(() -> { int r = t.getSelectedRow(); if (t.getRowCount() == n + 1 && r >= 0 && "".equals(t.getValueAt(r, lib))) row[0] = r; });
    for (String[] v : new String[][] {{"libelle", P + "z4"}, {"zoom_code_912_nature", "1"}, {"delai_traitement", "4"}, {"code_code_libelle_etatticket_etat", "1"}}) {
      Desk.clickCell(t, row[0], JobDesk.column(t, ds, v[0]));
      Desk.type(v[1] + "\t");
    }
    Desk.clickCell(t, rowsOf(t, lib, "z3").get(0), JobDesk.column(t, ds, "livrable"));
    Desk.type("Z2\t");
    Desk.clickOn(Desk.button(screen, "Enregistrer"));
    assertEquals(Desk.messages.toString(), List.of(P + "z1|null", P + "z2|null", P + "z3|Z2", P + "z4|null"), rows("select libelle, livrable from ticket where libelle like ? order by libelle", P + "z%"));
    assertEquals("2001/01/03", ticket(select("z2"), "date_delai_traitement"));
    assertEquals(List.of("1|4|1"), rows("select zoom_code_912_nature, delai_traitement, code_code_libelle_etatticket_etat from ticket where libelle=?", P + "z4"));
  }

  @Test(timeout = 60000)
  public void confirmedTicketKeepsItsFrozenColumnsAndHistorisesResponsableAndDelay() throws Exception {
    add("c1", "c2");
    String c = select("c1");
    run("Confirmer");
    assertEquals("1", ticket(c, "confirm"));
    String opened = ticket(c, "date_ouverture"), due = ticket(c, "date_delai_traitement");
    Desk.messages.clear();
    Desk.onEdt(() -> { ds.setString("date_ouverture", "2001/01/01"); });
    save();
    assertEquals(List.of("Vous ne pouvez plus modifier le champ Date ouverture"), Desk.messages);
    assertEquals(opened, ticket(c, "date_ouverture"));
    select("c1");
    Desk.onEdt(() -> {
      ds.setString("code_responsable", "102");
      ds.setString("date_delai_traitement", "2031/01/02");
    });
    save();
    assertEquals("102|2031/01/02", ticket(c, "code_responsable, date_delai_traitement"));
    assertEquals(List.of("101"), rows("select code_responsable from historiqueticket where code_ticket=?", c));
    assertEquals(List.of(due + "|2031/01/02"), rows("select date_delai_precedent, date_delai from historiquedelaiticket where code_ticket=?", c));
    // the other ticket is not confirmed: its opening date may change
    String c2 = select("c2");
    Desk.onEdt(() -> ds.setString("date_ouverture", "2001/01/01"));
    save();
    assertEquals("0|2001/01/01", ticket(c2, "confirm, date_ouverture"));
  }

  @Test(timeout = 60000)
  public void subTicketAndTransferCreateNewTicketsAndAClosedTicketCannotBeTransferred() throws Exception {
    add("p1", "p2");
    String p1 = select("p1");
    run("Creer un sous ticket", P + "fils", "102", "2");
    save();
    assertEquals("5", ticket(p1, "code_code_libelle_etatticket_etat"));
    assertEquals(List.of("1|" + p1 + "|101|102|2"), rows("select code_code_libelle_etatticket_etat, code_parent, code_demandeur, code_responsable, delai_traitement from ticket where libelle=?", P + "fils"));
    String p2 = select("p2");
    run("Transferer", P + "transfere", "102");
    save();
    assertEquals("7|322", ticket(p2, "code_code_libelle_etatticket_etat, code_statut_vie"));
    assertEquals(List.of("1|321|" + p2 + "|102"), rows("select code_code_libelle_etatticket_etat, code_statut_vie, code_ticket_transfere, code_responsable from ticket where libelle=?", P + "transfere"));
    select("p2");
    run("Transferer", P + "encore", "101");
    assertEquals(List.of("Impossible de transferer un ticket ferm\u00e9"), Desk.messages);
    assertEquals(List.of(), rows("select code from ticket where libelle=?", P + "encore"));
  }

  @Test(timeout = 60000)
  public void closeNeedsAFinalStateAndTaskIsCreatedFromTheTicket() throws Exception {
    add("f1", "f2");
    String f1 = select("f1");
    run("cloturer ticket", "2");
    assertEquals(List.of("Impossible de cloturer un ticket sans preciser un etat de terminaison"), Desk.messages);
    assertEquals("1|321", ticket(f1, "code_code_libelle_etatticket_etat, code_statut_vie"));
    select("f1");
    run("cloturer ticket", "6", "", "fini", "2030/05/06");
    assertEquals("6|322|2030/05/06|fini", ticket(f1, "code_code_libelle_etatticket_etat, code_statut_vie, date_statut_vie, motif_statut"));
    String f2 = select("f2");
    run("Creer une tache de ce ticket");
    assertEquals(List.of(P + "f2|101|1"), rows("select objet, code_responsable, zoom_code_912_categorie from tache where zoom_code_3219011_ticket=?", f2));
  }

  /** One ticket per memo line "libelle[;OK|x[;duree]]", comment lines skipped, common values applied. */
  @Test(timeout = 60000)
  public void bulkTicketsFromMemoLines() throws Exception {
    run("Charger en masse des tichets", "101", "102", "//une remarque\n" + P + "m1\n" + P + "m2;x;4\n" + P + "m3;OK\n", null, null, null, null, null, "2");
    assertEquals(List.of(P + "m1|1|1999|101|102|2|0", P + "m2|1|1999|101|102|2|4", P + "m3|6|1999|101|102|2|0"), rows("select libelle, code_code_libelle_etatticket_etat, zoom_code_912_nature, code_responsable, code_demandeur, delai_traitement, duree from ticket where libelle like ? order by libelle", P + "m%"));
  }

  /** A file of "$$$"-separated tickets "field=value;...$$desc=..." (pseudos of qo.ticket.fieldspseudo); bad ones go to the error file. */
  @Test(timeout = 60000)
  public void massLoadFromAFile() throws Exception {
    java.io.File f = new java.io.File("target/tickets-" + System.nanoTime() + ".txt");
    java.nio.file.Files.writeString(f.toPath(), "titre=" + P + "L1;resp=101;dem=102;delai=2;code_code_libelle_etatticket_etat=1;nature=1$$desc=premiere panne$$$\n"
        + "titre=" + P + "L2;resp=102;dem=101;delai=3;code_code_libelle_etatticket_etat=1$$$\n"
        + "titre=" + P + "L3;resp=999;dem=101;delai=3;code_code_libelle_etatticket_etat=1\n");
    new java.io.File("Etats").mkdirs();
    run("Chargement en masse d'un fichier", f.getPath());
    assertEquals(List.of(P + "L1|101|102|1|9999|premiere panne", P + "L2|102|101|19999|9999|null"), rows("select libelle, code_responsable, code_demandeur, zoom_code_912_nature, zoom_code_30_projet, memo_description from ticket where libelle like ? order by libelle", P + "L%"));
    String log = java.nio.file.Files.readString(java.nio.file.Path.of("Etats", "erreur_chargement_en_masse_ticket.txt"));
    assertTrue(log, log.contains(P + "L3") && log.contains("Personne(s) inexistante(s)"));
    // the person in charge is told by mail (model mdal.defaultinformmailmodel), from the requester
    List<javax.mail.internet.MimeMessage> l = received(P + "L1");
    assertEquals(1, l.size());
    assertEquals("alpha@localhost|beta@localhost", l.get(0).getAllRecipients()[0] + "|" + l.get(0).getFrom()[0]);
  }

  /** One ticket of project 9999 from the form, with its document; without a label nothing is created. */
  @Test(timeout = 60000)
  public void quickCreation() throws Exception {
    run("Cr\u00e9ation rapide des tickets", "2", "", "101");
    assertTrue(Desk.messages.toString(), Desk.messages.toString().contains("obligatoire"));
    run("Cr\u00e9ation rapide des tickets", "2", P + "rapide", "101", "4", "vite", null, null, "M1", null, null, null, "/tmp/piece.txt", null, "true");
    String code = one("select code from ticket where libelle=?", P + "rapide");
    assertEquals("2|9999|1|101|102|4|vite", ticket(code, "zoom_code_912_nature, zoom_code_30_projet, code_code_libelle_etatticket_etat, code_responsable, code_demandeur, delai_traitement, memo_description"));
    assertEquals(List.of("/tmp/piece.txt"), rows("select chemin_upload_document from ticketdocument where code_ticket=?", code));
    assertEquals(1, received(P + "rapide").size());
    // without delay, the nature's (5 days for nature 2)
    run("Cr\u00e9ation rapide des tickets", "2", P + "rapide 2", "101");
    assertEquals("5", one("select delai_traitement from ticket where libelle=?", P + "rapide 2").replaceAll("\\.0$", ""));
  }

  /** The labels (without the run prefix) of this run's tickets the screen shows, sorted. */
  static List<String> shown(String prefix) throws Exception {
    List<String> l = new ArrayList<>();
    Desk.onEdt(() -> {
      if (ds.getRowCount() == 0) return;
      ds.first();
      do {
        String v = ds.getString("libelle");
        if (v != null && v.startsWith(P + prefix)) l.add(v.substring(P.length()));
      } while (ds.next());
    });
    java.util.Collections.sort(l);
    return l;
  }

  /** The finders show the user's (person 102) tickets on the screen. */
  @Test(timeout = 60000)
  public void findersShowTheUsersTickets() throws Exception {
    addFor("102", "101", "g1", "g2");
    addFor("101", "102", "g3", "g4");
    String today = megasoft.util.AwtUtils.dbToday();
    sql("update ticket set date_activation=? where libelle like ?", today, P + "g%");
    sql("update ticket set code_code_libelle_etatticket_etat='5' where libelle=?", P + "g2");
    sql("update ticket set code_code_libelle_etatticket_etat='6', date_etat=? where libelle=?", today, P + "g3");
    run("Mes_tickets");
    assertEquals(List.of("g1", "g2"), shown("g"));
    run("mes_demandes");
    assertEquals(List.of("g3", "g4"), shown("g"));
    run("Mes Demandes Resolues");
    assertEquals(List.of("g3"), shown("g"));
    run("Mes Demandes Resolues ces derniers jours", "2");
    assertEquals(List.of("g3"), shown("g"));
    sql("update ticket set date_etat='2001/01/01' where libelle=?", P + "g3");
    run("Mes Demandes Resolues ces derniers jours", "2");
    assertEquals(List.of(), shown("g"));
    run("Recherche multi-criteres", P + "g", null, null, null, null, null, null, "102");
    assertEquals(List.of("g1", "g2"), shown("g"));
    run("recherche generique", "5", "7", null, null, "102");
    assertEquals(List.of("g3"), shown("g"));
    run("Tickets ouverts");
    assertEquals(List.of("g1"), shown("g"));
    run("Tickets en attente");
    assertEquals(List.of("g2"), shown("g"));
    // Demandeurs: the groups of the user's tickets by requester, then the open tickets of the chosen one
    run("Demandeurs");
    com.mdalsoft.util.FenetreGrilleDeDataSet g = Desk.window(com.mdalsoft.util.FenetreGrilleDeDataSet.class, f -> "vueticketdemandeurs".equals(f.getTitle()), 10000);
    assertNotNull(g);
    DataSet groups = Desk.find(g, GridControl.class).getDataSet();
    Desk.onEdt(() -> {
      assertTrue(groups.locate("code_demandeur", "101", com.borland.dx.dataset.Locate.FIRST));
      Desk.click(Desk.button(g, "OK"));
    });
    assertEquals(List.of("g1", "g2"), shown("g"));
  }

  /** An SMS from the requester's to the responsible's mobile (proposed from the ticket), recorded by the gateway; an empty account refuses. */
  @Test(timeout = 60000)
  public void smsAboutTheTicket() throws Exception {
    add("i1", "i2");
    String c = select("i1");
    java.io.File out = new java.io.File("sms", "outbox.txt");
    long before = out.length();
    run("Envoyer sms information", null, null, "S0", null, P + "message 0");
    assertEquals(List.of("votre solde est nul, veuillez recharger votre compte"), Desk.messages);
    select("i1");
    run("Envoyer sms information", null, null, "S1", null, P + "message 1");
    assertEquals(List.of(P + "message 1|600000001|600000002|S1"), rows("select memo_message, memo_destinataire, expediteur, compte_message_ from courrier where code_ticket=?", c));
    String sent = new String(java.nio.file.Files.readAllBytes(out.toPath())).substring((int) before);
    assertTrue(sent, sent.matches("(?s)[^\\n]*\t600000002\t600000001\t" + P + "message 1\\n"));
  }

  /** The messages GreenMail received with that subject. */
  static List<javax.mail.internet.MimeMessage> received(String subject) throws Exception { return received(subject, 1); }

  /** Waits (up to 10 s) for n messages with that subject and returns those received. */
  static List<javax.mail.internet.MimeMessage> received(String subject, int n) throws Exception {
    List<javax.mail.internet.MimeMessage> l = new ArrayList<>();
    for (int i = 0; i < 100 && l.size() < n; i++, Thread.sleep(100)) {
      l.clear();
      for (javax.mail.internet.MimeMessage m : mail.getReceivedMessages()) if (subject.equals(m.getSubject())) l.add(m);
    }
    return l;
  }

  /** An e-mail about the ticket with the message of the default model (M1) and its tracking link, sent through SMTP; without recipient nothing is sent. */
  @Test(timeout = 60000)
  public void emailAboutTheTicket() throws Exception {
    add("e1", "e2");
    String c = select("e1");
    run("Envoyer un email pour informer", "beta@localhost", null, "");
    assertEquals(List.of("preciser expediteur"), Desk.messages);
    sql("update modelecourrier set memo_message='Votre ticket est pris en charge |link 112|' where code='M1'");
    sql("insert into etatmodelecourrier (code, code_modele, code_code_libelle_etatcourrier_etat) values (?, 'M1', '112')", P + "L");
    ((megasoft.search.LocalFindModule) megasoft.search.FindModuleProvider.getFindModule()).getAppliParameters().putParameter("msgrc.racineprogrammeweb", "http://127.0.0.1/suivi");
    try {
      select("e1");
      run("Envoyer un email pour informer", "beta@localhost", null, "alpha@localhost");
    } finally {
      sql("update modelecourrier set memo_message='Votre ticket est pris en charge' where code='M1'");
      sql("delete from etatmodelecourrier where code=?", P + "L");
    }
    List<javax.mail.internet.MimeMessage> l = received(P + "e1");
    assertEquals(1, l.size());
    assertEquals("alpha@localhost", l.get(0).getAllRecipients()[0].toString());
    assertEquals(List.of("11"), rows("select code_code_libelle_etatcourrier_etat from courrier where code_ticket=?", c));
    assertEquals("Votre ticket est pris en charge  http://127.0.0.1/suivi?mc=M1&cc=" + one("select code from courrier where code_ticket=?", c) + "&e=112",
        com.icegreen.greenmail.util.GreenMailUtil.getBody(l.get(0)).trim());
  }

  /** The ticket watcher started at login shows the user's tickets whose reminder time has come. */
  @Test(timeout = 60000)
  public void reminderWatcherShowsDueTickets() throws Exception {
    com.mdalsoft.util.FenetreGrilleDeDataSet w = Desk.window(com.mdalsoft.util.FenetreGrilleDeDataSet.class, f -> "ticket".equals(f.getTitle()), 20000);
    assertNotNull(w);
    DataSet due = Desk.find(w, GridControl.class).getDataSet();
    List<String> l = new ArrayList<>();
    Desk.onEdt(() -> {
      due.first();
      do {
        if (due.getString("libelle").startsWith(P + "v")) l.add(due.getString("libelle").substring(P.length()));
      } while (due.next());
    });
    java.util.Collections.sort(l);
    assertEquals(List.of("v1", "v2"), l);
  }

  /** A sub-ticket is placed under its parent (level, path); Afficher_descendance shows the tickets under the current one. */
  @Test(timeout = 60000)
  public void descendantsOfTheCurrentTicket() throws Exception {
    add("k1", "k2");
    String p = select("k1");
    run("Creer un sous ticket", P + "k1 fils", "102", "2");
    save();
    String f = one("select code from ticket where libelle=?", P + "k1 fils");
    select("k1 fils");
    run("Creer un sous ticket", P + "k1 petit fils", "101", "2");
    save();
    String g = one("select code from ticket where libelle=?", P + "k1 petit fils");
    assertEquals("1|" + p, ticket(p, "niveau, path"));
    assertEquals("2|" + p + "," + f, ticket(f, "niveau, path"));
    assertEquals("3|" + p + "," + f + "," + g, ticket(g, "niveau, path"));
    select("k1");
    run("Afficher_descendance");
    assertEquals(List.of("k1 fils", "k1 petit fils"), shown("k"));
  }

  /** The rows of a category screen's grid after a search on one field, as "v1|v2" of the given columns. */
  static List<String> searched(Frame s, String field, String value, String... cols) throws Exception {
    List<String> l = new ArrayList<>();
    Desk.onEdt(() -> {
      for (java.awt.TextField t : Desk.findAll(s, java.awt.TextField.class)) t.setText("");
      List<java.awt.Label> labels = Desk.findAll(s, java.awt.Label.class);
      List<java.awt.TextField> fields = Desk.findAll(s, java.awt.TextField.class);
      DataSet d = Desk.find(s, GridControl.class).getDataSet();
      fields.get(labels.indexOf(labels.stream().filter(x -> x.getText().equals(d.getColumn(field).getCaption())).findFirst().get())).setText(value);
      Desk.click(Desk.button(s, "Rechercher"));
      DataSet r = Desk.find(s, GridControl.class).getDataSet();
      if (r.getRowCount() == 0) return;
      r.first();
      do {
        StringBuilder b = new StringBuilder();
        for (String c : cols) b.append(b.length() > 0 ? "|" : "").append(r.getString(c));
        l.add(b.toString());
      } while (r.next());
    });
    return l;
  }

  static Frame open(String label) throws Exception {
    Desk.fire(Desk.item("Tickets", label));
    Frame f = Desk.window(Frame.class, x -> label.equals(x.getTitle()), 30000);
    assertNotNull(label, f);
    return f;
  }

  /** The history screens show the rows written when a confirmed ticket changed responsible and due date; they take no new row. */
  @Test(timeout = 60000)
  public void historyScreensShowTheChanges() throws Exception {
    add("h1", "h2");
    String c = select("h1");
    run("Confirmer");
    String due = ticket(c, "date_delai_traitement");
    select("h1");
    Desk.onEdt(() -> {
      ds.setString("code_responsable", "102");
      ds.setString("date_delai_traitement", "2032/02/03");
    });
    save();
    Frame h = open("Historique des tickets");
    Frame d = open("Historique des d\u00e9lais des tickets");
    try {
      assertEquals(List.of("101"), searched(h, "code_ticket", c, "code_responsable"));
      assertEquals(List.of(due + "|2032/02/03"), searched(d, "code_ticket", c, "date_delai_precedent", "date_delai"));
      Desk.messages.clear();
      Desk.onEdt(() -> Desk.click(Desk.button(d, "Nouveau")));
      assertEquals(1, Desk.messages.size());
      assertEquals(1, rows("select code from historiquedelaiticket where code_ticket=?", c).size());
    } finally {
      h.dispose();
      d.dispose();
    }
  }

  /** The UM indicator screen sums the UM values of the tickets (view vueticketindicateurum), its report writes them, its ratio per line lists them. */
  @Test(timeout = 60000)
  public void umIndicatorsSumTheTickets() throws Exception {
    add("u1", "u2");
    sql("update ticket set valeur_um=10, valeur_uma=4 where libelle=?", P + "u1");
    sql("update ticket set valeur_um=5, valeur_uma=5, code_code_libelle_etatticket_etat='6' where libelle=?", P + "u2");
    String expected = one("select concat(sum(valeur_um), '|', sum(valeur_uma), '|', sum(valeur_uma_propre_), '|', sum(valeur_umr_propre_)) from vueticketindicateurum");
    Frame s = open("Indicateurs UM des tickets");
    try {
      Desk.onEdt(() -> Desk.click(Desk.button(s, "Rechercher")));
      DataSet r = Desk.find(s, GridControl.class).getDataSet();
      String[] got = new String[1];
      Desk.onEdt(() -> {
        r.first();
        got[0] = fmt(r.getDouble("sum_valeur_um")) + "|" + fmt(r.getDouble("sum_valeur_uma")) + "|" + fmt(r.getDouble("sum_valeur_uma_propre_")) + "|" + fmt(r.getDouble("sum_valeur_umr_propre_"));
      });
      assertEquals(expected.replaceAll("\\.0\\b", ""), got[0]);
      java.io.File report = new java.io.File("reports", "Indicateurs_UM_des_tickets.html");
      report.delete();
      Desk.fire(s.getMenuBar().getMenu(1).getItem(0));
      for (int i = 0; i < 50 && !report.exists(); i++) Thread.sleep(100);
      assertTrue(Files.readString(report.toPath()).contains(got[0].split("\\|")[0]));
      assertTrue(JobDesk.ratio(s, "sum_valeur_um").contains("<td>100.0</td></tr>"));
      // grouped by responsible; the screen opened again, with its field empty, gives the category's own sums
      ActivitesTest.group(s, "code_responsable");
      Desk.onEdt(() -> Desk.click(Desk.button(s, "Rechercher")));
      assertEquals(Integer.parseInt(one("select count(distinct code_responsable) from vueticketindicateurum")), Desk.find(s, GridControl.class).getDataSet().getRowCount());
    } finally {
      s.dispose();
    }
    Frame again = open("Indicateurs UM des tickets");
    Desk.onEdt(() -> Desk.click(Desk.button(again, "Rechercher")));
    assertEquals(1, Desk.find(again, GridControl.class).getDataSet().getRowCount());
    again.dispose();
  }

  static String fmt(double d) { return d == Math.rint(d) ? Long.toString((long) d) : Double.toString(d); }

  /** One child ticket per listed person (3219923 codes), each mailed; without sender address the user's own is missing, so nothing is made. */
  @Test(timeout = 60000)
  public void childTicketsForAListOfPersons() throws Exception {
    add("l1", "l2");
    String c = select("l1");
    run("Generer les tickets pour une liste de personnes", "", null, "101,102");
    assertEquals(1, Desk.messages.size());
    assertEquals(List.of(), rows("select code from ticket where code_parent=?", c));
    select("l1");
    String last = rows("select coalesce(max(cast(code as unsigned)), 0) from courrier").get(0);
    run("Generer les tickets pour une liste de personnes", "beta@localhost", null, "101,102");
    save();
    assertEquals(List.of(P + "l1|101|1", P + "l1|102|1"), rows("select libelle, code_responsable, code_code_libelle_etatticket_etat from ticket where code_parent=? order by code_responsable", c));
    assertEquals(2, received(P + "l1", 2).size());
    // each mail keeps its own courrier row
    assertEquals(2, rows("select code from courrier where objet=? and cast(code as unsigned)>?", P + "l1", last).size());
  }

  /** Files attached to the current ticket become its document rows. */
  @Test(timeout = 60000)
  public void filesAttachedToTheTicket() throws Exception {
    add("a1", "a2");
    String c = select("a1");
    run("Attacher des fichiers", "/tmp/a.pdf", "", "/tmp/b.pdf");
    assertEquals(List.of("/tmp/a.pdf", "/tmp/b.pdf"), rows("select chemin_upload_document from ticketdocument where code_ticket=? order by 1", c));
  }

  /** A clock file (rows of the clock's data set: code, parent, level, path) of isolated tasks, the first one with children (max_child 2), and a child of it. */
  static java.io.File clockFile() throws Exception {
    com.borland.dx.dataset.TableDataSet t = patrimoine.activites.FenetreActivite.createDataSet();
    t.open();
    int[][] rows = {{1, 0, 1, 2}, {2, 0, 1, 0}, {3, 0, 1, 0}, {4, 1, 2, 0}};
    for (int[] r : rows) {
      t.insertRow(false);
      t.setInt("code", r[0]);
      t.setInt("parent", r[1]);
      t.setInt("level", r[2]);
      t.setInt("max_child", r[3]);
      t.setString("path", r[1] == 0 ? "" + r[0] : r[1] + "," + r[0]);
      t.setString("libelle", P + "tache " + r[0]);
      t.post();
    }
    java.io.File f = new java.io.File("target/horloge" + System.nanoTime() + ".hor");
    try (java.io.ObjectOutputStream o = new java.io.ObjectOutputStream(new java.io.FileOutputStream(f))) {
      o.writeObject(com.borland.dx.dataset.DataSetData.extractDataSet(t));
    }
    return f;
  }

  /** The key prefix and the "code:parent" of the rows of a clock file. */
  static String clock(java.io.File f) throws Exception {
    Object o;
    try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(new java.io.FileInputStream(f))) {
      o = in.readObject();
    }
    String key = null;
    if (o instanceof megasoft.util.SerializableVector) {
      key = (String) ((megasoft.util.SerializableVector) o).get(1);
      o = ((megasoft.util.SerializableVector) o).get(0);
    }
    com.borland.dx.dataset.TableDataSet t = new com.borland.dx.dataset.TableDataSet();
    ((com.borland.dx.dataset.DataSetData) o).loadDataSet(t);
    t.open();
    List<String> l = new ArrayList<>();
    t.first();
    do l.add(t.getInt("code") + ":" + t.getInt("parent")); while (t.next());
    java.util.Collections.sort(l);
    return key + " " + l;
  }

  /** A clock file gets its key prefix, then its isolated tasks a parent (the key stays). */
  @Test(timeout = 60000)
  public void clockFileKeyAndParentOfIsolatedTasks() throws Exception {
    java.io.File f = clockFile();
    assertEquals("null [1:0, 2:0, 3:0, 4:1]", clock(f));
    run("Fournir prefixe tickets horloge", "K9", f.getPath());
    assertEquals("K9 [1:0, 2:0, 3:0, 4:1]", clock(f));
    run("Affecter un parent aux taches isolees", f.getPath(), "3");
    assertEquals("K9 [1:0, 2:3, 3:0, 4:1]", clock(f));
  }

  /** The tickets the screen shows are written into a clock file, one row each (by its "ticket" column), the file's own rows kept. */
  @Test(timeout = 60000)
  public void ticketsExportedIntoAClockFile() throws Exception {
    addFor("101", "102", "x1", "x2");
    String x1 = one("select code from ticket where libelle=?", P + "x1"), x2 = one("select code from ticket where libelle=?", P + "x2");
    run("Recherche multi-criteres", P + "x");
    java.io.File f = clockFile();
    run("Exporter vers un fichier horloge", f.getPath(), "101");
    run("Exporter vers un fichier horloge", f.getPath(), "101");
    List<String> want = new ArrayList<>(List.of(x1 + "|x1", x2 + "|x2", "|tache 1", "|tache 2", "|tache 3", "|tache 4"));
    java.util.Collections.sort(want);
    assertEquals(want, clockTickets(f));
  }

  /** The "ticket|libelle" of the rows of a clock file, sorted. */
  static List<String> clockTickets(java.io.File f) throws Exception {
    Object o;
    try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(new java.io.FileInputStream(f))) {
      o = in.readObject();
    }
    if (o instanceof megasoft.util.SerializableVector) o = ((megasoft.util.SerializableVector) o).get(0);
    com.borland.dx.dataset.TableDataSet t = new com.borland.dx.dataset.TableDataSet();
    ((com.borland.dx.dataset.DataSetData) o).loadDataSet(t);
    t.open();
    List<String> l = new ArrayList<>();
    t.first();
    do l.add(t.getString("ticket") + "|" + t.getString("libelle").substring(P.length())); while (t.next());
    java.util.Collections.sort(l);
    return l;
  }

  /** The tasks of a clock file become tickets (a task's parent gives the ticket's parent), the file gets their codes; a second run adds none. */
  @Test(timeout = 60000)
  public void clockFileSynchronisedIntoTickets() throws Exception {
    java.io.File f = clockFile();
    run("Synchroniser un fichier horloge", f.getPath(), "101");
    List<String> made = rows("select code from ticket where libelle like ? order by libelle", P + "tache%");
    assertEquals(4, made.size());
    List<String> want = new ArrayList<>(List.of(made.get(0) + "|tache 1", made.get(1) + "|tache 2", made.get(2) + "|tache 3", made.get(3) + "|tache 4"));
    java.util.Collections.sort(want);
    assertEquals(want, clockTickets(f));
    assertEquals(made.get(0) + "|2|1", ticket(made.get(3), "code_parent, niveau, code_code_libelle_etatticket_etat"));
    run("Synchroniser un fichier horloge", f.getPath(), "101");
    assertEquals(made, rows("select code from ticket where libelle like ? order by libelle", P + "tache%"));
  }

  /** Once an account is chosen, the system user's mail goes from the requester (to him too, the user being the responsible). */
  @Test(timeout = 60000)
  public void emailOfTheSystemUserGoesFromTheRequester() throws Exception {
    addFor("102", "101", "p3");
    select("p3");
    run("Envoyer un email pour informer", "", null, "", null, "S1");
    List<javax.mail.internet.MimeMessage> l = received(P + "p3");
    assertEquals(1, l.size());
    assertEquals("alpha@localhost|alpha@localhost", l.get(0).getFrom()[0] + "|" + l.get(0).getAllRecipients()[0]);
  }

  /** The tickets of the screen exported into a file mailed to the given address, under the title of the current ticket. */
  @Test(timeout = 60000)
  public void ticketDataMailed() throws Exception {
    add("d1", "d2");
    select("d1");
    run("Envoyer les tickets", "beta@localhost", null, "alpha@localhost");
    List<javax.mail.internet.MimeMessage> l = received(P + "d1");
    assertEquals(1, l.size());
    assertEquals("alpha@localhost|beta@localhost", l.get(0).getAllRecipients()[0] + "|" + l.get(0).getFrom()[0]);
    javax.mail.Multipart mp = (javax.mail.Multipart) l.get(0).getContent();
    assertTrue(mp.getBodyPart(mp.getCount() - 1).getFileName().startsWith("ticket"));
  }

  /** The older e-mail process mails the responsible from the requester (the user's person), message of model M1; without recipient nothing is sent. */
  @Test(timeout = 60000)
  public void olderInformMailGoesToTheResponsible() throws Exception {
    add("o1", "o2");
    String c = select("o1");
    run(process("Envoyer un email pour informer", 1), null, null, "");
    assertEquals(List.of("preciser expediteur"), Desk.messages);
    assertEquals(List.of(), rows("select code from courrier where code_ticket=?", c));
    select("o1");
    run(process("Envoyer un email pour informer", 1), (String) null);
    List<javax.mail.internet.MimeMessage> l = received(P + "o1");
    assertEquals(1, l.size());
    assertEquals("beta@localhost|alpha@localhost", l.get(0).getFrom()[0] + "|" + l.get(0).getAllRecipients()[0]);
    assertEquals("Votre ticket est pris en charge", com.icegreen.greenmail.util.GreenMailUtil.getBody(l.get(0)).trim());
  }

  /** A mail to the responsible from the requester (e-mails of the users of those codes); without their e-mails nothing is sent. */
  @Test(timeout = 60000)
  public void mailToTheResponsible() throws Exception {
    add("r1", "r2");
    String c = select("r1");
    run("Envoyer email au responsable", (String) null);
    assertEquals(List.of(), rows("select code from courrier where code_ticket=?", c));
    sql("insert into utilisateur (code, login, e_mail) values (101, ?, 'alpha@localhost'), (102, ?, 'beta@localhost')", P + "101", P + "102");
    try {
      select("r1");
      run("Envoyer email au responsable", (String) null);
      List<javax.mail.internet.MimeMessage> l = received(P + "r1");
      assertEquals(1, l.size());
      assertEquals("beta@localhost|alpha@localhost", l.get(0).getFrom()[0] + "|" + l.get(0).getAllRecipients()[0]);
      assertTrue(com.icegreen.greenmail.util.GreenMailUtil.getBody(l.get(0)).contains("ticket N  " + c));
      // an address typed in the form is the one used
      select("r1");
      run("Envoyer email au responsable", "gamma@localhost");
      assertEquals("gamma@localhost", String.valueOf(received(P + "r1", 2).get(1).getAllRecipients()[0]));
    } finally {
      sql("delete from utilisateur where login in (?, ?)", P + "101", P + "102");
    }
  }

  /** The current ticket copied N times under new keys; zero copies adds none. */
  @Test(timeout = 60000)
  public void ticketDuplicated() throws Exception {
    add("n1", "n2");
    String c = select("n1");
    run("Dupliquer le ticket", "0");
    save();
    assertEquals(List.of(c), rows("select code from ticket where libelle=?", P + "n1"));
    select("n1");
    run("Dupliquer le ticket", "2");
    save();
    assertEquals(List.of("101|102|1", "101|102|1", "101|102|1"), rows("select code_responsable, code_demandeur, zoom_code_912_nature from ticket where libelle=?", P + "n1"));
  }

  /** The report of the UM screen sums the UM values per responsible over a period; without period it asks for it. */
  @Test(timeout = 60000)
  public void umIndicatorsPerPersonReport() throws Exception {
    add("w1", "w2");
    sql("update ticket set valeur_um=7, valeur_uma=3, date_etat='2001/03/05' where libelle=?", P + "w1");
    sql("update ticket set valeur_um=9, valeur_uma=1, date_etat='2001/03/06', code_responsable='102' where libelle=?", P + "w2");
    // one line per responsible: code, name, then the sums of UMR propre, UMA propre, UM, UMA
    List<String> expected = new ArrayList<>();
    for (String r : rows("select code_responsable, nom_responsable, sum(valeur_umr_propre_), sum(valeur_uma_propre_), sum(valeur_um), sum(valeur_uma) from vueticketindicateurum where date_etat between '2001/03/01' and '2001/03/31' group by code_responsable, nom_responsable order by 1")) {
      String[] v = r.split("\\|");
      expected.add("<tr><td>" + v[0] + "</td><td>" + v[1] + "</td><td>" + Double.valueOf(v[2]) + "</td><td>" + Double.valueOf(v[3]) + "</td><td>" + Double.valueOf(v[4]) + "</td><td>" + Double.valueOf(v[5]) + "</td></tr>");
    }
    assertEquals(2, expected.size());
    Frame s = open("Indicateurs UM des tickets");
    try {
      Desk.onEdt(() -> Desk.click(Desk.button(s, "Rechercher")));
      Menu etats = s.getMenuBar().getMenu(1);
      MenuItem report = null;
      for (int i = 0; i < etats.getItemCount(); i++) if (etats.getItem(i).getLabel().contains("UM liste Personne")) report = etats.getItem(i);
      assertNotNull(report);
      java.io.File f = new java.io.File("reports", "Statistique_Indicateur_UM_Ticket_.html");
      f.delete();
      run(report, "", "");
      assertTrue(Desk.messages.toString(), Desk.messages.size() == 1 && Desk.messages.get(0).contains("obligatoire"));
      assertTrue(!f.exists());
      run(report, "2001/03/01", "2001/03/31");
      for (int i = 0; i < 50 && !f.exists(); i++) Thread.sleep(100);
      String page = Files.readString(f.toPath());
      for (String e : expected) assertTrue(page, page.contains(e));
      // a person list keeps its members' lines
      sql("insert into membrelistepersonne (code, code_liste_personne, code_personne) values (?, ?, '101')", System.nanoTime() % 1000000000, 9876);
      f.delete();
      run(report, "2001/03/01", "2001/03/31", "9876");
      for (int i = 0; i < 50 && !f.exists(); i++) Thread.sleep(100);
      page = Files.readString(f.toPath());
      assertTrue(page, page.contains(expected.get(0)) && !page.contains(expected.get(1)));
    } finally {
      s.dispose();
    }
  }
}
