/*
 * Keeps rows of the courrier table in a dataset whose columns stay consistent through change
 * listeners. Changing the letter type copies its processing delay and working days into the row.
 * Those two values, with the deposit date, drive calculeDelai, which sets date_delai_traitement
 * through JourFerieDataSet. A calculated-fields listener then derives retard, tempsrestant and
 * nombre_jours_traitements from those dates and today's date. Both constructors run jbInit, which
 * sets the query, registers the listeners and prepares the statements that the listeners and
 * calculeDelai share; setTicket can later replace the query with one tied to a master dataset.
 */
package mailmanager;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnChangeAdapter;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.MasterLinkDescriptor;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.logging.Logger;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LT;
import megasoft.search.LocalFindModule;
import megasoft.search.LogicalTerm;
import megasoft.search.Table;
import megasoft.util.AwtUtils;
import megasoft.util.Dao;
import megasoft.util.DateTextFormatter;
import megasoft.util.DistributedKeyProvider;
import megasoft.util.SimpleDataSet;
import megasoft.util.dbu;

public class CourrierDataset extends SimpleDataSet {
    public static final int CODE_CATEGORIE = 540;
    public static final int CODE_RECHERCHE = 540;
    /**
     * Quoted SQL literal placed directly in jbInit's where clause, so the first query matches only
     * rows whose code is '-1'.
     */
    public static final String CODE_IND_EMPTY_REQ = "'-1'";
    public static final String TABLE_NAME = "courrier";
    Fcourrier fp = new Fcourrier();

    /**
     * Created in jbInit with keys from a DistributedKeyProvider for category 540, then handed the
     * piece, history and delay datasets.
     */
    CourrierEditListener iel;
    /**
     * Takes the find module from FindModuleProvider; any exception from jbInit is printed and not
     * rethrown, so the constructor returns even if set-up stopped part-way.
     */
    public CourrierDataset() {
        fm = (LocalFindModule) FindModuleProvider.getFindModule();
        try {
            jbInit();
        } catch (Exception exp) {
            exp.printStackTrace();
        }

    }
    public CourrierDataset(LocalFindModule lfm) {
        fm = lfm;

        try {
            jbInit();
        } catch (Exception exp) {
            exp.printStackTrace();
        }

    }

    /**
     * Makes this dataset a detail of masterDataSet, matching the master's code to code_ticket; the
     * :code parameter is bound from the master's current row.
     */
    public void setTicket(DataSet masterDataSet) throws Exception {

        setMasterLink(new MasterLinkDescriptor(masterDataSet,
                               new String[] {
                               "code"}
                               ,
  				   new String[] {"code_ticket"},
                               true, true, true));
        setQuery(new QueryDescriptor(fm.getDatabase(), "select * from " + TABLE_NAME + " " +
                                         "where " +
                                         " (code_ticket=:code)",
                                         masterDataSet));
            }

                /**
                 * Reused by every default-account lookup and closed after each query; its query
                 * text is what getDefaultUserEmailAccount logs on failure.
                 */
                private QueryDataSet qdsdf = new QueryDataSet();
                /**
                 * muc and dao start as null and are created on the first lookup whose parameter is
                 * non-empty.
                 */
                private Table muc;
                private Dao dao;
                /**
                 * Prepared once in jbInit and shared by the listeners and both calculeDelai
                 * methods, so each caller must set every parameter before executing.
                 */
                PreparedStatement typeCourrierStatement;
                PreparedStatement detenteurStatement;
                PreparedStatement etatStatement;
                PreparedStatement courrierStatement;

          /**
           * On failure, logs the last lookup query and its database to the logger and to stdout,
           * then rethrows the same exception.
           */
          public String getDefaultUserEmailAccount() throws Exception{
            try{return getDefaultUserMessageAccount("mdal.defaultemailaccount");}
            catch(Exception exp)
            {Logger.global.info("requte email executee "+qdsdf.getQueryString(qdsdf)+" "+qdsdf.getQuery().toString()+" "+qdsdf.getDatabase());
        System.out.println("requte email executee "+qdsdf.getQueryString(qdsdf)+" "+qdsdf.getQuery().toString()+" "+qdsdf.getDatabase());
        throw exp;}
    }
    public String getDefaultUserSmsAccount() throws Exception{
        return getDefaultUserMessageAccount("mdal.defaultsmsaccount");
    }

