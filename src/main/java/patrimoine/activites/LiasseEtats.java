/*
 * Builds a set of HTML reports for the tasks whose date_debut falls in a date range, optionally
 * limited to the poste codes that start with a given prefix. genereLiasse first calls makeDir,
 * which creates a folder for this run under MainClass.getReportPath() and stores its path in
 * baseDir. It then writes one detail listing from dataset 911 and a series of grouped-total
 * reports from the CumulDataSet and CumulFinancierDataSet categories, all into that folder. Each
 * grouped report reconfigures its category's Table, calls updateStructure, builds a LogicalTerm of
 * filters and fetches a result dataset from the find module fm. okPerformed is the dialog entry
 * point that reads the three declared parameters, and main runs the same chain with fixed values.
 */
package patrimoine.activites;

import InterGest.util.Messager;

import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;

import java.awt.event.ActionEvent;
import java.io.File;

import megasoft.search.Categorie;
import megasoft.search.ComparatorTerm;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.search.LogicalTerm;
import megasoft.search.Reporter;
import megasoft.search.Table;
import megasoft.util.AwtUtils;
import megasoft.util.ReportableAdapter;
import megasoft.util.dbu;

import patrimoine.MainClass;

/**
 * Report entry that produces the whole set of files in one run; the find module it queries is held
 * in the inherited field fm, set by the constructor.
 */
public class LiasseEtats extends ReportableAdapter
{
	/**
	 * Name of the lookup column that shows the task's responsible person. Used as a listed column
	 * in genereDetails and as the header column of every Reporter.doReport call.
	 */
	String respEditor;
    /**
     * Declares three parameters, read by position in okPerformed (0 is the start date, 1 the end
     * date, 2 the poste code). Also resolves respEditor: field initializers run before this body,
     * so responsable already holds "code_responsable" here even though it is declared further
     * down. The editor name that category 911 gives for that field is then swapped for the find
     * module's calculated label column.
     */
    public LiasseEtats(LocalFindModule lfm)throws Exception
    {
        this.setLibelle(trans("liasse etats"));
        this.setParametres(new String[]
        				   { "date_debut", "date_fin", "code_poste"
                           }, true);
        Categorie macat=Categorie.get("911");
        this.fm=lfm;
        respEditor =macat.getFieldEditorName(responsable);
        /**
         * lookup au lieu du champ lui meme
         */
        respEditor=lfm.getLibelleCalcColumn(respEditor);
    }
    
    /**
     * Field name of the responsible person, used by the constructor and by
     * genereCumulsUtilisateurJour; the other methods write "code_responsable" literally.
     */
    String responsable="code_responsable"; 
    /**
     * Path of the current run's folder, ending with the platform file separator; set by makeDir.
     */
    String dir;
    /**
     * Uses the find module returned by FindModuleProvider, which must be a LocalFindModule or the
     * cast fails with ClassCastException.
     */
    public LiasseEtats()throws Exception
    {
    	this((LocalFindModule)FindModuleProvider.getFindModule());
    }
    
    /**
     * Names the folder after the range and the poste: each '/' becomes '_', so start dd/mm/yyyy,
     * end dd/mm/yyyy and poste "1" give "liasse_dd_mm_yyyy_dd_mm_yyyy_1" plus a separator, under
     * the report path. File.mkdir creates only this last level, so the report path itself must
     * already exist. An existing folder is reused, and files in it with the same names are written
     * again. baseDir is updated at the end, and every generator builds its file names from it.
     */
    void makeDir(String dateDebut,String dateFin,String codePoste)throws Exception
    {
    	String debut=dateDebut.replace('/','_');
    	String fin=dateFin.replace('/','_');
    	dir="liasse_"+debut+"_"+fin+"_"+codePoste+System.getProperty("file.separator");
    	dir=MainClass.getReportPath()+dir;
    	dbu.print(dir);
    	File f=new File(dir);
    	if(!f.exists())f.mkdir();
    	baseDir=dir;
    }
    
