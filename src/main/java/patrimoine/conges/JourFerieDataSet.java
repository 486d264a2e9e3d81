package patrimoine.conges;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdaterEditListener;
import megasoft.util.DistributedKeyProvider;
import megasoft.util.dbu;

/**
 * Un tableau de gestion  jours fériés
 */

public class JourFerieDataSet extends QueryDataSet {
  LocalFindModule fm;
  public static final int CODE_CATEGORIE = 806;
  public static final int CODE_RECHERCHE = 806;
  public static final String CODE_IND_EMPTY_REQ = "-1";
  public static final String TABLENAME = "jourferie";
  /**
   * Shared instance returned by getDataSet; jbInit also sets it to the first instance built by any
   * constructor.
   */
  static JourFerieDataSet myDM;
  /**
   * attribut déterminant si la source est une recherche ou un vue global
   */
  boolean etat;
  UpdaterEditListener iel;
  /**
   * Builds the shared instance on the first call only. Later calls return it even if it was built
   * with a different find module or etat. Returns null only when construction throws past the
   * constructor's own catch.
   */
  public static JourFerieDataSet getDataSet(){
            try {
                if (myDM==null)  myDM = new JourFerieDataSet();
                return myDM;
            }
                 catch (Exception ex) {
                           ex.printStackTrace();
                  return null;
                }
   }

