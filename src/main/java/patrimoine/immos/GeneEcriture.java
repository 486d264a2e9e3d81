/*
 * Posts accounting entries (ecritures) for fixed-asset operations that are not yet posted:
 * acquisitions, depreciation allowances, disposals, revaluations, transfers and provisions. Each
 * routine queries the rows whose comptabilise flag is '0' and walks them with first()/next(). For
 * each row it appends balanced or single-sided lines to one shared EcritureDataSet, then sets the
 * flag to '1'. It saves both datasets after every row. The "All" variants scan whole tables, while
 * the variants that take a MaterielDataSet handle only the asset in that dataset's current row,
 * and geneEcriture chains those.
 */
package patrimoine.immos;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.ParameterRow;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.dataset.QueryDescriptor;

import java.awt.event.ActionEvent;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.MemoryManager;
import megasoft.util.TraitementAdapter;

import patrimoine.MainDataModule;

public class GeneEcriture extends TraitementAdapter{
 /**
  * Single entries dataset shared by every routine; getEcriture creates it lazily, each routine
  * opens it and appends rows, and setEcriture stores the same object back afterwards.
  */
 private EcritureDataSet ecriture;
 /**
  * These fields keep the last source dataset each routine walked; each is stored just before that
  * dataset is closed, so a getter returns a closed dataset, or null if the routine never ran.
  */
 private VirementDataSet virement;
 private MaterielDataSet   materiel;
 private ReevaluationDataSet reevaluation;
 private AmmortissementDataSet amortissement;
 private MaterielDataSet materielAcqui;
 
 
 
 /**
  * Sets the label and description shown for this task, then looks up the find module that supplies
  * the database, resource strings and the estVide test used everywhere below.
  */
 public GeneEcriture() {
  this.setLibelle("Generation des ecritures");
  this.setDescription("On genere les ecritures pour toutes les operations (cessions,virement,...)"+
    " pour lesquelles on ne l'a pas encore fait .");
  
  // A lookup failure is only printed, so fm keeps whatever value it had and later calls depend on
  // it.
  try {
   fm = (LocalFindModule)FindModuleProvider.getFindModule();
  }catch(Exception e) {
   e.printStackTrace();
  }
 }
 
 /**
  * Runs the whole-table passes in a fixed order: acquisitions, depreciation, disposals,
  * revaluations, transfers. The first exception stops the remaining passes and is reported through
  * notifyError, but rows already processed stay saved because each pass saves per row.
  */
 public void doAction(ActionEvent e) {
   try {
    acquisitionAll();
    amortissementAll();
    cessionAll();
    reevaluationAll();
    virementAll();
    // Reached only when all five passes return without throwing.
    notifyUser(fm.getDefaultResourceValue("Felicitations"),fm.getDefaultResourceValue("traitement_acheve"));
   }catch(Exception ex) {
    ex.printStackTrace();
     notifyError(fm.getDefaultResourceValue("erreur"),ex);
  }  
 }
 