    /**
     * Runs every report in a fixed order; the first exception stops the run, and the files already
     * written stay on disk. makeDir has to come first, because until it runs baseDir is still null
     * and each file name would start with "null".
     */
    public void genereLiasse(String dateDebut,String dateFin,String codePoste)throws Exception
    {
    	// A null poste becomes "", so every later filter codePoste+"%" turns into "%" and, through
    	// like, matches every poste code.
    	if(codePoste==null)codePoste="";
    	
    	makeDir(dateDebut,dateFin,codePoste);
    	genereDetails(dateDebut,dateFin,codePoste);
    	// The catbase "1" and "3" keep only categories whose code starts with that prefix; the
    	// label goes into the file name and, for the per-day report, into the title.
    	genereCumulsUtilisateur(dateDebut,dateFin,codePoste,"1","Production");
    	genereCumulsUtilisateur(dateDebut,dateFin,codePoste,"3","Infractions");
    	genereCumulsProjets(dateDebut,dateFin,codePoste,"1","Production");
    	genereCumulsActivites(dateDebut,dateFin,codePoste);
        genereCumulsUtilisateurJour(dateDebut,dateFin,codePoste,"1","Production");
        genereCumulsUtilisateurJour(dateDebut,dateFin,codePoste,"3","Infractions");
        genereCumulsProjetActivites(dateDebut,dateFin,codePoste);
        genereCumulsUtilisateurProjet(dateDebut,dateFin,codePoste,"1","Production");
        genereCumulsUtilisateurActivites(dateDebut,dateFin,codePoste);
        
        // The returned dataset is not kept; the call is made once, before the five financial
        // reports below.
        fm.getDataSet(CumulFinancierDataSet.CODE_CATEGORIE);
		genereCumulsFinanciersProjets(dateDebut,dateFin,codePoste);
		genereCumulsFinanciersActivites(dateDebut,dateFin,codePoste);
    	genereCumulsFinanciersProjetsActivites(dateDebut,dateFin,codePoste);
    	genereCumulsFinanciersUtilisateursActivites(dateDebut,dateFin,codePoste);
    	genereCumulsFinanciersUtilisateursProjets(dateDebut,dateFin,codePoste);
    }
    	
    	/**
    	 * Initialized from dir when the object is built, which is still null then; only makeDir
    	 * gives it a usable value, so call genereLiasse or makeDir before any genere method.
    	 */
    	String baseDir=dir;
    	/**
    	 * Lists every task of the range, row by row, with a fixed set of columns that includes the
    	 * responsible person's label. Unlike the grouped reports, it sends the dates through
    	 * AwtUtils.getDbDate and sets SQL text directly on dataset 911.
    	 */
    	public void genereDetails(String dateDebut,String dateFin,String codePoste)throws Exception
    	{
        
        LocalFindModule lfm=fm;
        
        QueryDataSet qds=lfm.getDataSet(911);
        // The dataset is closed before setQuery so that the new query replaces the previous one
        // and is opened again by executeQuery.
        qds.close();
        // The three arrays are parallel by index: field, quoted value, operator. With a poste the
        // condition becomes date_debut >= start, date_debut <= end and code_poste_responsable like
        // 'prefix%'. Single quotes in the poste are doubled, so O'N is sent as 'O''N%'.
        if(!lfm.estVide(codePoste))
        	qds.setQuery(new QueryDescriptor(lfm.getDatabase(),
        		"select * from tache where "+LocalFindModule.getStaticQueryCondition(
				new String[]{"date_debut","date_debut","code_poste_responsable"},
				new String[]{"'"+AwtUtils.getDbDate(dateDebut)+"'","'"+AwtUtils.getDbDate(dateFin)+"'","'"+codePoste.replace("'","''")+"%'"},
				new String[]{">=","<="," like "
        }
        )));
        else
        	qds.setQuery(new QueryDescriptor(lfm.getDatabase(),
        		"select * from tache where "+LocalFindModule.getStaticQueryCondition(
				new String[]{"date_debut","date_debut"},
				new String[]{"'"+AwtUtils.getDbDate(dateDebut)+"'","'"+AwtUtils.getDbDate(dateFin)+"'","'"+codePoste+"%'"},
				new String[]{">=","<="
        }
        )));
        
        // The file is activites_du_<start>_au_<end>.html, with '/' replaced the same way as in
        // makeDir. The listed column names are turned into field numbers of qds by
        // lfm.getFieldNumber before being handed to Reporter.createReport.
        qds.executeQuery();
        Reporter.createReport(baseDir+"activites"+"_du_"+dateDebut.replace('/','_')+"_au_"+dateFin.replace('/','_')+".html",
			"Activit s du "+dateDebut+" au "+dateFin,
			qds,"-1",2, 
			lfm.
      	getFieldNumber(qds,
			new String[]{"code","objet","date_debut","duree","nombre_unites","memo_Difficultes Rencontrees","ZOOM_CODE_171_ETAT","LIBELLE CATEGORIE","LIBELLE PROJET","memo_Notes",respEditor
			}
		), 911,8);
        
    	}
    	