    /**
     * Reads the application parameter named defaultParam, such as mdal.defaultsmsaccount. If it is
     * non-empty, returns the code of the mailuseraccount row for the current user and that
     * account. Returns null when the parameter is empty, no row matches, or the lookup throws,
     * since errors are only printed.
     */
    public String getDefaultUserMessageAccount(String defaultParam) throws Exception{
        LocalFindModule lfm = fm;
        String compte=null;
        String defa=lfm.getAppliParameters().getParameter(defaultParam);

        if(!lfm.estVide(defa)){
            // If createDao throws, dao stays null, this call returns null, and the next call tries
            // again.
            if(dao==null)
            {try { dao = lfm.createDao();
                muc = Table.getTable("mailuseraccount");
            }catch(Exception e){e.printStackTrace();}}
           if (dao != null) {
                LogicalTerm lt =LT.getLogicalTerm(new String[] {
                           "code_utilisateur", "code_compte_mail"}, new String[] {
                           lfm.getUser().getUserCode() + "", defa},"mailuseraccount");

                try{
                dao.executeQuery(qdsdf,lt, muc,true);
                // Only the first matching row's code is read.
                if(qdsdf.getRowCount()!=0)compte = qdsdf.getString("code");
                qdsdf.close();
            }catch(Exception e){e.printStackTrace();}}
    }return compte;
    }

    private void jbInit() throws Exception {
        setCodeCategorie(CODE_CATEGORIE);
        setTableName(TABLE_NAME);
        Database database = fm.getDatabase();
        setQuery(new QueryDescriptor(database, "select * from " + TABLE_NAME + " " +
                                     "where " +"code"+"="+CODE_IND_EMPTY_REQ ,
                                     null,true,Load.ALL));

         DateTextFormatter.setDefaultSep('/');
        fm.setEditors(this, false, CODE_CATEGORIE, true);
        getColumn(Fcourrier.etat).addColumnChangeListener(new EtatCourrierChangeListener());
        getColumn("code_detenteur").addColumnChangeListener(new DetenteurChangeListener());
        getColumn(Fcourrier.type).addColumnChangeListener(new TypeCourrierChangeListener());
        getColumn(Fcourrier.delai_traitement).addColumnChangeListener(new DelaiCourrierChangeListener());
        getColumn(Fcourrier.date_depot).addColumnChangeListener(new DelaiCourrierChangeListener());
        getColumn(Fcourrier.jours_ouvrables).addColumnChangeListener(new DelaiCourrierChangeListener());
        // retard and tempsrestant are written by MyCalcListener and saved, so the totals of 709041 sum them.
        fm.setCalcResolvable(this, Fcourrier.retard);
        fm.setCalcResolvable(this, Fcourrier.tempsrestant);
        fm.setCalcFieldsListener(this, new MyCalcListener());
        // The user cannot edit poste_detenteur, because DetenteurChangeListener fills it from the
        // holder.
        getColumn("poste_detenteur").setEditable(false);
        setMaxRows(100);
        PieceCourrierDataset aed = new PieceCourrierDataset(this);

        DistributedKeyProvider keys = new DistributedKeyProvider(CODE_CATEGORIE);
        iel =  new CourrierEditListener(keys, fm, CODE_CATEGORIE);
        addEditListener(iel);

        // With KEY_COLUMNS, saved rows are matched in the database by their key columns only.
        QueryResolver qr=new QueryResolver();
        qr.setDatabase(fm.getDatabase());
        qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
        setResolver(qr);


        HistoriqueEtatCourrierDataSet hed = new HistoriqueEtatCourrierDataSet(this,fm);
        Categorie c = Categorie.get("" + CourrierDataset.CODE_CATEGORIE, fm);
        c.createExternalLink(this, fm);
        typeCourrierStatement= fm.getDatabase().createPreparedStatement("select * from typecourrier where code=?");
        detenteurStatement= fm.getDatabase().createPreparedStatement("select code_poste from intervenant where code=?");
        courrierStatement= fm.getDatabase().createPreparedStatement("select * from courrier where code=?");
        // Selects the delay for one state within one letter type;
        // calculeDelai(String,String,String) binds the state as parameter 1 and the type as
        // parameter 2.
        etatStatement= fm.getDatabase().createPreparedStatement("select " +
                        LocalFindModule.getQuerySelectedFields(new String[] {
                                                  "delai_traitement"}, " ", " ") + " from etatcourrier where code=? and " +
                        "code_code_libelle_typecourrier_typecourrier"+"=?");
        iel.setDataSet(aed,hed,this);
        iel.setHistoriqueDelai(new HistoriqueDelaiDataSet(this, fm));
    }