 /**
  * Posts every pending transfer row. For each one it looks up the asset family whose compte
  * matches the transfer's account to get the depreciation and provision accounts, then writes up
  * to three debit lines and up to three credit lines, all in journal OD with a "vir" reference.
  */
 public void virementAll() throws Exception {
  VirementDataSet vir= new VirementDataSet();
  EcritureDataSet ecrit = getEcriture();
  ecrit.open();
  
  FamilleImmoDataSet fam = new FamilleImmoDataSet();
  
  // Selects only transfers still flagged '0', so rerunning skips the rows this method already
  // marked.
  vir.setQuery(new QueryDescriptor(fm.getDatabase()
  ,"select * from virement where comptabilise = '0' "));
  vir.executeQuery();
  vir.open();
  // The empty check is needed because the loop calls first() and processes a row before it tests
  // next().
  if(vir.getRowCount()==0)
   ; 
  else
   for(vir.first();;) {
    System.out.println("Vir_avt  : "+vir.toString());
    String ref ;
    // The family query is rebuilt for each transfer with a one-column string parameter from
    // parametre; only the first returned row's accounts are used.
    fam.setQuery(new QueryDescriptor(
    fm.getDatabase(),
    "select * from familleimmo where compte = :compte",
    parametre("compte",vir.getString("compte"))
    ));
    fam.executeQuery();
    fam.open();
    String compteAmortis = fam.getString("compte_amortissement");
    String compteProv = fam.getString("compte_provision_depreciation");
    // Debit side, chosen when credit_provision is zero. Example: valeur_brute 1000, amortissement
    // 300, debit_provision 50 gives debit 1000 on the transfer account, debit 300 on the
    // depreciation account and debit 50 on the provision account; the zero-value lines are
    // skipped.
    if(vir.getDouble("credit_provision")==0) {
    ecrit.insertRow(false);
    ecrit.setString("imputation",vir.getString("compte"));
    ecrit.setDouble("debit",vir.getDouble("valeur_brute"));
    ecrit.setDouble("credit",0);    
    ecrit.setString("date_ecriture",vir.getString("date_virement"));
    // The reference and label come from the code column of the row just inserted, read before
    // post, so every line carries its own "vir" plus code value.
    ref="vir"+ecrit.getInt("code");
    ecrit.setString("reference",ref);
    ecrit.setString("journal","OD");
    ecrit.setString("libelle",ref);    
    ecrit.post();
    double amortissement = vir.getDouble("amortissement");
    if(amortissement!=0) {
       ecrit.insertRow(false);
       ecrit.setString("imputation",compteAmortis) ;
       ecrit.setDouble("debit",amortissement);
       ecrit.setDouble("credit",0);    
       ecrit.setString("date_ecriture",vir.getString("date_virement"));
       ecrit.setString("journal","OD");
       ref="vir"+ecrit.getInt("code");
       ecrit.setString("reference",ref);
       ecrit.setString("libelle",ref);
       ecrit.post();
    }
    double provision = vir.getDouble("debit_provision");
    if(provision!=0) {
       ecrit.insertRow(false);
       ecrit.setString("imputation",compteProv);
       ecrit.setDouble("debit",provision);
       ecrit.setDouble("credit",0);    
       ecrit.setString("date_ecriture",vir.getString("date_virement"));
       ecrit.setString("journal","OD");
       ref="vir"+ecrit.getInt("code");
       ecrit.setString("reference",ref);
       ecrit.setString("libelle",ref);
       ecrit.post();
    }
    }
    // Credit side, tested independently of the branch above: a row with both credit_provision and
    // debit at zero gets both sets of lines, and a row with both non-zero gets none.
    if(vir.getDouble("debit")==0) {
    ecrit.insertRow(false);
    ecrit.setString("imputation",vir.getString("compte"));
    ecrit.setDouble("credit",vir.getDouble("valeur_brute"));
    ecrit.setString("date_ecriture",vir.getString("date_virement"));
    ref="vir"+ecrit.getInt("code");
    ecrit.setString("journal","OD");  
    ecrit.setString("reference",ref);
    ecrit.setString("libelle",ref);
    ecrit.post();
    double amort = vir.getDouble("amortissement");
    if(amort!=0) {
     ecrit.insertRow(false);
     ecrit.setString("imputation",compteAmortis) ;
     ecrit.setDouble("credit",amort);
     ecrit.setString("journal","OD");
     ecrit.setString("date_ecriture",vir.getString("date_virement"));
     ref="vir"+ecrit.getInt("code");
     ecrit.setString("reference",ref);
     ecrit.setString("libelle",ref);
     ecrit.post();
    }
     double prov = vir.getDouble("credit");
    if(prov!=0) {
     ecrit.insertRow(false);
     ecrit.setString("imputation",compteProv);
     ecrit.setDouble("credit",prov);
     ecrit.setString("journal","OD");
     ecrit.setString("date_ecriture",vir.getString("date_virement"));
     ref="vir"+ecrit.getInt("code");
     ecrit.setString("reference",ref);
     ecrit.setString("libelle",ref);
     ecrit.post();
    }
    }
    // Marks the transfer as posted whether or not any line was written.
    vir.setString("comptabilise","1");
    vir.post();
    
    // Entries are saved before the flag, and saving happens for each row rather than once at the
    // end.
    ecrit.saveChanges();
    vir.saveChanges();    
    System.out.println("Vir_apr  : "+vir.toString());
    fam.close();
    if(!vir.next())
     break;
  }
  
  // The dataset is stored and then closed, so getVirement hands back a closed dataset.
  setVirement(vir);
  
  vir.close();
  setEcriture(ecrit);
  
 }