    public JourFerieDataSet() {
        fm = (LocalFindModule) FindModuleProvider.getFindModule();
        try {
            jbInit();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }
    public JourFerieDataSet(LocalFindModule lfm) {
        fm = lfm;
        try {
            jbInit();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

	 public JourFerieDataSet(boolean etat) {
		 this.etat=etat;
    	fm = (LocalFindModule) FindModuleProvider.getFindModule();
		  try {
		      jbInit();
		  } catch (Exception exp) {
			  exp.printStackTrace();
		  }
	 }

    public JourFerieDataSet(boolean etat, LocalFindModule lfm) {
      this.etat=etat;
      fm = lfm;
      try {
        jbInit();
      } catch (Exception exp) {
        exp.printStackTrace();
        }
      }

    /**
     * le schéma de la table concernée est crée par cette methode
     * @throws Exception
     */
    private void jbInit() throws Exception {
      // Registering here means getDataSet returns whichever instance was constructed first, not
      // necessarily one built by getDataSet.
      if (myDM==null)  myDM=this;
      // Opens with the table's columns while matching only rows whose code is -1.
      String qu = "select * from " + TABLENAME + " where code=" + CODE_IND_EMPTY_REQ;
      setQuery(new QueryDescriptor(fm.getDatabase(),  qu,
                                         null, true, Load.ALL));
      megasoft.util.DateTextFormatter.setDefaultSep('/');
      fm.setEditors(this, false, CODE_CATEGORIE, true);
			DistributedKeyProvider keys = new DistributedKeyProvider(CODE_CATEGORIE);
			iel = new FerieEditListener(keys,fm,CODE_CATEGORIE);
      addEditListener(iel);
      QueryResolver qr=new QueryResolver();
      qr.setDatabase(fm.getDatabase());
      qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
      this.setResolver(qr);
     // Prepared once and reused by the three day-walking methods. Any row returned for a date
     // marks that date as a holiday.
     ferieStatement=fm.getDatabase().createPreparedStatement("select * from jourferie where DATE_JOUR=?");
     megasoft.search.Categorie categorie =megasoft.search.Categorie.get(String.valueOf(CODE_CATEGORIE),fm);
     categorie.createExternalLink(this,fm);
     String[] requis=categorie.getRequiredFields();
     if (requis!=null) fm.setRequiredColumn(this,requis);
     }

     /**
      * écouteur de champs calculés, sans effet
      */
      class MyCalcListener implements CalcFieldsListener{
            public void calcFields(com.borland.dx.dataset.ReadRow readRow,
					   com.borland.dx.dataset.DataRow dataRow,
					   boolean isPosted) throws com.borland.dx.dataset.DataSetException {
         }
         };

      /**
       * prépare la  requête pour rechercher un jour férié
       */
     PreparedStatement ferieStatement;
     /**
      * cette méthode renvoie le premier jour 'ouvré' suivant la date
      */
     public Calendar premierJourOuvre(Calendar dateDepart) throws Exception{
       // Works on a copy, so the caller's Calendar is not moved.
       Calendar cal=Calendar.getInstance();
       cal.setTime(dateDepart.getTime());
        int jourSemaine;
        while(true){
        // Stepping before testing means the result is always strictly after dateDepart, even when
        // dateDepart is itself a working day.
        cal.add(Calendar.DATE,1);
            dbu.print("dataj " + megasoft.util.AwtUtils.getDbDate(cal));
         jourSemaine = cal.get(Calendar.DAY_OF_WEEK);
        // Saturdays and Sundays are skipped without a query; only weekdays are looked up as
        // holidays.
        if ((jourSemaine == Calendar.SUNDAY) || (jourSemaine == Calendar.SATURDAY)) continue;
        ferieStatement.setString(1, megasoft.util.AwtUtils.getDbDate(cal));
        ResultSet rs = ferieStatement.executeQuery();
        if (rs.next()){
           rs.close();
           dbu.print("ferie");
           continue;
           }
           rs.close();
           break;
        }
         return cal;
        }
      /**
       * cette méthode recherche le prochain jour de congé.
       * on ne compte que les jours différents des dimanches et celui du jour ferié
       */
     public Calendar prochainJourConge(Calendar dateDepart) throws Exception{
       Calendar cal=Calendar.getInstance();
       cal.setTime(dateDepart.getTime());
        int jourSemaine;
        while(true){
        cal.add(Calendar.DATE,1);
         jourSemaine = cal.get(Calendar.DAY_OF_WEEK);
        // Unlike premierJourOuvre, Saturday counts as a leave day; only Sundays and holidays are
        // skipped.
        if (jourSemaine == Calendar.SUNDAY) continue;
        ferieStatement.setString(1, megasoft.util.AwtUtils.getDbDate(cal));
        ResultSet rs = ferieStatement.executeQuery();
        if (rs.next()){
           rs.close();
           continue;
           }
           rs.close();
           break;
        }
         return cal;
        }
        /**
         * cette méthode recherche le précédent jour de congé.
         * on ne compte que les jours différents des dimanches et celui du jour ferié
         */
       public Calendar precedentJourConge(Calendar dateDepart) throws Exception{
         Calendar cal=Calendar.getInstance();
         cal.setTime(dateDepart.getTime());
          int jourSemaine;
          while(true){
          // Steps back first, so the result is always strictly before dateDepart.
          cal.add(Calendar.DATE,-1);
           jourSemaine = cal.get(Calendar.DAY_OF_WEEK);
          if (jourSemaine == Calendar.SUNDAY) continue;
          ferieStatement.setString(1, megasoft.util.AwtUtils.getDbDate(cal));
          ResultSet rs = ferieStatement.executeQuery();
          if (rs.next()){
             rs.close();
             continue;
             }
             rs.close();
             break;
          }
           return cal;
          }


     /**
      * cette méthode calcule la prochaine date de retour d'un salarié.
      * @param dateDepart Date de départ du salarié.
      * @param nombreJours Nombre de jours que le salarié va passer en congé
      * @throws Exception
      * @return la date de retour
      */
      public String dateRetour(String dateDepart,double nombreJours) throws Exception{
        // Example with no holidays: leaving on a Friday for 2 days gives Monday as the first
        // working day, then Tuesday and Wednesday, so Wednesday is returned. A count of zero
        // returns dateDepart unchanged; a negative count returns the first working day.
        Calendar cal=megasoft.util.AwtUtils.getCalendar(dateDepart);
        if (nombreJours==0d) return megasoft.util.AwtUtils.getDbDate(cal);
        dbu.print("datlu " + megasoft.util.AwtUtils.getDbDate(cal));
        Calendar cal1=premierJourOuvre(cal);
        dbu.print("premouv " + megasoft.util.AwtUtils.getDbDate(cal));
        int index=0;
        // The loop counts whole steps, so a fractional count rounds up: 1.5 days takes two steps.
        while(index<nombreJours){
          cal1=prochainJourConge(cal1);
          index++;
          }
       return megasoft.util.AwtUtils.getDbDate(cal1);

        }

                }