        /**
         * Same as the five-argument version with no category prefix and an empty label, which
         * gives the file name Cumuls__par_utilisateur_du_..., with two underscores.
         */
        public void genereCumulsUtilisateur(String dateDebut,String dateFin,String codePoste)throws Exception
        {
        	genereCumulsUtilisateur(dateDebut,dateFin,codePoste,"","");
        }
    	
    	
    	/**
    	 * Totals per responsable, using the dataset's own doReport. The table's selected fields
    	 * and group by clause are set, and updateStructure called, before getResultDataSet builds
    	 * the query, so the totals are grouped by this report's field only. The date strings go
    	 * into ComparatorTerm as received, without the getDbDate conversion used in genereDetails.
    	 */
    	public void genereCumulsUtilisateur(String dateDebut,String dateFin,String codePoste,String catbase,String label)throws Exception
    	{
		LocalFindModule lfm=fm;
		Categorie currentCategorie=Categorie.get(CumulDataSet.CODE_CATEGORIE);
                Table t=currentCategorie.getTable();
                t.setSelectedFieldsString("code_responsable");
                t.setFinalClause(" group by code_responsable");
                currentCategorie.updateStructure();
	             
            LogicalTerm criteres=new LogicalTerm();
            criteres.setCodeCategorie(currentCategorie.getCode());
            ComparatorTerm ct=new ComparatorTerm("date_debut",dateDebut,">=");
            criteres.add(ct);
            ct=new ComparatorTerm("date_debut",dateFin,"<=");
            criteres.add(ct);
			// Only a non-empty catbase adds the category filter, so "1" keeps categories like '1%'
			// and "" keeps every category.
			if(!lfm.estVide(catbase))
            {
            	ct=new ComparatorTerm("zoom_code_912_Categorie",catbase+"%"," like ");
            	criteres.add(ct);
			}
            ct=new ComparatorTerm("code_poste_responsable",codePoste+"%"," like "); 
            criteres.add(ct);
		 
	 
		// The cast assumes the find module returns a CumulDataSet for the
		// CumulDataSet.CODE_CATEGORIE criteria; any other type throws ClassCastException.
		CumulDataSet qds=(CumulDataSet)lfm.
		getResultDataSet(criteres,true);
            qds.setDefaultReportFileName(baseDir+"Cumuls_"+label+"_par_utilisateur_du_"+dateDebut.replace('/','_')+"_au_"+dateFin.replace('/','_')+".html");
            qds.doReport();
    	}
    	
        /**
         * Totals per activity category for the range and poste prefix, with no category filter,
         * written through the dataset's own doReport.
         */
        public void genereCumulsActivites(String dateDebut,String dateFin,String codePoste)throws Exception
        {
		LocalFindModule lfm=fm;
		Categorie currentCategorie=Categorie.get(CumulDataSet.CODE_CATEGORIE);
                Table t=currentCategorie.getTable();
                t.setSelectedFieldsString("zoom_code_912_Categorie");
                t.setFinalClause(" group by zoom_code_912_Categorie");
                currentCategorie.updateStructure();
	             
            LogicalTerm criteres=new LogicalTerm();
            criteres.setCodeCategorie(currentCategorie.getCode());
            ComparatorTerm ct=new ComparatorTerm("date_debut",dateDebut,">=");
            criteres.add(ct);
            ct=new ComparatorTerm("date_debut",dateFin,"<=");
            criteres.add(ct);
          	
            ct=new ComparatorTerm("code_poste_responsable",codePoste+"%"," like "); 
            criteres.add(ct);
		 
	 
		CumulDataSet qds=(CumulDataSet)lfm.
		getResultDataSet(criteres,true);
            qds.setDefaultReportFileName(baseDir+"Cumuls_par_categories_du_"+dateDebut.replace('/','_')+"_au_"+dateFin.replace('/','_')+".html");
            qds.doReport();
    	}
    	