 /**
  * Same posting rules as virementAll, limited to pending transfers of one asset.
  */
 public void virement(MaterielDataSet mds ) throws Exception {
  VirementDataSet vir= new VirementDataSet();
  EcritureDataSet ecrit = getEcriture();
  ecrit.open();
  
  FamilleImmoDataSet fam = new FamilleImmoDataSet();
  
  // Passing mds as the parameter source binds :code from the code column of its current row, so
  // the caller must position mds on the asset first.
  vir.setQuery(new QueryDescriptor(fm.getDatabase()
  ,"select * from virement where comptabilise = '0' and code_materiel=:code",mds));
  vir.executeQuery();
  vir.open();
  if(vir.getRowCount()==0)
   ; 
  else
   for(vir.first();;) {
    System.out.println("Vir_avt  : "+vir.toString());
    String ref ;
    fam.setQuery(new QueryDescriptor(
    fm.getDatabase(),
    "select * from familleimmo where compte = :compte",
    parametre("compte",vir.getString("compte"))
    ));
    fam.executeQuery();
    fam.open();
    String compteAmortis = fam.getString("compte_amortissement");
    String compteProv = fam.getString("compte_provision_depreciation");
    if(vir.getDouble("credit_provision")==0) {
    ecrit.insertRow(false);
    ecrit.setString("imputation",vir.getString("compte"));
    ecrit.setDouble("debit",vir.getDouble("valeur_brute"));
    ecrit.setDouble("credit",0);    
    ecrit.setString("date_ecriture",vir.getString("date_virement"));
    ref="vir"+ecrit.getInt("code");
    ecrit.setString("reference",ref);
    ecrit.setString("journal","OD");
    ecrit.setString("libelle",ref);    
    ecrit.post();
    double amortissement = vir.getDouble("amortissement");
    if(amortissement!=0) {
       ecrit.insertRow(false);
       ecrit.setString("imputation",compteAmortis) ;
       ecrit.setDouble("debit",amortissement);
       ecrit.setDouble("credit",0);    
       ecrit.setString("date_ecriture",vir.getString("date_virement"));
       ecrit.setString("journal","OD");
       ref="vir"+ecrit.getInt("code");
       ecrit.setString("reference",ref);
       ecrit.setString("libelle",ref);
       ecrit.post();
    }
    double provision = vir.getDouble("debit_provision");
    if(provision!=0) {
       ecrit.insertRow(false);
       ecrit.setString("imputation",compteProv);
       ecrit.setDouble("debit",provision);
       ecrit.setDouble("credit",0);    
       ecrit.setString("date_ecriture",vir.getString("date_virement"));
       ecrit.setString("journal","OD");
       ref="vir"+ecrit.getInt("code");
       ecrit.setString("reference",ref);
       ecrit.setString("libelle",ref);
       ecrit.post();
    }
    }
    if(vir.getDouble("debit")==0) {
    ecrit.insertRow(false);
    ecrit.setString("imputation",vir.getString("compte"));
    ecrit.setDouble("credit",vir.getDouble("valeur_brute"));
    ecrit.setString("date_ecriture",vir.getString("date_virement"));
    ref="vir"+ecrit.getInt("code");
    ecrit.setString("journal","OD");  
    ecrit.setString("reference",ref);
    ecrit.setString("libelle",ref);
    ecrit.post();
    double amort = vir.getDouble("amortissement");
    if(amort!=0) {
     ecrit.insertRow(false);
     ecrit.setString("imputation",compteAmortis) ;
     ecrit.setDouble("credit",amort);
     ecrit.setString("journal","OD");
     ecrit.setString("date_ecriture",vir.getString("date_virement"));
     ref="vir"+ecrit.getInt("code");
     ecrit.setString("reference",ref);
     ecrit.setString("libelle",ref);
     ecrit.post();
    }
     double prov = vir.getDouble("credit");
    if(prov!=0) {
     ecrit.insertRow(false);
     ecrit.setString("imputation",compteProv);
     ecrit.setDouble("credit",prov);
     ecrit.setString("journal","OD");
     ecrit.setString("date_ecriture",vir.getString("date_virement"));
     ref="vir"+ecrit.getInt("code");
     ecrit.setString("reference",ref);
     ecrit.setString("libelle",ref);
     ecrit.post();
    }
    }
    vir.setString("comptabilise","1");
    vir.post();
    
    ecrit.saveChanges();
    vir.saveChanges();    
    System.out.println("Vir_apr  : "+vir.toString());
    fam.close();
    if(!vir.next())
     break;
  }
  
  setVirement(vir);
  
  vir.close();
  setEcriture(ecrit);
  
 }
 
 
 