    /**
     * A delay of 0 copies date_depot into the deadline. Otherwise the delay is truncated to int,
     * so 2.7 becomes 2, and JourFerieDataSet.dateFin counts it from date_depot over the days
     * listed in jours_ouvrables.
     */
    void calculeDelai()throws Exception{
        dbu.print(" calcule delai ");
        int delai=(int) getDouble("delai_traitement");

        if(delai==0){setString("date_delai_traitement",getString("date_depot"));return;}
        typeCourrierStatement.setString(1,getString("code_code_libelle_typecourrier_type"));
        String jours="";
        int[] joursTravailles = JourFerieDataSet.joursOvres;
        // Lowercased and trimmed before JourFerieDataSet parses it into working days.
        jours = getString("jours_ouvrables").toLowerCase().trim();
        joursTravailles = JourFerieDataSet.getJourTravailles(jours);
        String dateFin = JourFerieDataSet.dateFin(getString("date_depot"), delai, joursTravailles);
        setString("date_delai_traitement",dateFin);
    }

    /**
     * Returns the date by which state etat should be reached, counted from dateDebut. Uses the
     * current row when its code equals codeCourrier; otherwise it reads that letter from the
     * database. Returns dateDebut unchanged when the letter is not found, its jours_ouvrables is
     * null, or no etatcourrier row exists for the state and type.
     */
    String calculeDelai(String dateDebut,String etat,String codeCourrier)throws Exception{
        try {int delai = 0;
            String jours="";
            String typeCourrier;
            // Opens the dataset so the current row can be read.
            open();
            if(getString("code").compareTo(codeCourrier)==0){
                typeCourrier=getString("code_code_libelle_typecourrier_type");
                jours=getString("jours_ouvrables").toLowerCase().trim();

            }else {
                // exécuter requête aux détails du courrier spécifié en paramètre
                courrierStatement.setString(1,codeCourrier);
                ResultSet rs=courrierStatement.executeQuery();
                if(!rs.next()){rs.close();return dateDebut;}

                String joursCourrier=rs.getString("jours_ouvrables");
                typeCourrier=rs.getString("code_code_libelle_typecourrier_type");
                rs.close();
                if(joursCourrier==null)return dateDebut;
                jours=joursCourrier.toLowerCase().trim();
            }
            etatStatement.setString(1,etat);
            etatStatement.setString(2,typeCourrier);

            ResultSet rs = etatStatement.executeQuery();

            if(!rs.next()){rs.close();return dateDebut;}

            // délai de traitement propre à l'état demandé
            delai = (int) rs.getDouble(1);
            rs.close();

            return JourFerieDataSet.dateFin(dateDebut, delai, JourFerieDataSet.getJourTravailles(jours));
        } catch (Exception exp) {

            // Any failure is rethrown as a DataSetException carrying only the message.
            exp.printStackTrace();throw new DataSetException(exp.getMessage());
        }

    }