    	/**
    	 * Financial totals for each project and category pair, written as a flat report by the
    	 * dataset's doReport. sel is reused for both the selected fields and the group by, so the
    	 * two always stay in step.
    	 */
    	public void genereCumulsFinanciersProjetsActivites(String dateDebut,String dateFin,String codePoste)throws Exception
    	{
		LocalFindModule lfm=fm;
		Categorie currentCategorie=Categorie.get(CumulFinancierDataSet.CODE_CATEGORIE);
                Table t=currentCategorie.getTable();
                String sel="zoom_code_30_projet,zoom_code_912_Categorie";
        t.setSelectedFieldsString(sel);
                t.setFinalClause(" group by "+sel);
	                
                currentCategorie.updateStructure();
	             
                LogicalTerm criteres=new LogicalTerm();
                criteres.setCodeCategorie(currentCategorie.getCode());
                ComparatorTerm ct=new ComparatorTerm("date_debut",dateDebut,">=");
                criteres.add(ct);
                ct=new ComparatorTerm("date_debut",dateFin,"<=");
                criteres.add(ct);
                ct=new ComparatorTerm("code_poste_responsable",codePoste+"%"," like "); 
                criteres.add(ct);
                // The COUT >= 0 term is added to all five financial reports, and it keeps only
                // rows whose cost is zero or more.
                ct=new ComparatorTerm("COUT","0",">="); 
                criteres.add(ct);
		 
	 
		CumulFinancierDataSet qds=(CumulFinancierDataSet)lfm.
		getResultDataSet(criteres,true);
                qds.setDefaultReportFileName(baseDir+"Cumuls_financiers_par_projets_et_par_activites_du_"+dateDebut.replace('/','_')+"_au_"+dateFin.replace('/','_')+".html");
                qds.doReport();
		
    	}
    	
    	
    	/**
    	 * Time totals for each project and category pair, filtered only by date range and poste
    	 * prefix.
    	 */
    	public void genereCumulsProjetActivites(String dateDebut,String dateFin,String codePoste)throws Exception
    	{
		LocalFindModule lfm=fm;
		Categorie currentCategorie=Categorie.get(CumulDataSet.CODE_CATEGORIE);
                Table t=currentCategorie.getTable();
                t.setSelectedFieldsString("zoom_code_30_projet,zoom_code_912_Categorie");
                t.setFinalClause(" group by zoom_code_30_projet,zoom_code_912_Categorie");
	                
                currentCategorie.updateStructure();
	             
                LogicalTerm criteres=new LogicalTerm();
                criteres.setCodeCategorie(currentCategorie.getCode());
                ComparatorTerm ct=new ComparatorTerm("date_debut",dateDebut,">=");
                criteres.add(ct);
                ct=new ComparatorTerm("date_debut",dateFin,"<=");
                criteres.add(ct);
                ct=new ComparatorTerm("code_poste_responsable",codePoste+"%"," like "); 
                criteres.add(ct);
		 
	 
		CumulDataSet qds=(CumulDataSet)lfm.
		getResultDataSet(criteres,true);
                qds.setDefaultReportFileName(baseDir+"Cumuls_par_projets_et_par_activites_du_"+dateDebut.replace('/','_')+"_au_"+dateFin.replace('/','_')+".html");
                qds.doReport();
		
    	}
    	
    	
    	/**
    	 * Financial totals grouped by category and responsable. They are shown through
    	 * Reporter.doReport, with the responsible person's label as the header column, each
    	 * category label as the detail column, and COUT_TOTAL and GAIN_TOTAL as the totals.
    	 */
    	public void genereCumulsFinanciersUtilisateursActivites(String dateDebut,String dateFin,String codePoste)throws Exception
    	{
		LocalFindModule lfm=fm;
		Categorie currentCategorie=Categorie.get(CumulFinancierDataSet.CODE_CATEGORIE);
                Table t=currentCategorie.getTable();
                String sel="zoom_code_912_Categorie,code_responsable";
        t.setSelectedFieldsString(sel);
                t.setFinalClause(" group by "+sel);
	                
                currentCategorie.updateStructure();
	             
                LogicalTerm criteres=new LogicalTerm();
                criteres.setCodeCategorie(currentCategorie.getCode());
                ComparatorTerm ct=new ComparatorTerm("date_debut",dateDebut,">=");
                criteres.add(ct);
                ct=new ComparatorTerm("date_debut",dateFin,"<=");
                criteres.add(ct);
                ct=new ComparatorTerm("code_poste_responsable",codePoste+"%"," like "); 
                criteres.add(ct);
                ct=new ComparatorTerm("COUT","0",">="); 
                criteres.add(ct);
		 
	 
		CumulFinancierDataSet qds=(CumulFinancierDataSet)lfm.
		getResultDataSet(criteres,true);
                qds.setDefaultReportFileName(baseDir+"Cumuls_financiers_par_utilisateurs_et_par_activites_du_"+dateDebut.replace('/','_')+"_au_"+dateFin.replace('/','_')+".html");
                // The header and detail columns must be columns of the result dataset; respEditor
                // is the lookup column resolved in the constructor.
                String enteteDescriptor=respEditor;
                String detailDescriptor="LIBELLE CATEGORIE";
                String showColumns[]={"COUT_TOTAL","GAIN_TOTAL"};
                String titre="Cumuls financiers par utilisateurs et par activites du "+dateDebut+" au "+dateFin;
                Reporter.doReport(qds,enteteDescriptor,detailDescriptor,showColumns,titre);
	 
    	}
    	
    	
    	/**
    	 * Financial totals grouped by project and responsable, showing cost and gain totals for
    	 * each project under each user.
    	 */
    	public void genereCumulsFinanciersUtilisateursProjets(String dateDebut,String dateFin,String codePoste)throws Exception
    	{
		LocalFindModule lfm=fm;
		Categorie currentCategorie=Categorie.get(CumulFinancierDataSet.CODE_CATEGORIE);
                Table t=currentCategorie.getTable();
                String sel="zoom_code_30_projet,code_responsable";
        t.setSelectedFieldsString(sel);
                t.setFinalClause(" group by "+sel);
	                
                currentCategorie.updateStructure();
	             
                LogicalTerm criteres=new LogicalTerm();
                criteres.setCodeCategorie(currentCategorie.getCode());
                ComparatorTerm ct=new ComparatorTerm("date_debut",dateDebut,">=");
                criteres.add(ct);
                ct=new ComparatorTerm("date_debut",dateFin,"<=");
                criteres.add(ct);
                ct=new ComparatorTerm("code_poste_responsable",codePoste+"%"," like "); 
                criteres.add(ct);
                ct=new ComparatorTerm("COUT","0",">="); 
                criteres.add(ct);
		 
	 
		CumulFinancierDataSet qds=(CumulFinancierDataSet)lfm.
		getResultDataSet(criteres,true);
                qds.setDefaultReportFileName(baseDir+"Cumuls_financier_par_utilisateur_et_par_projet_du_"+dateDebut.replace('/','_')+"_au_"+dateFin.replace('/','_')+".html");
                String enteteDescriptor=respEditor;
                String detailDescriptor="LIBELLE PROJET";
                String showColumns[]={"COUT_TOTAL","GAIN_TOTAL"};
                String titre="Cumuls financiers par utilisateurs et par projets du "+dateDebut+" au "+dateFin;
                // respEditor is the header, so the report groups by user with projects as detail,
                // as the title says.
                Reporter.doReport(qds,enteteDescriptor,detailDescriptor,showColumns,titre);
	 
    	}
    	