 /**
  * Posts every disposal not yet posted (cession_comptabilise '0'). For each asset it reverses the
  * accumulated depreciation and provision against the asset account, moves the remaining net value
  * to the family's disposal-value account, and, when the asset has a disposal result account,
  * books the sale price.
  */
 public void cessionAll() {
  MaterielDataSet mat = new MaterielDataSet();
  mat.setEnCession(true);
  EcritureDataSet ecrit = getEcriture();
  ecrit.open();
  
  FamilleImmoDataSet fam = new FamilleImmoDataSet();
  
  mat.setQuery(new QueryDescriptor(fm.getDatabase(),
  "select * from materiel where cession_comptabilise = '0' "));
  mat.executeQuery();
  mat.open();
  // :code_code_libelle_familleimmo_Famille is bound from the column of that name in the current
  // row of mat, so the family follows the cursor as mat moves.
  fam.setQuery(new QueryDescriptor(fm.getDatabase(),
  "select * from familleimmo where code =:code_code_libelle_familleimmo_Famille",mat));
  System.out.println("    Nbre lignes :"+mat.getRowCount());
  if(mat.getRowCount()==0) ;
  else
   for(mat.first();;) {
    // The first pass runs the query; later passes refresh it so the parameter is re-read from
    // mat's new current row.
    if(fam.isOpen())
     fam.refresh();
    else
     fam.executeQuery();
    fam.open();
    String compteProduitCession = fam.getString("compte_produit_cession");
    String ref;
    fam.getString("compte_valeur_cession");
    double prov = mat.getDouble("provision");
    double amort = mat.getDouble("VALEUR_AMORTIE");
    double brut = mat.getDouble("valeur_brute");
    // Example with brut 1000, amort 100, prov 500: credit 600 on the asset account, debit 100 on
    // the depreciation account and debit 500 on the provision account. Each line is skipped when
    // its amount is zero.
    if(amort+prov!=0) {
     ecrit.insertRow(false);
     ecrit.setString("imputation",mat.getString("CODE_CODE_LIBELLE_COMPTES_COMPTE"));
     ecrit.setDouble("debit",0);
     ecrit.setDouble("credit",amort+prov);
     ecrit.setString("date_ecriture",mat.getString("date_cession"));
     ref = "cession"+ecrit.getInt("code");
     ecrit.setString("reference",ref); ecrit.setString("libelle",ref);  
     ecrit.post();
    }
      
    if(amort!=0) {
     ecrit.insertRow(false);
     ecrit.setString("imputation",fam.getString("compte_amortissement")) ;
     ecrit.setDouble("debit",amort);
     ecrit.setString("date_ecriture",mat.getString("date_cession"));
     ref = "cession"+ecrit.getInt("code");
     ecrit.setString("reference",ref); ecrit.setString("libelle",ref);  
     ecrit.post();
    }
     
     
    if(prov!=0) {
     ecrit.insertRow(false);
     ecrit.setString("imputation",fam.getString("compte_provision_depreciation")) ;
     ecrit.setDouble("debit",prov);
     ecrit.setString("date_ecriture",mat.getString("date_cession"));
     ref = "cession"+ecrit.getInt("code");
     ecrit.setString("reference",ref); ecrit.setString("libelle",ref);  
     ecrit.post();
    }

    // Net book value left after depreciation and provision; with the numbers above it is 1000 -
    // 500 - 100 = 400, credited to the asset account and debited to compte_valeur_cession. When
    // the net value is zero, neither line is written.
    double solde = brut -prov-amort;
   
    if(solde!=0) {
     ecrit.insertRow(false);
     ecrit.setString("imputation",mat.getString("CODE_CODE_LIBELLE_COMPTES_COMPTE")) ;
     ecrit.setDouble("debit",0);
     ecrit.setDouble("credit",solde);
     ecrit.setString("date_ecriture",mat.getString("date_cession"));
     ref = "cession"+ecrit.getInt("code");
     ecrit.setString("reference",ref); ecrit.setString("libelle",ref);  
     ecrit.post();

     ecrit.insertRow(false);
     ecrit.setString("imputation",fam.getString("compte_valeur_cession")) ;
     ecrit.setDouble("debit",solde);
     ecrit.setDouble("credit",0);
     ecrit.setString("date_ecriture",mat.getString("date_cession"));
     ref = "cession"+ecrit.getInt("code");
     ecrit.setString("reference",ref); ecrit.setString("libelle",ref);  
     ecrit.post();
    }
    
    // The sale-price pair is written only when estVide says this account is filled in. The price
    // is credited to the family's compte_produit_cession and debited to this account, under a
    // "ces" reference.
    String compteCession = mat.getString("compte_resultat_cession");
    if(!fm.estVide(compteCession)) {
     ecrit.insertRow(false);
     ecrit.setString("imputation", compteProduitCession);
     ecrit.setDouble("debit",0);
     ecrit.setDouble("credit", mat.getDouble("prix_cession"));
     ecrit.setString("date_ecriture", mat.getString("date_cession"));
     ref ="ces"+ecrit.getInt("code");
     ecrit.setString("reference",ref);
     ecrit.setString("libelle",ref);
     ecrit.post();
     
     ecrit.insertRow(false);
     ecrit.setString("imputation", compteCession);
     ecrit.setDouble("debit", mat.getDouble("prix_cession"));
     ecrit.setDouble("credit",0);
     ecrit.setString("date_ecriture", mat.getString("date_cession"));
     ref ="ces"+ecrit.getInt("code");
     ecrit.setString("reference",ref);
     ecrit.setString("libelle",ref);
     ecrit.post();
    }
    
    mat.getDouble("tva_a_reverser");  
    
    // The flag is set even when every amount was zero and no entry was written.
    mat.setString("cession_comptabilise","1") ;
    mat.post();

 
    ecrit.saveChanges();
    mat.saveChanges();
    
    
    
    if(!mat.next())
     break;
    
   }
  setMateriel(mat);
  mat.close();
  setEcriture(ecrit);
 }
 