            /**
             * Stamps date_etat with today's date each time etat changes.
             */
            class EtatCourrierChangeListener extends ColumnChangeAdapter {
                public void changed(DataSet dataSet, Column column, Variant variant) throws DataSetException {
                    try {
                    dataSet.setString("date_etat",AwtUtils.dbToday());

                    } catch(Exception exp) {

                        exp.printStackTrace();throw new DataSetException(exp.getMessage());
                    }
                }
            };
            /**
             * Does nothing unless msqo.enablecalculdetenteur is non-empty; when the holder has no
             * intervenant row, poste_detenteur is left as it was.
             */
            class DetenteurChangeListener extends ColumnChangeAdapter {
                public void changed(DataSet dataSet, Column column, Variant variant) throws DataSetException {
                    try {
                        dbu.print(" detenteur courrier changed ");
                        if(fm.estVide(fm.getAppliParameters().getParameter("msqo.enablecalculdetenteur")))return;
                        detenteurStatement.setString(1,getString("code_detenteur"));
                        ResultSet rs = detenteurStatement.executeQuery();
                        int delai = 0;
                        String jours = "";
                        if (rs.next()) setString("poste_detenteur", rs.getString(1)); // code poste
                        rs.close();
                    } catch(Exception exp) {
                        exp.printStackTrace();throw new DataSetException(exp.getMessage());
                    }
                }
            };
            /**
             * Copies the type's working days and then its delay into the row. Each set fires
             * DelaiCourrierChangeListener, so the recalculation after the delay is set sees both
             * new values. A null jours_ouvrables in typecourrier throws and surfaces as a
             * DataSetException.
             */
            class TypeCourrierChangeListener extends ColumnChangeAdapter {
                public void changed(DataSet dataSet, Column column, Variant variant) throws DataSetException {
                    try {
                                       dbu.print(" type courrier changed ");
                    typeCourrierStatement.setString(1,getString("code_code_libelle_typecourrier_type"));
                    ResultSet rs=typeCourrierStatement.executeQuery();
                    int delai=0;
                    String jours="";
                    if(rs.next()){
                    delai = (int) rs.getDouble("delai_traitement");
                        jours=rs.getString("jours_ouvrables").toLowerCase().trim();
                        setString("jours_ouvrables",jours);
                       setDouble("delai_traitement", delai);
                    }
                    rs.close();
                } catch(Exception exp) {
                        exp.printStackTrace();throw new DataSetException(exp.getMessage());
                    }

                }
            };
            /**
             * Registered on delai_traitement, date_depot and jours_ouvrables. A zero delay
             * recalculates at once; any other delay waits until both date_depot and
             * jours_ouvrables are non-empty.
             */
            class DelaiCourrierChangeListener extends ColumnChangeAdapter {
                public void changed(DataSet dataSet, Column column, Variant variant) throws DataSetException {
                    try {
                        dbu.print(" delai courrier changed ");
                        double delai=getDouble("delai_traitement");
                        if(delai==0){calculeDelai();return;}
                        String depart=getString("date_depot");
                        if(fm.estVide(depart)){return;}
                        String jours=getString("jours_ouvrables");
                        if(fm.estVide(jours)){return;}
                        calculeDelai();
                    } catch(Exception exp) {
                        exp.printStackTrace();throw new DataSetException(exp.getMessage());
                    }

                }
            };
// Calcule le retard, le temps restant et la durée de traitement d'un courrier
class MyCalcListener implements CalcFieldsListener {
    /**
     * Nothing is computed while date_delai_traitement is empty. For an open letter,
     * difference(today, deadline) returning 3 gives tempsrestant 3 and retard 0, while -2 gives
     * retard 2 and tempsrestant 0. For a closed letter, difference(deadline, end) returning 4
     * gives retard 4, and -1 gives tempsrestant 1. Exceptions are printed, and fields already set
     * keep their values.
     */
    public void calcFields(ReadRow readRow, DataRow dataRow, boolean isPosted) throws
            DataSetException {
        try {
            String fin=readRow.getString("date_fin_traitement");
                String depart=readRow.getString("date_depot");
            String delai=readRow.getString("date_delai_traitement");
            int retard=0;
            if(fm.estVide(delai))return;
            if(fm.estVide(fin)){
               retard = JourFerieDataSet.difference(AwtUtils.dbToday(), delai,JourFerieDataSet.getJourTravailles(readRow.getString("jours_ouvrables")));
              // A difference of exactly 0 gives both retard and tempsrestant as 0.
              if(retard<=0){dataRow.setDouble("retard", -1 * retard);
                dataRow.setDouble("tempsrestant", 0.0);
              }else{dataRow.setDouble("tempsrestant", retard);
                dataRow.setDouble("retard", 0.0);}
            }else{ retard = JourFerieDataSet.difference(readRow.getString("date_delai_traitement"), readRow.getString("date_fin_traitement"),JourFerieDataSet.getJourTravailles(readRow.getString("jours_ouvrables")));
              if(retard>=0){
                  dataRow.setDouble("retard", retard);
                dataRow.setDouble("tempsrestant", 0.0);
              }
              else{ dataRow.setDouble("tempsrestant", -1*retard);
                dataRow.setDouble("retard", 0.0);}
            }
            int duree=0;
            // The duration runs from date_depot to the end date, or to today while the letter is
            // still open.
            if(fm.estVide(fin)){ duree = JourFerieDataSet.difference(readRow.getString("date_depot"), AwtUtils.dbToday(),JourFerieDataSet.getJourTravailles(readRow.getString("jours_ouvrables")));
            }else {duree = JourFerieDataSet.difference(readRow.getString("date_depot"), fin,JourFerieDataSet.getJourTravailles(readRow.getString("jours_ouvrables")));
            }

       dataRow.setDouble("nombre_jours_traitements", duree);
        } catch (Exception exp) {
            exp.printStackTrace();
            }
            }
    }

}