    	/**
    	 * Grouped by category and responsable. Under each user's label, each category label is
    	 * listed with its NOMBRE_JOURS and TOTAL_UNITES_TACHES totals.
    	 */
    	public void genereCumulsUtilisateurActivites(String dateDebut,String dateFin,String codePoste)throws Exception
    	{
		LocalFindModule lfm=fm;
		Categorie currentCategorie=Categorie.get(CumulDataSet.CODE_CATEGORIE);
                Table t=currentCategorie.getTable();
                String sel="zoom_code_912_Categorie,code_responsable";
        t.setSelectedFieldsString(sel);
                t.setFinalClause(" group by "+sel);
	                
                currentCategorie.updateStructure();
	             
                LogicalTerm criteres=new LogicalTerm();
                criteres.setCodeCategorie(currentCategorie.getCode());
                ComparatorTerm ct=new ComparatorTerm("date_debut",dateDebut,">=");
                criteres.add(ct);
                ct=new ComparatorTerm("date_debut",dateFin,"<=");
                criteres.add(ct);
                ct=new ComparatorTerm("code_poste_responsable",codePoste+"%"," like "); 
                criteres.add(ct);
		 
	 
		CumulDataSet qds=(CumulDataSet)lfm.
		getResultDataSet(criteres,true);
                qds.setDefaultReportFileName(baseDir+"Cumuls_par_activites_et_par_utilisateurs_du_"+dateDebut.replace('/','_')+"_au_"+dateFin.replace('/','_')+".html");
                String enteteDescriptor=respEditor;
                String detailDescriptor="LIBELLE CATEGORIE";
                String showColumns[]={"NOMBRE_JOURS","TOTAL_UNITES_TACHES"};
                String titre="Cumuls par activites et par utilisateurs du "+dateDebut+" au "+dateFin;
                Reporter.doReport(qds,enteteDescriptor,detailDescriptor,showColumns,titre);
	 
    	}
    	