 /**
  * Posts the pending revaluations of the asset in the current row of mds; :code is bound from
  * mds's code column. Each row gives exactly one entry on its own account, with no balancing line.
  */
 public void reevaluation(MaterielDataSet mds ) throws Exception {
  ReevaluationDataSet reev = new ReevaluationDataSet();
  EcritureDataSet ecrit = getEcriture();
  ecrit.open(); 
   
  reev.setQuery(new QueryDescriptor(fm.getDatabase(),
  "select * from reevaluation where comptabilise = '0' and code_materiel=:code",mds));
  reev.executeQuery();
  reev.open();
  if(reev.getRowCount()==0);
  else
   for(reev.first();;) {
    ecrit.insertRow(false);
    ecrit.setString("imputation",reev.getString("compte"));
    // Side choice: when the row's credit is 0, valeur_reevaluation is debited; otherwise it is
    // credited. Example: credit 0, valeur_reevaluation 250 gives debit 250 and credit 0.
    if(reev.getDouble("credit")==0) {
     ecrit.setDouble("debit",reev.getDouble("valeur_reevaluation"));
     ecrit.setDouble("credit",0);
    }
    else {
     ecrit.setDouble("debit",0);
     ecrit.setDouble("credit",reev.getDouble("valeur_reevaluation"));
    }
    ecrit.setString("date_ecriture",reev.getString("date_reevaluation"));
    String ref = "ree"+ecrit.getInt("code");
    ecrit.setString("reference",ref); ecrit.setString("libelle",ref);  
    ecrit.post();

    reev.setString("comptabilise","1");
    reev.post();
 
    ecrit.saveChanges();
    reev.saveChanges();
    if(!reev.next()) break;
   }
  setReevaluation(reev);
  reev.close();
  setEcriture(ecrit);
 }
 
 
 
 
 
 
 
 /**
  * Same single-entry rule as reevaluation, over every pending revaluation in the table.
  */
 public void reevaluationAll() throws Exception {
  ReevaluationDataSet reev = new ReevaluationDataSet();
  EcritureDataSet ecrit = getEcriture();
  ecrit.open(); 
 
  reev.setQuery(new QueryDescriptor(fm.getDatabase(),
  "select * from reevaluation where comptabilise = '0' "));
  reev.executeQuery();
  reev.open();
  if(reev.getRowCount()==0);
  else
   for(reev.first();;) {
    ecrit.insertRow(false);
    ecrit.setString("imputation",reev.getString("compte"));
    if(reev.getDouble("credit")==0) {
     ecrit.setDouble("debit",reev.getDouble("valeur_reevaluation"));
     ecrit.setDouble("credit",0);
    }
    else {
     ecrit.setDouble("debit",0);
     ecrit.setDouble("credit",reev.getDouble("valeur_reevaluation"));
    }
    ecrit.setString("date_ecriture",reev.getString("date_reevaluation"));
    String ref = "ree"+ecrit.getInt("code");
    ecrit.setString("reference",ref); ecrit.setString("libelle",ref);  
    ecrit.post();

    reev.setString("comptabilise","1");
    reev.post();
 
    ecrit.saveChanges();
    reev.saveChanges();
    if(!reev.next()) break;
   }
  setReevaluation(reev);
  reev.close();
  setEcriture(ecrit);
 }

 /**
  * Posts the pending depreciation rows of the asset in mat's current row. Each row gives a
  * balanced pair for its DOTATION: credit on the family's depreciation account and debit on its
  * allowance account, dated date_creation.
  */
 public void amortissement(MaterielDataSet mat ) throws Exception {
 AmmortissementDataSet amort = new AmmortissementDataSet();
 EcritureDataSet ecrit = getEcriture();
 ecrit.open();
 FamilleImmoDataSet fam = new FamilleImmoDataSet();  
 // :code is bound from mat's current code; mat is not moved, so every row uses the same asset and
 // family.
 amort.setQuery(new QueryDescriptor(fm.getDatabase(),
 "select * from ammortissement where comptabilise = '0' and CODE_MATERIEL =:code",mat));
 amort.executeQuery();
 amort.open();
 
 System.out.println("     Nb :"+amort.getRowCount()+"  select * from ammortissement where "+"comptabilise"+" = '0' ");
 
 if(amort.getRowCount()==0);
 else
  for(amort.first();;) {
    
   mat.getString("CODE_CODE_LIBELLE_COMPTES_COMPTE");
   // The family is looked up with mat's family code and re-queried each iteration, then closed
   // after the pair is posted.
   fam.setQuery(new QueryDescriptor(
   fm.getDatabase(),"select * from familleimmo where code = :code",
   parametre("code",mat.getString("code_code_libelle_familleimmo_Famille"))));
   fam.executeQuery();
   fam.open();
   String compteAmort = fam.getString("compte_amortissement");
   String compteDotation = fam.getString("compte_dotation_amortissement");
   // Example: DOTATION 120 gives credit 120 on compte_amortissement and debit 120 on
   // compte_dotation_amortissement, both with an "amor" reference.
   ecrit.insertRow(false);
   ecrit.setString("imputation",compteAmort);
   ecrit.setDouble("debit",0);
   ecrit.setDouble("credit",amort.getDouble("DOTATION"));
   ecrit.setString("date_ecriture",amort.getString("date_creation"));
   String  ref = "amor"+ecrit.getInt("code");
   ecrit.setString("reference",ref); ecrit.setString("libelle",ref);
   ecrit.post();
      
   ecrit.insertRow(false);
   ecrit.setString("imputation",compteDotation);
   ecrit.setDouble("debit",amort.getDouble("DOTATION"));
   ecrit.setDouble("credit",0);
   ecrit.setString("date_ecriture",amort.getString("date_creation"));
   ref = "amor"+ecrit.getInt("code");
   ecrit.setString("reference",ref); ecrit.setString("libelle",ref);
   ecrit.post();
      
   amort.setString("comptabilise","1");
   amort.post();
   fam.close();
   
   ecrit.saveChanges();
   amort.saveChanges();
   if(!amort.next())
    break;
  }
 setAmortissement(amort);
 amort.close();
 setEcriture(ecrit);
 }
 
 

