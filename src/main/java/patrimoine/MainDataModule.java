/*
 * Builds the application's shared data module. Creating the module opens the database connection
 * through the superclass. It then registers dataset classes, processes, reports, displays, zoom
 * columns and category trees, each under a numeric category code. Every constructor runs jbInit,
 * which keeps the first instance in the static myDM, installs the find-module provider and sets up
 * security and required fields. It then calls the static init and loads relations, per-module
 * initializers, datasets and cumuls. The static getters return myDM and create it when it is
 * absent. init and the tree loaders take any LocalFindModule, and the tree loaders share one
 * ServiceLocator held in a static field.
 */
package patrimoine;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.mdalsoft.mail.HttpMassMailerProcess;
import com.mdalsoft.services.ServiceLocator;
import com.mdalsoft.trees.MpAtTreeDescriptor;
import com.mdalsoft.trees.traitement.AjoutMembreTraitement;
import com.mdalsoft.trees.traitement.RechercheMembreTraitement;

import java.awt.Color;
import java.sql.PreparedStatement;
import java.util.logging.Logger;

import megasoft.search.Categorie;
import megasoft.search.Field;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.search.Table;
import megasoft.util.Afficheur;
import megasoft.util.DefaultCalcFieldManager;
import megasoft.util.Dictionnary;
import megasoft.util.SimpleDataSet;
import megasoft.util.Traitement;
import megasoft.util.TreeDescriptor;
import megasoft.util.UtilisateurDataSet;
import megasoft.util.dbu;

import patrimoine.activites.Fticket;
import patrimoine.activites.TacheDataSet;
import patrimoine.activites.TacheFrame;
import patrimoine.activites.TicketDataSet;
import patrimoine.activites.stats.CumulTicketInicateurUMProvider;
import patrimoine.annuaire.AjoutDocumentTraitement;
import patrimoine.annuaire.DocumentDataSet;
import patrimoine.annuaire.RechercheDocumentTraitement;
import patrimoine.comptabilite.BalanceFrame;
import patrimoine.comptabilite.FixeurChampsBalance;
import patrimoine.comptabilite.GenerateurEtats;
import megasoft.util.Reportable;
import patrimoine.comptabilite.Mouvement;
import patrimoine.comptabilite.etat25encours.VersementEnCoursExoReport;
import patrimoine.comptabilite.etatvinghuit.Etat28Report;
import patrimoine.comptabilite.SuppresseurDoublons;
import patrimoine.comptabilite.VideurBalance;
import patrimoine.immos.MaterielFrame;
import patrimoine.immos.MaterielTreeDescriptor;
import patrimoine.publipostage.EnvoiCourrier;
import patrimoine.publipostage.EnvoiCourrierSelectionne;
import patrimoine.publipostage.Fetatmodelecourrier;
import patrimoine.publipostage.ImportateurVisites;
import patrimoine.publipostage.NewEmail;
import patrimoine.publipostage.NewSms;
import patrimoine.publipostage.ReplyMail;
import patrimoine.publipostage.SelectionAdresse;

public class MainDataModule extends LocalFindModule {

    /**
     * Shared RGB colour (143, 253, 227); the field is not final, so a reassignment is seen by
     * every later reader.
     */
    public static Color COULEUR_CHAMP_OBLIGATOIRE = new Color(143, 253, 227);

    /**
     * Registers the CODE_CATEGORIE_ETAT dataset on its own thread, so init goes on with the
     * remaining registrations without waiting for this query.
     */
    private static class EtatInitialiserThread extends Thread {

        /**
         * Module that receives the dataset once the query has been set up.
         */
        LocalFindModule fm;

        public EtatInitialiserThread(LocalFindModule lfm) {
            fm = lfm;
        }