	/**
	 * Passes a null catbase, unlike the other short overloads, which pass ""; the category filter
	 * is then added only if lfm.estVide does not treat null as empty.
	 */
	public void   genereCumulsUtilisateurJour(String dateDebut,String dateFin,String codePoste)throws Exception
        {
        	genereCumulsUtilisateurJour(dateDebut,dateFin,codePoste,null,"");
        }
    	
    	
    	/**
    	 * Totals per day and responsable: the group by lists date_debut and code_responsable, and
    	 * the selected fields match them through the responsable field.
    	 */
    	public void   genereCumulsUtilisateurJour(String dateDebut,String dateFin,String codePoste,String catbase,String label)throws Exception
    	{
		LocalFindModule lfm=fm;
		Categorie currentCategorie=Categorie.get(CumulDataSet.CODE_CATEGORIE);
                Table t=currentCategorie.getTable();
                t.setSelectedFieldsString("date_debut,"+responsable);
                t.setFinalClause(" group by date_debut,code_responsable");
                currentCategorie.updateStructure();
	             
                LogicalTerm criteres=new LogicalTerm();
                criteres.setCodeCategorie(currentCategorie.getCode());
                ComparatorTerm ct=new ComparatorTerm("date_debut",dateDebut,">=");
                criteres.add(ct);
                ct=new ComparatorTerm("date_debut",dateFin,"<=");
                criteres.add(ct);
				if(!lfm.estVide(catbase))
                {
                	ct=new ComparatorTerm("zoom_code_912_Categorie",catbase+"%"," like ");
                	criteres.add(ct);
				}
                ct=new ComparatorTerm("code_poste_responsable",codePoste+"%"," like "); 
                criteres.add(ct);
		 
	 
		CumulDataSet qds=(CumulDataSet)lfm.
		getResultDataSet(criteres,true);
                // With label "Production" the file is
                // Cumuls_Production_par_utilisateurs_et_par_jours_du_<start>_au_<end>.html; with
                // an empty label the two underscores meet.
                qds.setDefaultReportFileName(baseDir+"Cumuls_"+label+"_par_utilisateurs_et_par_jours_du_"+dateDebut.replace('/','_')+"_au_"+dateFin.replace('/','_')+".html");
                String enteteDescriptor=respEditor;
                String detailDescriptor="date_debut";
                String showColumns[]={"NOMBRE_JOURS","TOTAL_UNITES_TACHES"};
                String titre="Cumuls "+label+" par utilisateur et par jour du "+dateDebut+" au "+dateFin;
                // respEditor is the header, so the user label leads and each day is the detail
                // line.
                Reporter.doReport(qds,enteteDescriptor,detailDescriptor,showColumns,titre);
    	}
    	