 /**
  * Same pairs as amortissement, across every pending depreciation row. For each row it first loads
  * the asset by CODE_MATERIEL and then its family, which supplies the two accounts.
  */
 public void amortissementAll() throws Exception {
 AmmortissementDataSet amort = new AmmortissementDataSet();
 EcritureDataSet ecrit = getEcriture();
 ecrit.open();
 MaterielDataSet mat = new MaterielDataSet();
 FamilleImmoDataSet fam = new FamilleImmoDataSet();  
 amort.setQuery(new QueryDescriptor(fm.getDatabase(),
 "select * from ammortissement where comptabilise = '0' "));
 amort.executeQuery();
 amort.open();
 
 System.out.println("     Nb :"+amort.getRowCount()+"  select * from ammortissement where "+"comptabilise"+" = '0' ");
 
 if(amort.getRowCount()==0);
 else
  for(amort.first();;) {
   // Asset and family queries are rebuilt for each depreciation row and closed at the end of the
   // iteration, so each row uses its own asset's accounts.
   mat.setQuery(new QueryDescriptor(
   fm.getDatabase(),"select * from materiel where CODE = :code",
   parametre("code",amort.getString("CODE_MATERIEL"))));
      mat.executeQuery();
      mat.open();
      mat.getString("CODE_CODE_LIBELLE_COMPTES_COMPTE");
      fam.setQuery(new QueryDescriptor(
      fm.getDatabase(),"select * from familleimmo where code = :code",
      parametre("code",mat.getString("code_code_libelle_familleimmo_Famille"))));
      fam.executeQuery();
      fam.open();
      String compteAmort = fam.getString("compte_amortissement");
      String compteDotation = fam.getString("compte_dotation_amortissement");
      ecrit.insertRow(false);
      ecrit.setString("imputation",compteAmort);
      ecrit.setDouble("debit",0);
      ecrit.setDouble("credit",amort.getDouble("DOTATION"));
      ecrit.setString("date_ecriture",amort.getString("date_creation"));
      String  ref = "amor"+ecrit.getInt("code");
      ecrit.setString("reference",ref); ecrit.setString("libelle",ref);
      ecrit.post();
      
      ecrit.insertRow(false);
      ecrit.setString("imputation",compteDotation);
      ecrit.setDouble("debit",amort.getDouble("DOTATION"));
      ecrit.setDouble("credit",0);
      ecrit.setString("date_ecriture",amort.getString("date_creation"));
      ref = "amor"+ecrit.getInt("code");
      ecrit.setString("reference",ref); ecrit.setString("libelle",ref);
      ecrit.post();
      
      amort.setString("comptabilise","1");
      amort.post();
      mat.close();
      fam.close();
      
      ecrit.saveChanges();
      amort.saveChanges();
      if(!amort.next())
       break;
 }
 setAmortissement(amort);
 amort.close();
 setEcriture(ecrit);
 }
 
 /**
  * Copies each pending provision row of the asset in mds's current row into one entry, taking the
  * account, debit and credit exactly as stored, with a "prov" reference. Unlike the other routines
  * it does not store the entries dataset back through setEcriture.
  */
 public void provision(MaterielDataSet mds) throws Exception{
  ProvisionDataSet prov = new ProvisionDataSet();
  EcritureDataSet ecrit = getEcriture();
  ecrit.open();
  prov.setQuery(new QueryDescriptor(fm.getDatabase(),
  "select * from provision where comptabilise = '0' and code_materiel =:code",mds));
  prov.executeQuery();
  prov.open();  
  if(prov.getRowCount()==0);
  else
   for(prov.first();;) {
    // No balancing line is generated; the provision rows themselves carry the debit and credit
    // amounts.
    ecrit.insertRow(false);
    ecrit.setString("imputation",prov.getString("compte"));
    ecrit.setDouble("debit",prov.getDouble("debit"));
    ecrit.setDouble("credit",prov.getDouble("credit"));
    ecrit.setString("date_ecriture",prov.getString("date_creation"));
    String ref = "prov"+ecrit.getInt("code");
    ecrit.setString("reference",ref);
    ecrit.setString("libelle",ref);
    ecrit.post();
  
    prov.setString("comptabilise","1");
    prov.post();
 
    ecrit.saveChanges();
    prov.saveChanges();
    if(!prov.next())
     break;
   }
  prov.close();

 }
 
