/*
 * Keeps the leave majorations of table majorationconge and runs two yearly jobs over them. jbInit
 * runs in every constructor and installs the placeholder query, the edit listener, the key
 * provider and the key-column resolver that the jobs depend on. genereMajorationPeriodique takes
 * each row whose next majoration date is reached, inserts a follow-up row dated DECALAGE years
 * later and due for generation today, then sets the old row's dates to dateInfinie.
 * genereCongeAcquisSurMajoration turns each still-running row that is due into an acquired-leave
 * row of DUREE days and moves its next generation one year ahead. insertTestMajorations fills the
 * dataset with a spread of these cases.
 */
package patrimoine.conges;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.MasterLinkDescriptor;
import com.borland.dx.dataset.ParameterRow;
import com.borland.dx.sql.dataset.ConnectionDescriptor;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import java.util.Calendar;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.SimpleDataSet;
import megasoft.util.dbu;

/**
 * Un tableau de gestion des majorations de congés
 */

public class MajorationCongeDataSet extends SimpleDataSet {
    public static final int CODE_CATEGORIE = 804;
    public static final int CODE_RECHERCHE = 804;
    /**
     * The constant carries its own quotes, so the placeholder filter compares code with the SQL
     * string literal '-1'.
     */
    public static final String CODE_IND_EMPTY_REQ = "'-1'";
    public static final String TABLENAME = "majorationconge";
    public MajorationCongeDataSet() {
        fm = (LocalFindModule) FindModuleProvider.getFindModule();
        try {
            jbInit();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public MajorationCongeDataSet(LocalFindModule lfm) {
        fm = lfm;
        try {
            jbInit();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }
    /**
     * liste la partie suppervisée
     */
    static Fmajorationconge fp=new Fmajorationconge();
    /**
     * liste représentant le maître
     */
    static Fconge fd=new Fconge();
    /**
     * Shared by the edit listener created in jbInit and by genereMajorationPeriodique, which draws
     * the key of each inserted follow-up row from it; it stays null until jbInit has run.
     */
    megasoft.util.DistributedKeyProvider keys;

    /**
     * jbInit must come before setSuivi, because setSuivi replaces the placeholder query that
     * jbInit installs; a failure in either is only printed, so the object can be left partly set
     * up.
     */
    public MajorationCongeDataSet(DataSet conge,LocalFindModule lfm) {
        fm = lfm;
        try {
            jbInit();
            setSuivi(conge);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * lie le dataset maître aux majorations
     * par le champ zoom_code_11111_employe
     * @param masterDataSet
     * @throws Exception cette méthode peut lancer une exception si les dataset sont mal liés
     */
    public void setSuivi(DataSet masterDataSet) throws Exception {
        // Rows follow the master's current zoom_code_11111_employe; the query's
        // :zoom_code_11111_employe parameter is read from masterDataSet.
        setMasterLink(new MasterLinkDescriptor(masterDataSet, new String[] {"zoom_code_11111_employe"}, new String[] {"zoom_code_11111_employe"}, true,true,true));
        String qu = "select * from " + TABLENAME + " where  ("+"zoom_code_11111_employe"+"=:"+"zoom_code_11111_employe"+")";
        setQuery(new QueryDescriptor(fm.getDatabase(),  qu, masterDataSet));
    }


    private void jbInit() throws Exception {
      setCodeCategorie(CODE_CATEGORIE);
      // The placeholder filter gives the dataset its column layout from the table; the descriptor
      // runs this query when the dataset opens and loads all rows.
      String qu = "select * from " + TABLENAME +  " where code="+CODE_IND_EMPTY_REQ;
      setQuery(new QueryDescriptor(fm.getDatabase(),  qu,
                                         null, true, Load.ALL));

      megasoft.util.DateTextFormatter.setDefaultSep('/');
      fm.setEditors(this, false, CODE_CATEGORIE,true);
			keys = new megasoft.util.DistributedKeyProvider(CODE_CATEGORIE);
			iel = new megasoft.security.UpdaterEditListener(keys,fm,CODE_CATEGORIE);
	      addEditListener(iel);

	      // In KEY_COLUMNS mode the resolver finds the rows to update or delete by their key
	      // columns only; saveChanges on this dataset, as in genereMajorationPeriodique, goes
	      // through it.
	      QueryResolver qr=new QueryResolver();
	      qr.setDatabase(fm.getDatabase());
	      qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
	      this.setResolver(qr);
	      megasoft.search.Categorie categorie =megasoft.search.Categorie.get(String.valueOf(CODE_CATEGORIE),fm);
 	     categorie.createExternalLink(this,fm);
 	     // getRequiredFields may return null, and in that case no column is marked required.
 	     String[] requis=categorie.getRequiredFields();
 	     if (requis!=null) fm.setRequiredColumn(this,requis);
     }

    /**
     * écouteur de champs calculés, sans effet
     */
    class MyCalcListener implements CalcFieldsListener {
      public void calcFields(com.borland.dx.dataset.ReadRow readRow,
                             com.borland.dx.dataset.DataRow dataRow,
                             boolean isPosted) throws
          com.borland.dx.dataset.DataSetException {
      }
    };
    /**
     * Far-future value: written into DATE_PROCHAINE_GENERATION and DATE_PROCHAINE_MAJORATION it
     * keeps a row out of both "reached by today" filters, and as DATE_FIN it marks a majoration
     * with no end.
     */
    String dateInfinie="9999/01/01";
    /**
     * Les congés acquis sont générés ici à partir des majorations en cours
     * dont la date de prochaine génération est atteinte.
     *
     * @throws Exception
     */
    public void genereCongeAcquisSurMajoration() throws Exception{
      dbu.print("genereCongeAcquisSurMajoration");
            // on récupère les majorations en cours (valides)
            QueryDataSet qds=new QueryDataSet();

            dbu.print("fin");
             String today = megasoft.util.AwtUtils.dbToday();
            dbu.print("fin " + today);
             Calendar cal=megasoft.util.AwtUtils.getCalendar(today);
             Calendar cal1 =megasoft.util.AwtUtils.getCalendar(today);
            dbu.print("fin");
             // an and mois stamp the acquisition period; Calendar months start at zero, so June
             // gives 5 and mois becomes 6.
             int an=cal.get(Calendar.YEAR);
             int mois=cal.get(Calendar.MONTH)+1;
             // cal1 is today plus one year, the next generation date given to every row processed
             // below.
             cal1.add(Calendar.YEAR,1);


            dbu.print("fin");
           // Selects the majorations still running (DATE_FIN not before today) whose generation
           // date is reached: a row that ends next year and is due today matches, while one that
           // ended last year or is due next year does not.
           String qu = "select * from " + TABLENAME + " where DATE_FIN>=:DATE_FIN and DATE_PROCHAINE_GENERATION<=:DATE_PROCHAINE_GENERATION";
           try{
           ParameterRow pr=new ParameterRow();
           Column col=fm.createStringColumn("DATE_FIN");
           Column col1=fm.createStringColumn("DATE_PROCHAINE_GENERATION");
           pr.setColumns(new Column[]{col,col1});

            // The query runs on its own Database object that wraps the same JDBC connection as
            // fm.getDatabase(), so qds reads and saves over that connection.
            Database db = new Database();
            db.setConnection(new ConnectionDescriptor(fm.getDatabase().getConnection()));
            qds.setQuery(new QueryDescriptor(db,  qu, pr));
           dbu.print(qu);
           dbu.print(db.getConnection().toString());
           // Both parameters are set to today after setQuery and before executeQuery, which reads
           // them when it runs.
           pr.setString("DATE_FIN",today);
           pr.setString("DATE_PROCHAINE_GENERATION",today);
           qds.executeQuery() ;}catch(Exception imp){imp.printStackTrace();throw imp;}
          dbu.print("fin");
          // With no due row, qds is closed and the method returns before any CongeAcquisDataSet is
          // created.
          if (qds.getRowCount()==0){
                                   qds.close();
                                   dbu.print("pas enregistrments");
                                   return;
                                  }
          CongeAcquisDataSet ads=new CongeAcquisDataSet();
          ads.open();
          // first() followed by do/while(next()) visits each row once; the row count check above
          // guarantees there is a first row.
          qds.first();
          do{
             dbu.print("fin");
            // Each due majoration yields one acquired-leave row of DUREE days for the same
            // employee and origin, stamped with the current year and month.
            double acquis=qds.getDouble("DUREE");
            ads.insertRow(false);
            ads.setDouble("NOMBRE_JOURS",acquis);
            ads.setInt("zoom_code_11111_employe",qds.getInt("zoom_code_11111_employe"));
            ads.setString("CODE_LIBELLE_ORIGINECONGE_ORIGINE",qds.getString("CODE_LIBELLE_ORIGINECONGE_ORIGINE"));
            ads.setInt("ANNEE_ACQUISITION",an);
            ads.setInt("MOIS_ACQUISITION",mois);
            ads.post();
            // With the generation date one year ahead, the row no longer matches the query, so a
            // second run on the same day finds nothing to generate.
            qds.setString("DATE_PROCHAINE_GENERATION",megasoft.util.AwtUtils.getDbDate(cal1));
            dbu.print("fin");

             qds.post();
           }while(qds.next());
        // All date updates are written by a single saveChanges after the loop; an exception inside
        // the loop skips it.
        qds.saveChanges();
        qds.close();
        ads.close();
        dbu.print("fin");
    }

    /**
     * Les majorations sont générées ici.
     * Cette méthode les calcule suivant la date de prochaine majoration et le décalage.
     * @throws Exception
     */
   public void genereMajorationPeriodique() throws Exception{
     // qds receives the follow-up rows on its own Database that wraps the same connection, while
     // this dataset is re-queried for the due rows.
     QueryDataSet qds=new QueryDataSet();
     Database db1=new Database();
    db1.setConnection(
           new com.borland.dx.sql.dataset.ConnectionDescriptor(
                 fm.getDatabase().getConnection()));
    // The dataset is closed so that its query can be replaced; after this method it keeps the
    // due-majoration query rather than the query from jbInit or setSuivi.
    close();
    ParameterRow pr=new ParameterRow();
    Column col=fm.createStringColumn("DATE_PROCHAINE_MAJORATION");
    pr.setColumns(new Column[]{col});
    String today=megasoft.util.AwtUtils.dbToday();
    String qu = "select * from " + TABLENAME + " where DATE_PROCHAINE_MAJORATION<=:DATE_PROCHAINE_MAJORATION";
    setQuery(new QueryDescriptor(fm.getDatabase(),  qu, pr));
    pr.setString("DATE_PROCHAINE_MAJORATION",today);
    // The placeholder query only gives qds the table's columns, so that rows can be inserted into
    // it.
    qds.setQuery(new QueryDescriptor(db1,  "select * from " + TABLENAME + " where CODE="+CODE_IND_EMPTY_REQ+" "));
    qds.executeQuery() ;
    executeQuery();
    // When nothing is due, both datasets are closed and nothing is written.
    if (getRowCount()==0){
                                   close();
                                   qds.close();
                                   return;
                                  }
    qds.first();
    do{
       String date=getString("DATE_PROCHAINE_MAJORATION");
       /*on tient compte de la date de prochaine majoration*/
       if (fm.estVide(date)) continue;
       // The follow-up row's next majoration is the old date plus DECALAGE years; for example,
       // DECALAGE 2 gives the same month and day two years later.
       Calendar cal=megasoft.util.AwtUtils.getCalendar(date);
       int decal=getInt("DECALAGE");
       cal.add(Calendar.YEAR,decal);
       qds.insertRow(false);
       keys.setNextKey(qds,1);
       qds.setString("DATE_EFFET",date);
       qds.setInt("DECALAGE",decal);
       qds.setInt("zoom_code_11111_employe",getInt("zoom_code_11111_employe"));
       qds.setString("DATE_FIN",getString("DATE_FIN"));
       qds.setString("DATE_PROCHAINE_MAJORATION",megasoft.util.AwtUtils.getDbDate(cal));
       // Today as the generation date makes the new row due at once for
       // genereCongeAcquisSurMajoration, provided its copied DATE_FIN has not passed.
       qds.setString("DATE_PROCHAINE_GENERATION",today);
       qds.setString("ETAT",ValeurEtatConge.ACTIF);
       qds.setString("CODE_LIBELLE_ORIGINECONGE_ORIGINE",getString("CODE_LIBELLE_ORIGINECONGE_ORIGINE"));
       qds.setDouble("DUREE",getDouble("DUREE"));
       qds.post();
       /*pour l'ancienne majoration la prochaine génération
        * prend une date infinie, sa prochaine majoration aussi (la nouvelle la porte)*/
       setString("DATE_PROCHAINE_GENERATION",dateInfinie);
       setString("DATE_PROCHAINE_MAJORATION",dateInfinie);
       post();
    }while(next());
    // The new rows are saved through qds before the old rows' dateInfinie updates are saved
    // through this dataset's key-column resolver.
    qds.saveChanges();
    saveChanges();
    qds.close();
    close();
  }
  /**
   * borne du nombre de majorations de test insérées
   */
  int nbtests=20;
  /**
   * cette méthode insère des majorations fictives
   * @throws Exception
   */
  public void insertTestMajorations() throws Exception{
    // Rows go into whatever query the dataset holds at that moment; they are only posted and are
    // not saved here.
    open();
    String today=megasoft.util.AwtUtils.dbToday();
    megasoft.util.AwtUtils.getCalendar(today);
    Calendar cal1=megasoft.util.AwtUtils.getCalendar(today);
    Calendar cal2=megasoft.util.AwtUtils.getCalendar(today);
    // cal1date is one year ahead and cal2date one year back, giving the future and past dates used
    // in the cases below.
    cal1.add(Calendar.YEAR,1);
    cal2.add(Calendar.YEAR,-1);
    String cal2date=megasoft.util.AwtUtils.getDbDate(cal2);
    String cal1date=megasoft.util.AwtUtils.getDbDate(cal1);
    // i runs from 1 to nbtests-1, so nbtests 20 inserts 19 rows, for employee codes 1 to 19.
    for(int i = 1; i < nbtests; i++){
        insertRow(false);
        // DECALAGE is 1 for i from 1 to 4, 2 for 5 to 9, 3 for 10 to 14 and 4 for 15 to 19;
        // DATE_FIN is next year for 5, 10 and 15, last year for 6, 12 and 18, and dateInfinie
        // otherwise; the majoration is due today for multiples of 3 and generation is due today
        // for 7 and 14.
        setString("DATE_EFFET",today);
        /*les décalages varient par groupes de cinq*/
        setInt("DECALAGE",1+i/5);
        /*une majoration par employé*/
        setInt("zoom_code_11111_employe",i);
        /*une date de fin future*/
        if (i%5==0)setString("DATE_FIN",cal1date);
        /*une date de fin déjà passée*/
        else if(i%6==0)setString("DATE_FIN",cal2date);
        else setString("DATE_FIN",dateInfinie);
        /*prochaine majoration atteinte*/
        if (i%3==0)setString("DATE_PROCHAINE_MAJORATION",today);
        /*prochaine majoration non atteinte */
        else setString("DATE_PROCHAINE_MAJORATION",cal1date);
         /*prochaine génération atteinte*/
        if (i%7==0)setString("DATE_PROCHAINE_GENERATION",today);
        /*prochaine génération non atteinte */
        else setString("DATE_PROCHAINE_GENERATION",cal1date);
        // Example: i 15 gives DECALAGE 4, a DATE_FIN next year and a majoration due today, so
        // genereMajorationPeriodique picks it up; i 7 is due only for acquired-leave generation.
        setString("ETAT",ValeurEtatConge.ACTIF);
        // DUREE equals i, so each employee gets a different number of days.
        setDouble("DUREE",i);
        setString("CODE_LIBELLE_ORIGINECONGE_ORIGINE",ValeurOrigineConge.MAJORATION_ANCIENNETE);
        post();
        }
    }
         }