    	/**
    	 * Shortcut with no category prefix and an empty label, so the title reads "Cumuls  par
    	 * projets..." with a double space.
    	 */
    	public void genereCumulsUtilisateurProjet(String dateDebut,String dateFin,String codePoste)throws Exception
        {
        	genereCumulsUtilisateurProjet(dateDebut,dateFin,codePoste,"","");
        }
    	
    	
    	/**
    	 * Time totals per project and responsable, with an optional category-prefix filter. The
    	 * project label is the detail line under each user's header.
    	 */
    	public void genereCumulsUtilisateurProjet(String dateDebut,String dateFin,String codePoste,String catbase,String label)throws Exception
    	{
		LocalFindModule lfm=fm;
		Categorie currentCategorie=Categorie.get(CumulDataSet.CODE_CATEGORIE);
                Table t=currentCategorie.getTable();
                
                t.setSelectedFieldsString("zoom_code_30_projet,code_responsable");
                t.setFinalClause(" group by zoom_code_30_projet,code_responsable");
                currentCategorie.updateStructure();
	             
                LogicalTerm criteres=new LogicalTerm();
                criteres.setCodeCategorie(currentCategorie.getCode());
                ComparatorTerm ct=new ComparatorTerm("date_debut",dateDebut,">=");
                criteres.add(ct);
                ct=new ComparatorTerm("date_debut",dateFin,"<=");
                criteres.add(ct);
				if(!lfm.estVide(catbase))
                {
                	ct=new ComparatorTerm("zoom_code_912_Categorie",catbase+"%"," like ");
                	criteres.add(ct);
				}
                ct=new ComparatorTerm("code_poste_responsable",codePoste+"%"," like "); 
                criteres.add(ct);
		 
	 
		CumulDataSet qds=(CumulDataSet)lfm.
		getResultDataSet(criteres,true);
                qds.setDefaultReportFileName(baseDir+"Cumuls_"+label+"_par_projets_et_par_utilisateurs_du_"+dateDebut.replace('/','_')+"_au_"+dateFin.replace('/','_')+".html");
                String enteteDescriptor=respEditor;
                String detailDescriptor="LIBELLE PROJET";
                String showColumns[]={"NOMBRE_JOURS","TOTAL_UNITES_TACHES"};
                String titre="Cumuls "+label+" par projets et par utilisateurs du "+dateDebut+" au "+dateFin;
                Reporter.doReport(qds,enteteDescriptor,detailDescriptor,showColumns,titre);
    	}
    	
    	/**
    	 * Shortcut with no category prefix and an empty label, so both the file name and the
    	 * report cover every category.
    	 */
    	public void   genereCumulsProjets(String dateDebut,String dateFin,String codePoste)throws Exception
        {
        	genereCumulsProjets(dateDebut,dateFin,codePoste,"","");
        }
    	
    	
    	/**
    	 * Time totals per project. genereLiasse calls it with catbase "1", so only categories
    	 * starting with "1" are counted.
    	 */
    	public void   genereCumulsProjets(String dateDebut,String dateFin,String codePoste,String catbase,String label)throws Exception
    	{
		LocalFindModule lfm=fm;
		Categorie currentCategorie=Categorie.get(CumulDataSet.CODE_CATEGORIE);
                Table t=currentCategorie.getTable();
                t.setSelectedFieldsString("zoom_code_30_projet");
                t.setFinalClause(" group by zoom_code_30_projet");
                currentCategorie.updateStructure();
	             
                LogicalTerm criteres=new LogicalTerm();
                criteres.setCodeCategorie(currentCategorie.getCode());
                ComparatorTerm ct=new ComparatorTerm("date_debut",dateDebut,">=");
                criteres.add(ct);
                ct=new ComparatorTerm("date_debut",dateFin,"<=");
                criteres.add(ct);
                if(!lfm.estVide(catbase))
                {
                	ct=new ComparatorTerm("zoom_code_912_Categorie",catbase+"%"," like ");
                	criteres.add(ct);
				}
                ct=new ComparatorTerm("code_poste_responsable",codePoste+"%"," like "); 
                criteres.add(ct);
		 
	 
		CumulDataSet qds=(CumulDataSet)lfm.
		getResultDataSet(criteres,true);
                qds.setDefaultReportFileName(baseDir+"Cumuls_"+label+"_par_projets_du_"+dateDebut.replace('/','_')+"_au_"+dateFin.replace('/','_')+".html");
                qds.doReport();
                
    	}
    	
    	
    	
    	
    	/**
    	 * Financial totals per project, limited to rows with COUT >= 0, written as a flat report
    	 * by the dataset's doReport.
    	 */
    	public void   genereCumulsFinanciersProjets(String dateDebut,String dateFin,String codePoste)throws Exception
    	{
		LocalFindModule lfm=fm;
		Categorie currentCategorie=Categorie.get(CumulFinancierDataSet.CODE_CATEGORIE);
                Table t=currentCategorie.getTable();
                t.setSelectedFieldsString("zoom_code_30_projet");
                t.setFinalClause(" group by zoom_code_30_projet");
                currentCategorie.updateStructure();
	             
                LogicalTerm criteres=new LogicalTerm();
                criteres.setCodeCategorie(currentCategorie.getCode());
                ComparatorTerm ct=new ComparatorTerm("date_debut",dateDebut,">=");
                criteres.add(ct);
                ct=new ComparatorTerm("date_debut",dateFin,"<=");
                criteres.add(ct);
              	ct=new ComparatorTerm("code_poste_responsable",codePoste+"%"," like "); 
                criteres.add(ct);
                ct=new ComparatorTerm("COUT","0",">="); 
                criteres.add(ct);
		 
	 
		CumulFinancierDataSet qds=(CumulFinancierDataSet)lfm.
		getResultDataSet(criteres,true);
                qds.setDefaultReportFileName(baseDir+"Cumuls_financiers_par_projets_du_"+dateDebut.replace('/','_')+"_au_"+dateFin.replace('/','_')+".html");
                qds.doReport();
                
    	}
    	