 /**
  * Same direct copy as provision, over every pending provision row; doAction does not include this
  * pass.
  */
 public void provisionAll() throws Exception{
  ProvisionDataSet prov = new ProvisionDataSet();
  EcritureDataSet ecrit = getEcriture();
  ecrit.open();
  prov.setQuery(new QueryDescriptor(fm.getDatabase(),
  "select * from provision where comptabilise = '0' "));
  prov.executeQuery();
  prov.open();  
  if(prov.getRowCount()==0);
  else
   for(prov.first();;) {
    ecrit.insertRow(false);
    ecrit.setString("imputation",prov.getString("compte"));
    ecrit.setDouble("debit",prov.getDouble("debit"));
    ecrit.setDouble("credit",prov.getDouble("credit"));
    ecrit.setString("date_ecriture",prov.getString("date_creation"));
    String ref = "prov"+ecrit.getInt("code");
    ecrit.setString("reference",ref);
    ecrit.setString("libelle",ref);
    ecrit.post();
  
    prov.setString("comptabilise","1");
    prov.post();
 
    ecrit.saveChanges();
    prov.saveChanges();
    if(!prov.next())
     break;
   }
  prov.close();

 }



 /**
  * Posts every asset whose acquisition is pending and has an acquisition account. Each asset
  * yields a pair for VALEUR_ACHAT: debit on the asset account and credit on compte_acquisition,
  * dated DATE_ACQUISITION.
  */
 public void acquisitionAll() {
  MaterielDataSet mat = new MaterielDataSet();
  EcritureDataSet ecrit = getEcriture();
  ecrit.open();
  
  // The null and >= '1' filters keep out assets without an acquisition account, which
  // acquisition() checks through estVide instead.
  mat.setQuery(new QueryDescriptor(fm.getDatabase(),
  "select * from materiel where comptabilise = '0' and compte_acquisition is not null and compte_acquisition>='1' "));  
  mat.executeQuery();
  mat.open();

  // On no rows, the method closes mat and returns early, so neither setMaterielAcqui nor
  // setEcriture runs.
  if(mat.getRowCount()==0) {
   mat.close();
   return;
  }
  for(mat.first();;) {
   // Example: VALEUR_ACHAT 900 and compte_acquisition 5654 give debit 900 on
   // CODE_CODE_LIBELLE_COMPTES_COMPTE and credit 900 on 5654, each with an "acqu" reference.
   ecrit.insertRow(false);
   ecrit.setString("imputation",mat.getString("CODE_CODE_LIBELLE_COMPTES_COMPTE"));
   ecrit.setDouble("debit",mat.getDouble("VALEUR_ACHAT"));
   ecrit.setDouble("credit",0);
   ecrit.setString("date_ecriture",mat.getString("DATE_ACQUISITION"));
   String ref = "acqu"+ecrit.getInt("code");
   ecrit.setString("reference",ref); ecrit.setString("libelle",ref);  
   ecrit.post();
   
   ecrit.insertRow(false);
   ecrit.setString("imputation",mat.getString("compte_acquisition"));
   ecrit.setDouble("debit",0);
   ecrit.setDouble("credit",mat.getDouble("VALEUR_ACHAT"));
   ecrit.setString("date_ecriture",mat.getString("DATE_ACQUISITION"));
   ref = "acqu"+ecrit.getInt("code");
   ecrit.setString("reference",ref); ecrit.setString("libelle",ref);  
   ecrit.post();
 
   mat.setString("comptabilise","1");
   mat.post();
 
   ecrit.saveChanges();
   mat.saveChanges();
   if(!mat.next())
    break;
  }
  setMaterielAcqui(mat);
  mat.close();
  setEcriture(ecrit);
 }

 

 /**
  * Works only on the current row of mat. It writes nothing when mat has no rows, no acquisition
  * account or an acquisition already posted (comptabilise 1).
  */
 public void acquisition(MaterielDataSet mat ) throws Exception{
  EcritureDataSet ecrit = getEcriture();
  ecrit.open();
  if(mat.getRowCount()==0) 
   return;
  if(fm.estVide(mat.getString("compte_acquisition")))
   return;
  if("1".equals(mat.getString("comptabilise")))
   return;
   // Same debit/credit pair as acquisitionAll, after which the asset row itself is flagged and
   // saved.
   ecrit.insertRow(false);
   ecrit.setString("imputation",mat.getString("CODE_CODE_LIBELLE_COMPTES_COMPTE"));
   ecrit.setDouble("debit",mat.getDouble("VALEUR_ACHAT"));
   ecrit.setDouble("credit",0);
   ecrit.setString("date_ecriture",mat.getString("DATE_ACQUISITION"));
   String ref = "acqu"+ecrit.getInt("code");
   ecrit.setString("reference",ref); ecrit.setString("libelle",ref);  
   ecrit.post();
   
   ecrit.insertRow(false);
   ecrit.setString("imputation",mat.getString("compte_acquisition"));
   ecrit.setDouble("debit",0);
   ecrit.setDouble("credit",mat.getDouble("VALEUR_ACHAT"));
   ecrit.setString("date_ecriture",mat.getString("DATE_ACQUISITION"));
   ref = "acqu"+ecrit.getInt("code");
   ecrit.setString("reference",ref); ecrit.setString("libelle",ref);  
   ecrit.post();
 
   mat.setString("comptabilise","1");
   mat.post();
 
   ecrit.saveChanges();
   mat.saveChanges();
  
 } 