        /**
         * Any failure is printed and the thread ends; init is never told, so the category simply
         * stays without this dataset.
         */
        public void run() {
            try {
                SimpleDataSet sds = new SimpleDataSet();
                // Only rows whose code is -1 are selected; the category code and module tie the
                // dataset to CODE_CATEGORIE_ETAT in fm.
                sds.init("select * from etatt where code=-1", CODE_CATEGORIE_ETAT, fm);
                fm.addDataSet(CODE_CATEGORIE_ETAT, sds);
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
    }
    Database db1 = new Database();
    /**
     * Single instance handed out by the static getters; the first constructed module fills it in
     * jbInit unless a getter has already set it.
     */
    private static MainDataModule myDM;
    public static final int CODE_BASE = 144;
    public static final int CODE_BILAN = 23;
    public static final int CODE_MOUVEMENT = 20;
    /**
     * Equals CODE_BASE times 100 plus 1 (144 × 100 + 1 = 14401); the codes 14402 to 14405
     * registered in init share the same 144 prefix.
     */
    public static final int CODE_NATURE_PANNE = 14401;
    LocalFindModule fm;
    QueryDataSet bilanDataSet = new QueryDataSet();
    QueryDataSet mouvementDataset = new QueryDataSet();
    public static final int CODE_IMMOS = 18;
    Column totalVersements = new Column();
    Column totalCredit = new Column();
    Column totalDebit = new Column();
    Column solde = new Column();
    Column columnMontantLettre = new Column();
    Column columntotalLettre = new Column();

    /**
     * The 480 is counted in minutes, matching the note (8 × 60 = 480); it is static, so one value
     * serves every module.
     */
    static int dureeJour = 480;//8h

    public static int getDureeJour() {
        return dureeJour;
    }

    /**
     * No range check: zero or a negative value is stored as given and affects every later caller
     * of getDureeJour.
     */
    public static void setDureeJour(int dur) {
        dureeJour = dur;
    }


    /**
     * Uses a fixed ODBC URL with the JDBC-ODBC bridge driver; an exception from jbInit is only
     * printed, so the object is returned with whatever setup finished before the failure.
     */
    public MainDataModule() {
        super("jdbc:odbc:patrimoine", "system", "manager", "sun.jdbc.odbc.JdbcOdbcDriver");
        try {
            jbInit();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Same setup as the default constructor but with the connection details supplied by the
     * caller.
     */
    public MainDataModule(String url, String login, String password, String driver) {
        super(url, login, password, driver);
        try {
            jbInit();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * The session id passed here is the one jbInit uses to register this module with
     * FindModuleProvider in web mode.
     */
    public MainDataModule(String url, String login, String password, String driver, String sessionId) {
        super(url, login, password, driver, sessionId);
        try {
            jbInit();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * A default module is built only when neither myDM nor getFindModule() exists; otherwise myDM
     * wins and getFindModule() is the fallback. Constructors already swallow jbInit errors, so
     * null comes back only when construction or getFindModule itself throws.
     */
    public static LocalFindModule getDataModule() {
        try {
            if (myDM == null && getFindModule() == null) {
                myDM = new MainDataModule();
            }
            return (myDM != null) ? myDM : (getFindModule());
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Connection details count only on the first call; later calls with other details get the
     * existing module unchanged.
     */
    public static LocalFindModule getDataModule(String url, String login, String password, String driver) {
        try {
            if (myDM == null) {
                myDM = new MainDataModule(url, login, password, driver);
            }
            return myDM;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * With init true a new module always replaces myDM; a module built earlier stays alive for any
     * code still holding it.
     */
    public static LocalFindModule getDataModule(String url, String login, String password, String driver, boolean init) {
        try {
            if (init || myDM == null) {
                myDM = new MainDataModule(url, login, password, driver);
            }
            return myDM;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Typed variant of getDataModule(); unlike it, this one ignores getFindModule() and creates a
     * default module whenever myDM is null.
     */
    public static MainDataModule getMainDataModule() {
        try {
            if (myDM == null) {
                myDM = new MainDataModule();
            }
            return myDM;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public DataSet getBilanDataSet() {
        return bilanDataSet;
    }


    /**
     * Category filled by EtatInitialiserThread and given LIBELLE as its zoom column in init.
     */
    public static final int CODE_CATEGORIE_ETAT = 171;


    /**
     * Obtained on first use by whichever tree loader runs first; each loader checks for null
     * before fetching it.
     */
    static ServiceLocator locator;


    /**
     * Asks the locator for the ticket tree descriptor, keyed by the descriptor class, the ticket
     * dataset class, "static" and "catticket", with lfm as the constructor argument. Level 0 reads
     * the ticket table and shows libelle, levels come from niveau, and parents come from
     * code_parent. Any failure is printed and leaves the ticket category without this tree.
     */
    public static void loadTreesTicket(LocalFindModule lfm) {
        try {
            if(locator==null)
                locator=ServiceLocator.getInstance();
            //tree
            int ticketCategory=TicketDataSet.CODE_CATEGORIE;
            String classTicket=TicketDataSet.class.getName();
            TreeDescriptor treeTicket=(TreeDescriptor)locator.getInstance(
                locator.getKey(TreeDescriptor.class.getName(),
                        classTicket,"static",new String[]{"catticket"}),
                        MpAtTreeDescriptor.class.getName(),
                        new Object[]{lfm});
            treeTicket.setLevelQueryTableName(0,"ticket");
            treeTicket.setCaptionColumnName(0,"libelle");
            treeTicket.setCodeCategorie(ticketCategory);
            // The descriptor is attached before the remaining setters run; since it is the same
            // object, those later settings still reach the category.
            Categorie.get(ticketCategory).setTreeDescriptor(treeTicket);
            treeTicket.setLevelField("niveau");
            treeTicket.setInheritedColmumns(new String[] { "zoom_code_30_projet",
                    "zoom_code_3215005_Opportunite",Fticket.Partenaire, });
            ( (MpAtTreeDescriptor) treeTicket).setParentField("code_parent");
            System.out.println("chargement d'arbre effectu ");
        } catch (Exception alert) {
            alert.printStackTrace();
        }

    }

    /**
     * Builds two person descriptors from the same locator key with identical settings. The first
     * is registered on category 3220927 and the second on personneCategory 3219923. Only the
     * second receives the add and search processes. Failures are printed and stop the remaining
     * steps.
     */
    public static void loadTreesp(LocalFindModule lfm) {
        try {
            if(locator==null)
                locator=ServiceLocator.getInstance();
            //tree
            int personneCategory=3219923;
            // The dataset class is named by a string, which is only used to build locator keys
            // here.
            String classPersonne="com.mdalsoft.erp.datasets.PersonneDataSet";
            TreeDescriptor treeCategoriePersonne=(TreeDescriptor)locator.getInstance(
                locator.getKey(TreeDescriptor.class.getName(),
                        classPersonne,"static",new String[]{"catpers"}),
                        MpAtTreeDescriptor.class.getName(),
                        new Object[]{lfm});
            treeCategoriePersonne.setLevelQueryTableName(0,"listepersonne");
            treeCategoriePersonne.setCaptionColumnName(0,"designation");
            // The second descriptor also reports code 3220927 although it is registered under
            // category 3219923 below.
            treeCategoriePersonne.setCodeCategorie(3220927);
            Categorie.get(3220927).setTreeDescriptor(treeCategoriePersonne);
            TreeDescriptor treeListePersonne =treeCategoriePersonne;
            treeCategoriePersonne=(TreeDescriptor)locator.getInstance(
                locator.getKey(TreeDescriptor.class.getName(),
                        classPersonne,"static",new String[]{"catpers"}),
                        MpAtTreeDescriptor.class.getName(),
                        new Object[]{lfm});
            treeCategoriePersonne.setLevelQueryTableName(0,"listepersonne");
            treeCategoriePersonne.setCaptionColumnName(0,"designation");
            treeCategoriePersonne.setCodeCategorie(3220927);
            Categorie.get(personneCategory).setTreeDescriptor(treeCategoriePersonne);
            System.out.println("chargement d'arbre effectu 0");
            //traitements
            String key=locator.getKey(AjoutMembreTraitement.class.getName(),
                        classPersonne,"static",new String[]{"ajmembre"});
            // Null constructor arguments are passed to the locator; setParams then gives the
            // member column, the list column, the list category "3220928" and null.
            Traitement t1=(Traitement)locator.getInstance(key,AjoutMembreTraitement.class.getName(),null);
            ((AjoutMembreTraitement)t1).setParams("code_personne",
                    "code_liste_personne",
                    "3220928",null);
            key=locator.getKey(RechercheMembreTraitement.class.getName(),
                        classPersonne,"static",new String[]{"rechmembre"});
            Traitement t2=(Traitement)locator.getInstance(key,RechercheMembreTraitement.class.getName(),null);
            // Both processes go to the descriptor registered on 3219923; the one on 3220927 gets
            // none.
            treeCategoriePersonne.addProcesses(new Traitement[]{t1,t2});
            System.out.println("chargement d'arbre effectue");
        } catch (Exception alert) {
            alert.printStackTrace();
        }

    }
    
    /**
     * Runs the person and ticket loaders first; each catches its own errors, so the document trees
     * below are still built when they fail. The documents then follow the same two-descriptor
     * pattern: tree category 3220930 first, then DocumentDataSet.CODE_CATEGORIE, which alone gets
     * the processes. Keys here use the overload taking Class objects and a single suffix.
     */
    public static void loadTrees(LocalFindModule lfm) {
        try {
            loadTreesp(lfm);
            loadTreesTicket(lfm);
            if(locator==null)
                locator=ServiceLocator.getInstance();
            String treeTableName="listedocument";
            String treeCaptionField="designation";
            int treeCategory=3220930;
            int documentCategory=DocumentDataSet.CODE_CATEGORIE;
            //documents
            String membreListeCategory="3220931";
            //tree
            TreeDescriptor treeCategorieDocument=(TreeDescriptor)locator.getInstance(
                locator.getKey(TreeDescriptor.class,
                        DocumentDataSet.class,"static","catdoc"),
                        MpAtTreeDescriptor.class.getName(),
                        new Object[]{lfm});
            treeCategorieDocument.setLevelQueryTableName(0,treeTableName);
            treeCategorieDocument.setCaptionColumnName(0,treeCaptionField);
            treeCategorieDocument.setCodeCategorie(treeCategory);
            Categorie.get(treeCategory).setTreeDescriptor(treeCategorieDocument);
            TreeDescriptor treeListePersonne =treeCategorieDocument;
            treeCategorieDocument=(TreeDescriptor)locator.getInstance(
                locator.getKey(TreeDescriptor.class,
                        DocumentDataSet.class,"static","catdoc"),
                        MpAtTreeDescriptor.class.getName(),
                        new Object[]{lfm});
            treeCategorieDocument.setLevelQueryTableName(0,treeTableName);
            treeCategorieDocument.setCaptionColumnName(0,treeCaptionField);
            treeCategorieDocument.setCodeCategorie(treeCategory);
            Categorie.get(documentCategory).setTreeDescriptor(treeCategorieDocument);
            System.out.println("chargement d'arbre effectu 0");
            //traitements
            String key=locator.getKey(AjoutMembreTraitement.class,
                        DocumentDataSet.class,"static","ajmembre");
            Traitement t1=(Traitement)locator.getInstance(key,AjoutDocumentTraitement.class.getName(),null);
            ((AjoutDocumentTraitement)t1).setParams("code_document",
                    "code_liste_document",
                    membreListeCategory,null);
            key=locator.getKey(RechercheDocumentTraitement.class,
                        DocumentDataSet.class,"static","rechmembre");
            Traitement t2=(Traitement)locator.getInstance(key,RechercheDocumentTraitement.class.getName(),null);
            treeCategorieDocument.addProcesses(new Traitement[]{t1,t2});
            System.out.println("chargement d'arbre effectu ");
        } catch (Exception alert) {
            alert.printStackTrace();
        }

    }
    /**
     * Central registration run by jbInit for this module, and usable on any other LocalFindModule.
     * The caption calc option is forced to 0 for the whole run and restored in finally, even when
     * a step throws. Some blocks catch and print their own errors. The unguarded addDataSet and
     * Categorie calls instead end init and pass the exception to the caller.
     */
    public static void init(LocalFindModule fm) throws Exception {
        //gestion des parametres des dataSets
        int defct = DefaultCalcFieldManager.getInstance(fm).getCaptionCalcOption();
        DefaultCalcFieldManager.getInstance(fm).setCaptionCalcOption(0);
        try {
            try {
                //ticket
                Table t=Categorie.getCategorieByTable("ticket",fm).getTable();
                Field f=t.getField("etat_ticket",false);
                // The reduced ticket fields are switched on only when the ticket table really has
                // an etat_ticket field.
                if (f!=null){
                    Fticket.setReducedFields();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                Logger.global.info("initialise securite3");
                // The balance dataset is registered by class name; its frame display is added only
                // outside web mode.
                fm.addDataSet(45142, "patrimoine.comptabilite.BalanceDataSet");
                if (!FindModuleProvider.isWebMode()) {
                    Afficheur.addAfficheur(45142, BalanceFrame.getAfficheur());
                }
                // The same GenerateurEtats is given to SuppresseurDoublons and also listed as a
                // process, so both act on one generator.
                GenerateurEtats ge = new GenerateurEtats(fm);
                fm.setProcesses(new Traitement[]{
                        new SuppresseurDoublons(ge),
                        ge,
                        new VideurBalance(fm),
                        new FixeurChampsBalance(fm)
                }, "45142");
                // Reports are keyed by the same string code "45142" as the processes.
                fm.setReports(new Reportable[]{new VersementEnCoursExoReport(), new Etat28Report()}, "45142");
                // The return value is discarded; only the side effects of the call are needed.
                Mouvement.getDataModule(); // categories CODE_MOUVEMENT and CODE_BILAN
                String ccat = "540";
                // Without braces, the if governs only the setProcesses statement. The mailing
                // processes are installed only when nothing is registered for "540" yet, so an
                // existing registration keeps its own processes.
                if (!fm.hasDataSet(ccat))
                fm.setProcesses(new Traitement[]{
                                new NewEmail(fm),
                                new NewSms(fm),
                        new ReplyMail(fm),
                        new SelectionAdresse(fm,null,
                                "telephone_mobile",
                                "Selectionner les numeros"),
                        new SelectionAdresse(fm),
                        new EnvoiCourrierSelectionne(fm),
                        new EnvoiCourrierAffiche(fm),
                        new EnvoiCourrier(fm),
                        new ImpressionCourrier(fm),
                        new ChargeurCourrier(),
                        new ImportateurVisites(fm),
                        new VisiteCourrier(fm),
                        new RelanceCourrier(fm),
                        new RapatrieurCourrier(fm),
                        new HttpMassMailerProcess(fm, "mass mail")
                }, ccat);
            } catch (Exception exp) {
                exp.printStackTrace();
            }
            Categorie c;
            try {
                // No null check here: a missing category raises an exception, which is printed,
                // and init continues.
                c = Categorie.get("14404", fm);
                c.setFindZoomColumns(new String[] {
                    "LIBELLE"});
            } catch (Exception exp) {
                exp.printStackTrace();
            }
              try {
                // 912 and 11111 share one try, so a failure on 912 also skips the 11111 zoom
                // columns.
                c = Categorie.get("912", fm);
                    c.setFindZoomColumns(new String[] {
                        "LIBELLE"
                });
                // Zoom columns are set on the category even though its dataset is added further
                // down.
                c= Categorie.get("11111", fm);
                c.setFindZoomColumns(new String[] {"Nom",  "prenoms"});

              }catch (Exception exp) {
                  exp.printStackTrace();
              }
            // From here on missing categories are skipped by null checks rather than caught
            // exceptions.
            c = Categorie.get(""+TacheDataSet.CODE_CATEGORIE, fm);
            if (c != null)
                c.setFindZoomColumns(new String[] {
                    "objet"});
            c = Categorie.get("46", fm);
            if (c != null)
                c.setFindZoomColumns(new String[] {
                    "LIBELLE"});

            // This lookup has neither a null check nor a try; if the user category is missing, the
            // exception leaves init, though finally still restores the caption option.
            c = Categorie.get(UtilisateurDataSet.CODE_CATEGORIE+"", fm);
            c.setFindZoomColumns(new String[] {
                "Nom",
                "prenom"
            });
            c = Categorie.get("3", fm);
            if (c != null)
                c.setFindZoomColumns(new String[] {
                    "Nom",
                    "prenoms"
            });
            c = Categorie.get("41", fm);
           if (c != null)
               c.setFindZoomColumns(new String[] {
                        "LIBELLE"
            });
            c = Categorie.get(""+CODE_CATEGORIE_ETAT, fm);
            if (c != null)
                c.setFindZoomColumns(new String[] {
                    "LIBELLE"
            });
            c=Categorie.get("30", fm);
           if (c != null)
               c.setFindZoomColumns(new String[] {
                   "LIBELLE"
               });

            //conges
            fm.addDataSet(801, "patrimoine.conges.CongeDataSet");
            fm.addDataSet(11111, "patrimoine.conges.PersonnelDataSet");
            fm.addDataSet(99905, "com.mdalsoft.calendar.JourFerieDataSet");
            fm.addDataSet(804,"patrimoine.conges.MajorationCongeDataSet");
            fm.addDataSet(802,
                    "patrimoine.conges.CongePrisDataSet");
            fm.addDataSet(803,
                    "patrimoine.conges.CongeAcquisDataSet");
            fm.addDataSet(807,
                    "patrimoine.conges.ServiceDataSet");
            //immo
            Categorie.get(4).setTreeDescriptor(new MaterielTreeDescriptor());
            fm.addDataSet(4, "patrimoine.immos.MaterielDataSet");
            if (!FindModuleProvider.isWebMode()) {
                Afficheur.addAfficheur(4, MaterielFrame.getAfficheur());
                Afficheur.addAfficheur(46, MaterielFrame.getRechercheAfficheur());
            }
            fm.addDataSet(41, "patrimoine.immos.LocalDataSet");
            fm.addDataSet(3219943,"patrimoine.immos.NomenclatureDataSet");
            fm.addDataSet(3219942,"patrimoine.immos.MaintenanceDataSet");
            fm.addDataSet(3219941, "patrimoine.immos.AmmortissementDataSet");
            fm.addDataSet(14402, "patrimoine.immos.PanneDataSet");
            fm.addDataSet(47, "patrimoine.immos.PlanAmmortissementDataSet");
            fm.addDataSet(3219945,"patrimoine.immos.InfosSortieDataSet");
            fm.addDataSet(3219944,"patrimoine.immos.MaterielSortiDataSet");
            fm.addDataSet(481,"patrimoine.immos.CumulSortieDataSet");
            fm.addDataSet(3219923,"patrimoine.annuaire.EntrepriseDataSet");
            fm.addDataSet(48,"patrimoine.immos.CumulDataSet");
            fm.addDataSet(14403, "patrimoine.immos.CumulPanneDataSet");
            fm.addDataSet(14404, "patrimoine.immos.CritereMaintenanceDataSet");
            fm.addDataSet(14405, "patrimoine.immos.ConditionMaintenanceDataSet");
            fm.addDataSet(111505, "patrimoine.immos.FamilleImmoDataSet");
            fm.addDataSet(14410,"patrimoine.annuaire.CumulDocument");
            fm.addDataSet(57,"patrimoine.StatVenteDataset");
            //carburant
            fm.addDataSet(11112,"carburant.livraisonDataSet");
            fm.addDataSet(11107,"carburant.carnetDataSet");
            fm.addDataSet(11102,"carburant.chauffeurDataSet");
            fm.addDataSet(11105,"carburant.commandeDataSet");
            fm.addDataSet(11106,"carburant.detailcommandeDataSet");
            fm.addDataSet(11113,"carburant.detaillivraisonDataSet");
            fm.addDataSet(11125,"carburant.detailtransfertDataSet");
            fm.addDataSet(11101,"carburant.fournisseurDataSet");
            fm.addDataSet(11103,"carburant.segmentDataSet");
            fm.addDataSet(11114,"carburant.vehiculeDataSet");
            fm.addDataSet(11119,"carburant.SortieDataSet");
            fm.addDataSet(11110,"carburant.transfertDataSet");
            fm.addDataSet(11116, "carburant.consommationDataSet");
            fm.addDataSet(11104,"carburant.TypesegmentDataSet");
            fm.addDataSet(11108,"carburant.TypecarnetDataSet");
            fm.addDataSet(11115,"carburant.TypevehiculeDataSet");
            fm.addDataSet(11109,"carburant.FeuilleDataSet");
            fm.addDataSet(111401, "carburant.DeplacementDataSet");
            fm.addDataSet(111501, "carburant.CumulConsommationDataSet");
            fm.addDataSet(111502, "carburant.CumulDeplacementDataSet");
            //autres
            fm.addDataSet(510,"patrimoine.annuaire.ProduitDataSet");
            fm.addDataSet(511,"patrimoine.annuaire.InfosProduitDataSet");
            fm.addDataSet(3,"patrimoine.annuaire.AdresseDataSet");
            fm.addDataSet(SelectionAdresseDataSet.CODE_CATEGORIE,"patrimoine.SelectionAdresseDataSet");
            fm.addDataSet(541,"patrimoine.publipostage.ModeleCourrierDataSet");
            fm.addDataSet(541,
                    "patrimoine.publipostage.ModeleCourrierDataSet");
            // A provider object is passed instead of a class name; 3219988 and 10206 each get
            // their own instance.
            fm.addDataSet(3219988,
                new CumulTicketInicateurUMProvider(fm));
            fm.addDataSet(10206, new CumulTicketInicateurUMProvider(fm));
            // Person search and mail/SMS accounts: read by the ticket processes, no class of their own.
            fm.addDataSet(3219924, new SimpleDataSet(fm, "personne", 3219924, "'-1'"));
            fm.addDataSet(3220923, new SimpleDataSet(fm, "mailuseraccount", 3220923, "'-1'"));
              try {
                // When the parameter exists it replaces the static Etatcourrier value; null keeps
                // the current one. Errors are swallowed without printing, unlike the other blocks.
                String emc = fm.getAppliParameters().getParameter(
                    "mdal.fieldetatmodelecourrieretatcourrier");
                if (emc != null)
                  Fetatmodelecourrier.Etatcourrier = emc;
              }
              catch (Exception ex) {
                }
            try{
                // Fully qualified because that class has the same simple name as this one; its
                // failure is printed and registration goes on.
                mailmanager.MainDataModule.init(fm);
            }catch(Exception exp){
                exp.printStackTrace();
            }
              fm.addDataSet(3215005,
                            "patrimoine.grc.OpportuniteDataSet");
            // Started without join, so the state dataset can arrive after init returns; code
            // reading category 171 right after init may not find it yet.
            Thread t = new EtatInitialiserThread(fm);
            t.start();
            dbu.print("creation des taches");
            // TacheDataSet is registered twice, under its category code and under CODE_RECHERCHE.
            fm.addDataSet(TacheDataSet.CODE_CATEGORIE, TacheDataSet.class.getName());
            if (!FindModuleProvider.isWebMode()) {
                Afficheur.addAfficheur(TacheDataSet.CODE_CATEGORIE, TacheFrame.getAfficheur());
            }
            fm.addDataSet(914, "patrimoine.activites.ControleActiviteDataSet");
            fm.addDataSet(TacheDataSet.CODE_RECHERCHE, TacheDataSet.class.getName());
            fm.addDataSet(TicketDataSet.CODE_CATEGORIE,
                            "patrimoine.activites.TicketDataSet");
            fm.addDataSet(3219013,
                          "patrimoine.activites.HistoriqueDelaiTicketDataSet");
            fm.addDataSet(3219014,
                          "patrimoine.activites.HistoriqueTicketDataSet");
            fm.addDataSet(30,
                          "patrimoine.activites.ProjetDataSet");
            fm.addDataSet(9812,
                          "patrimoine.activites.CumulObjectifsProjetDataSet");
            fm.addDataSet(9821,
                          "patrimoine.activites.CumulObjectifsUtilisateur");
            fm.addDataSet(913,
                          "patrimoine.activites.CategorieProjetDataSet");
            fm.addDataSet(985,
                          "patrimoine.activites.PeriodeEvaluationProjetDataSet");
            fm.addDataSet(986,
                           "patrimoine.activites.PeriodeEvaluationUtilisateurDataSet");
            fm.addDataSet(981,
                          "patrimoine.activites.ObjectifProjetDataSet");
            fm.addDataSet(982,
                          "patrimoine.activites.ObjectifUtilisateurDataSet");
           fm.addDataSet(984,
                          "patrimoine.activites.CritereUtilisateurDataSet");
          fm.addDataSet(9912,
                          "patrimoine.activites.CumulDataSet");
          fm.addDataSet(9925,
                      "patrimoine.activites.CumulPrevisionnelDataSet");
          fm.addDataSet(9913,
                          "patrimoine.activites.CumulUtilisateurDataSet");
          fm.addDataSet(9915,
                      "patrimoine.activites.CumulUtilisateurCategorieDataSet");
          fm.addDataSet(9916,
                           "patrimoine.activites.CumulCategorieApresControleDataSet");
          fm.addDataSet(9917,
                          "patrimoine.activites.CumulUtilisateurApresControleDataSet");
            fm.addDataSet(9918,
                          "patrimoine.activites.CumulApresControleDataSet");
            fm.addDataSet(9920,
                          "patrimoine.activites.CumulHierarchiqueActiviteDataSet");
            fm.addDataSet(9924,
                          "patrimoine.activites.CumulFinancierDataSet");
          fm.addDataSet(912,
                          "patrimoine.activites.CategorieTacheDataSet");
          fm.addDataSet(919,
                          "patrimoine.activites.AlarmeDataSet");
          //grc
            fm.addDataSet(DocumentDataSet.CODE_CATEGORIE, "patrimoine.annuaire.DocumentDataSet");
            fm.addDataSet(3315005,
                          "patrimoine.grc.PerformanceOpportuniteDataSet");
            fm.addDataSet(3325005,
                          "patrimoine.grc.OpportunitesTerminalesDataSet");
         try {
            // Trees load last, after every dataset is registered; their errors are printed so init
            // still reaches the finally.
            loadTrees(fm);
        } catch (Exception erreur) {
            erreur.printStackTrace();
        }//fin try
        } finally {DefaultCalcFieldManager.getInstance(fm).setCaptionCalcOption(defct);
         }

    }

    /**
     * Runs from every constructor. It records the first instance in myDM, installs a fresh default
     * provider, and in web mode also registers this module under its session id. Security and
     * required fields share one guard. The default homonym zoom columns are applied again in a
     * separate guard, so they are set even when security setup failed. init(this) has no guard of
     * its own: if it throws, relations, initializers, datasets and cumuls are skipped and the
     * constructor prints the exception.
     */
    private void jbInit() throws Exception {
        Logger.global.info("initialise securite");
        if (myDM == null) {
            myDM = this;
        }
        FindModuleProvider.setDefaultProvider(MainDataModule.getProvider());
        if ( FindModuleProvider.isWebMode()) {
            FindModuleProvider.setProvider(getSessionId(), this);
        }
        LocalFindModule lfm = this;
        try {
            try {
                Logger.global.info("initialise securite1");
                initSecurityModule();
                // Applied before init, whose per-category zoom columns are set afterwards.
                Categorie.setAllFindZoomColums(Dictionnary.getDictionnary().
                                               getDefaultHomonyms());

                Logger.global.info("initialise securite2");
                this.loadRequiredFields();
            } catch (Exception alert) {
                alert.printStackTrace();
            }
            try {Categorie.setAllFindZoomColums(Dictionnary.getDictionnary().
                                               getDefaultHomonyms());
            }
          catch (Exception exp) {
            exp.printStackTrace();
          }
            init(this);
             try {
                loadRelations();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                loadInitializableByModule();
            } catch (Exception ex1) {
                ex1.printStackTrace();
            }
            try {
                loadDataSets();
            } catch (Exception ex0) {
                ex0.printStackTrace();
            }
            try {
                loadCumuls();
            } catch (Exception ex1) {
                ex1.printStackTrace();
            }
        } catch (Throwable e) {
            throw e;
        }
    }


    /**
     * Inserts code i with label "lib" + i for every i from 3144 up to 199999, which is 200000 −
     * 3144 = 196856 rows. Each row is committed on its own, so a failure leaves all earlier rows
     * stored. The statement is closed in finally either way.
     */
    void inserepages() throws Exception {
        int i=0;
        PreparedStatement st=getDatabase().createPreparedStatement("insert into pageweb(code,libelle) values (?,?)");
        try {
        for(i=3144;i<200000;i++){
            st.setInt(1,i);
            st.setString(2,"lib"+i);
            st.executeUpdate();
            getDatabase().commit();
        }
        } finally {
            st.close();
        }
    }


    /**
     * Returns a new provider on each call; jbInit calls it on every construction, so each new
     * module installs a fresh default provider.
     */
    public static FindModuleProvider getProvider(){
        return new MyFindModuleProvider();
    }
}