    	/**
    	 * Financial totals per activity category, under the same COUT >= 0 limit and the same date
    	 * and poste filters.
    	 */
    	public void   genereCumulsFinanciersActivites(String dateDebut,String dateFin,String codePoste)throws Exception
    	{
		LocalFindModule lfm=fm;
		Categorie currentCategorie=Categorie.get(CumulFinancierDataSet.CODE_CATEGORIE);
                Table t=currentCategorie.getTable();
                t.setSelectedFieldsString("zoom_code_912_Categorie");
                t.setFinalClause(" group by zoom_code_912_Categorie");
                currentCategorie.updateStructure();
	             
                LogicalTerm criteres=new LogicalTerm();
                criteres.setCodeCategorie(currentCategorie.getCode());
                ComparatorTerm ct=new ComparatorTerm("date_debut",dateDebut,">=");
                criteres.add(ct);
                ct=new ComparatorTerm("date_debut",dateFin,"<=");
                criteres.add(ct);
              	ct=new ComparatorTerm("code_poste_responsable",codePoste+"%"," like "); 
                criteres.add(ct);
                ct=new ComparatorTerm("COUT","0",">="); 
                criteres.add(ct);
		 
	 
		CumulFinancierDataSet qds=(CumulFinancierDataSet)lfm.
		getResultDataSet(criteres,true);
                qds.setDefaultReportFileName(baseDir+"Cumuls_financiers_par_activites_du_"+dateDebut.replace('/','_')+"_au_"+dateFin.replace('/','_')+".html");
                qds.doReport();
                
    	}
    	
    	
        public String getDescription()
        {
        	return "Genere la liasse des etats. Il s'agit d'une liste des etats de gestion entre deux dates";
        }
        
        @Override
        public String getLibelle()
        {
        	return trans("liasse des etats");
        }
        
        /**
         * Returns no grouping for this report.
         */
        public String[] getGroupement()
        {
        	return null;
        }
        
    /**
     * Converts the two date parameters with AwtUtils.getJJMMDate and passes the poste parameter as
     * entered. Any exception from the run is printed and shown in an "Erreur!" dialog rather than
     * thrown further, and the files written before the failure stay on disk.
     */
    public void okPerformed(java.awt.event.ActionEvent e)
    {
    	try{
    		
            
        genereLiasse(AwtUtils.getJJMMDate(getParameterValue(0)),AwtUtils.getJJMMDate(getParameterValue(1)),getParameterValue(2));
    	}catch(Exception exp){
    		exp.printStackTrace();
    		Messager.messageDlg("Erreur!",exp.getMessage(),1);
    	}
    }
        
    /**
     * Runs the whole set from the command line with the application's find module. The
     * CumulDataSet is built on that module and then discarded before the run starts.
     */
    public static void main(String args[])throws Exception
    {
        LocalFindModule lfm=MainClass.getFindModule();
        LiasseEtats le=new LiasseEtats(lfm);
        
        new CumulDataSet(lfm);
        
    	String dateDebut="01/02/2012";
    	String dateFin="01/03/2017";
    	
    	// Poste "1" becomes the filter like '1%', so only poste codes that start with 1 are kept.
    	le.genereLiasse(dateDebut,dateFin,"1");
        
         
    }
}