 /**
  * Posts everything pending for the asset in mds's current row, in this order: acquisition,
  * transfers, revaluations, provisions, depreciation. All five calls bind :code from the same row.
  * An exception stops the remaining steps, and what earlier steps saved stays.
  */
 public void geneEcriture(MaterielDataSet mds) throws Exception{
  acquisition(mds);
  virement(mds);
  reevaluation(mds);
  provision(mds);
  amortissement(mds);
 }
 
 
  /**
   * Test harness: starts the memory manager, opens a data module on a MySQL connection, inserts
   * one asset from the paired field and value arrays, runs acquisitionAll and prints the resulting
   * entries.
   */
  public static void main(String[]args) {
  try {
   MemoryManager mm =  new MemoryManager();
   mm.start();
   LocalFindModule lfm = MainDataModule.getDataModule("jdbc:mysql://db.example/bdcarburant?user=root&password=CHANGE_ME","","","com.mysql.jdbc.Driver");
   GeneEcriture gen = new GeneEcriture();
   MaterielDataSet mds = new MaterielDataSet();
    String[]champs = {"valeur_brute","DATE_ACQUISITION","TVA_ACHAT","zoom_code_46_compose",
     "LIBELLE","provision","CODE_CODE_LIBELLE_COMPTES_COMPTE","code_code_libelle_familleimmo_Famille",
     "VALEUR_AMORTIE","VALEUR_ACHAT","amortissement_debut_exercice",
     "compte_debut_exercice","comptabilise","prix_cession","date_cession","compte_acquisition"};
    String[]valeurs = {"1000","20/04/2004","187",""," racine ","500","10000000006","212","100","900","1111",
     "1111","0","1100","22/09/2002","5654"};
    // champs and valeurs are paired by position, so the two arrays must stay the same length and
    // in the same order.
    lfm.testInsert(mds,champs,valeurs);
    gen.acquisitionAll();
    GeneEcriture.printDatSet(gen.getEcriture());
  }catch(Exception e) {
   e.printStackTrace();
  }
 }
 
 public void setEcriture(EcritureDataSet newEcriture) {
  ecriture = newEcriture;
 }
 
 /**
  * Lazily creates the shared entries dataset on first use; it never returns null.
  */
 public EcritureDataSet getEcriture() {
  if(ecriture==null)
   ecriture = new EcritureDataSet();
  return ecriture;
 }
 public void setVirement(VirementDataSet newVirement) {
  virement = newVirement;
 }
 
 public VirementDataSet getVirement() {
  return virement;
 }
 public void setMateriel(MaterielDataSet newMateriel) {
  materiel = newMateriel;
 }
 
 public MaterielDataSet getMateriel() {
  return materiel;
 }
 public void setReevaluation(ReevaluationDataSet newReevaluation) {
  reevaluation = newReevaluation;
 }
 
 public ReevaluationDataSet getReevaluation() {
  return reevaluation;
 }
 public void setAmortissement(AmmortissementDataSet newAmortissement) {
  amortissement = newAmortissement;
 }
 
 public AmmortissementDataSet getAmortissement() {
  return amortissement;
 }
 public void setMaterielAcqui (MaterielDataSet newMaterielAcqui) {
  materielAcqui = newMaterielAcqui;
 }
 
 public MaterielDataSet getMaterielAcqui() {
  return materielAcqui;
 }
 
 /**
  * Builds a one-column string ParameterRow whose column name must match the :name placeholder in
  * the query it is passed to.
  */
 private static ParameterRow parametre(String nom, String valeur) {
  ParameterRow row = new ParameterRow();
  row.addColumn(nom, Variant.STRING);
  row.setString(nom, valeur);
  return row;
 }
 
 /**
  * Prints each row of a dataset with its zero-based index. A null dataset prints a notice, and an
  * empty one prints nothing.
  */
 public static void printDatSet(DataSet mds ) {
  int i = 0;
  if(mds==null) {
   System.out.println("   Dataset null   ");
   return;
  }
  // The dataset is opened first so that an unopened dataset can still be counted and walked.
  mds.open();
  if(mds.getRowCount()==0)
   return;
  mds.first();
  while(true) {   
   System.out.println( "Elt "+i+" : "+mds.toString());
   if(!mds.next())
    break;
   i++;
  }
 }
 
}
