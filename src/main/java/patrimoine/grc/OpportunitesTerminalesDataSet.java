/*
 * Builds a read-only grouped summary over the view vueopportunitesterminales. The static
 * initStructure computes the sum-aggregate select list once and registers the category, its
 * provider and its table. Each instance's jbInit then builds a group-by query, adds five
 * calculated rate columns plus a row id and a marker column, and installs the listener that turns
 * each group's sums into percentages. A search query passed to the constructor replaces the built
 * query. The static def string is shared by all instances and by testbase2, so initStructure must
 * run before any query that uses it is built.
 */
package patrimoine.grc;

import com.borland.dx.dataset.AggDescriptor;
import com.borland.dx.dataset.CalcAggFieldsAdapter;
import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.Load;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.dataset.SumAggOperator;
import com.borland.dx.sql.dataset.QueryDescriptor;

import java.util.logging.Logger;

import megasoft.search.Categorie;
import megasoft.search.Field;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.search.LogicalTerm;
import megasoft.search.Table;
import megasoft.security.UpdaterEditListener;
import megasoft.util.CumulDataSet;
import megasoft.util.DateTextFormatter;
import megasoft.util.MarqueurFilterRowListener;
import megasoft.util.MatrixReportWizard;
import megasoft.util.Reportable;
import megasoft.util.StatistiqueRatioLigne;
import megasoft.util.TableauCroiseReportWizard;
import megasoft.util.Traitement;
import megasoft.util.ui.CumulReportWizard;

import patrimoine.MainClass;

public class  OpportunitesTerminalesDataSet extends CumulDataSet {
    /**Code de la catégorie Opportunites Terminales*/
     public final  static int CODE_CATEGORIE= 3325005;

    /**Code Indicateur des enreg non choisi dans la requete*/
   public final static  String CODE_IND_EMPTY_REQ="'-1'";

   public final static String TABLENAME="vueopportunitesterminales";

DataSet myds=this;

/**
 * Select list of the aggregate columns, built once by initStructure; it stays empty until then, so
 * any query assembled earlier lacks the aggregates.
 */
static String def="";
	/**
	 * Column the query groups by; when it is blank, estVide drops both the comma after it in the
	 * select list and the group by clause.
	 */
	static String defaultGroupString = "date_creation";

public	static String getDefaultSelection()
{
return def;
}

	/**
	 * aggregatedColums gets one slot per operator; with only sum listed, initStructure copies just
	 * the first of the five column sets.
	 */
	static final String [] aggOperators={"sum"};
	static final String [][] aggregatedColums=new String[aggOperators.length][];

	/**
	 * Base columns summed per group; MyCalcListener reads their sums by position 0 to 7, so
	 * reordering this array changes which sum feeds which rate.
	 */
	static final String [] baseAggregatedColums=
	{
		 "valeur",
 "valeur_oubli",
  "nombre",
 "nombre_qualifications",
 "nombre_oublis",
 "montant",
 "depense_apres_vente_",
 "depense_avant_vente_",
	};

	 static final String  sumColumns[]=baseAggregatedColums;
	 static final String   avgColumns[]=new String[0];
	 static final String   maxColumns[]=new String[0];
	 static final String   minColumns[]=new String[0];
	 static final String   stddevColumns[]=new String[0];
	 /**
	  * Slots are sum, avg, max, min and stddev, and only the sum slot has columns.
	  */
	 static final String  [][] allAggregatedColums=new String[5][];

/**
 * Under the class lock, the null test on slot 0 lets the first call alone fill the aggregate
 * tables and def. Every call re-registers the category, its provider and its table settings. Any
 * exception is printed and swallowed, so a failed setup can leave def empty.
 */
public static synchronized void initStructure(LocalFindModule lfm)
{
try
{
	if(allAggregatedColums[0]==null)
	{
	allAggregatedColums[0]=sumColumns;
	allAggregatedColums[1]=avgColumns;
	allAggregatedColums[2]=maxColumns;
	allAggregatedColums[3]=minColumns;
	allAggregatedColums[4]=stddevColumns;


	for (int i=0;i<aggregatedColums.length;i++)
	aggregatedColums[i]=allAggregatedColums[i];
	def=getCumulQuery(aggOperators,aggregatedColums,true);
	}

   
				    Categorie c = Categorie.get(""+CODE_CATEGORIE, lfm);
				    c.setGroupable(true);

				    OpportunitesTerminalesProvider dsp=new OpportunitesTerminalesProvider(lfm) ;
				    c.setDataSetProvider(dsp);





 	Table t = c.getTable();
// The criterion code='-1' gives an empty result when no criteria are chosen; the default query
// uses the same filter.
t.setEmptyCriteria("code='-1'");
t.setDefaultSelectedField(def);
t.setJoinString(" vueopportunitesterminales ");
	

}
catch(Exception exp) 
{
exp.printStackTrace();
}
}

        private String basedir="."+System.getProperty("file.separator");



	boolean etat;
	UpdaterEditListener iel;

  /**
   * Constucteur par défaut
   */
  public OpportunitesTerminalesDataSet()
  {
           // Uses the global find module both for the superclass and for lfm.
           super((LocalFindModule)FindModuleProvider.getFindModule(),CODE_CATEGORIE);
           try
           {
                    lfm=(LocalFindModule)megasoft.search.FindModuleProvider.getFindModule();
                    jbInit();
            }
           catch(Exception exp)
           {
                   exp.printStackTrace();
           }
  }

  /**
   * A non-blank equery becomes the query and jbInit keeps it instead of the built one; a null lfm
   * falls back to the global find module.
   */
  public OpportunitesTerminalesDataSet(String equery, LocalFindModule lfm)
  {
          super((lfm!=null)?lfm:((LocalFindModule)megasoft.search.FindModuleProvider.getFindModule()),CODE_CATEGORIE);
           this.lfm=(lfm!=null)?lfm:((LocalFindModule)megasoft.search.FindModuleProvider.getFindModule());
	if(!this.lfm.estVide(equery))
	     this.query=this.requeteRecherche=equery;
Logger.global .info(equery );
          try
          {
                   jbInit();
          }
          catch(Exception exp)
          {
                   exp.printStackTrace();

          }
  }
  public OpportunitesTerminalesDataSet(LocalFindModule lfm)
  {
          super((lfm!=null)?lfm:((LocalFindModule)megasoft.search.FindModuleProvider.getFindModule()),CODE_CATEGORIE);
           this.lfm=(lfm!=null)?lfm:((LocalFindModule)megasoft.search.FindModuleProvider.getFindModule());
// Logs the query made by the field initializers, before jbInit and before initStructure may have
// filled def.
Logger.global .info(query );
          try
          {
                   jbInit();
          }
          catch(Exception exp)
          {
                   exp.printStackTrace();

          }
  }

  /**
   * True for null, empty or whitespace-only strings.
   */
  private boolean estVide(String s)
  {
	  return (s==null)||(s.trim().length()==0);
  }


  private void jbInit() throws Exception 
  {

initStructure(lfm);



// Rebuilt here because the field initializers ran before initStructure set def. With the default
// group column this gives select date_creation,<def> from vueopportunitesterminales where
// code='-1' group by date_creation.
selectPart = "select "+defaultGroupString +(estVide(defaultGroupString)?" ":",")+ def +
				" from "+TABLENAME+
				" where code='-1' ";
finalClause=(estVide(defaultGroupString)?"":" group by ")+ defaultGroupString;
// The query of a search, given to the constructor, is kept.
query=estVide(requeteRecherche)?selectPart+finalClause:requeteRecherche;

System.out.println(query);


	// A blank query returns before the query, columns and listeners are installed.
	if(lfm.estVide(query))
		return;

	setQuery(new QueryDescriptor(lfm.getDatabase(),query, null, true, Load.ALL));

      DateTextFormatter.setDefaultSep('/');
	// The five rate columns are calculated doubles, shown with two decimals and defaulting to 0;
	// MyCalcListener writes them by these names.
	Column col=lfm.createCalcDoubleColumn("taux_oubli_valeur");
	col.setDisplayMask("#.##");
 	col.setDefault("0");
	Column col1=lfm.createCalcDoubleColumn("taux_oublie_quantite");
	col1.setDisplayMask("#.##");
 	col1.setDefault("0");
	Column col2=lfm.createCalcDoubleColumn("taux_qualification");
 	col2.setDisplayMask("#.##");
 	col2.setDefault("0");
	Column col3=lfm.createCalcDoubleColumn("taux_valorite");
	col3.setDisplayMask("#.##");
 	col3.setDefault("0");
	Column col4=lfm.createCalcDoubleColumn("taux_rendement_espere");
	col4.setDisplayMask("#.##");
 	col4.setDefault("0");


	// colonnes de base des cumuls et libellés correspondants
	String quantiteLabels[]=new String[0] ;
	// Both label arrays are empty, so the loop below adds no column and aggregatedColmns holds
	// only the seven columns placed from index 0.
	String aggregatedLabels[]=new String[0] ;

	Column marque=lfm.createMarqueColumn("MARQUE");

	// Integer column marked as row id, with a default of 1.
	Column cle=lfm.createIntColumn("ID_COLUMN");
	cle.setRowId(true);
	cle.setDefault("1");

setMetaDataUpdate(com.borland.dx.dataset.MetaDataUpdate.NONE);
// Sized for the labels plus five rates, the row id and the marker, so it matches the seven
// assignments below.
Column[] aggregatedColmns=new Column[aggregatedLabels.length+7];

	for(int i=0;i<aggregatedLabels.length;i++)
	{
		              Column irtotal=new Column();
		  		irtotal.setCaption(Field.getCaption(aggregatedLabels[i]));
				irtotal.setColumnName("cumul_" +aggregatedLabels[i]);
		  		irtotal.setDataType(com.borland.dx.dataset.Variant.DOUBLE);
				irtotal.setEditable(false);
		   		irtotal.setCalcType(com.borland.dx.dataset.CalcType.AGGREGATE);
				irtotal.setDisplayMask("#,##0.00");
				// quantiteLabels must be at least as long as aggregatedLabels, or this index
				// throws.
				irtotal.setAgg(new AggDescriptor(null, quantiteLabels[i],new SumAggOperator()));
				
aggregatedColmns[i]=irtotal;
				addColumn(irtotal);
	}


	cle.setRowId(true);
	cle.setDefault("1");
	setMetaDataUpdate(com.borland.dx.dataset.MetaDataUpdate.NONE);



int kk=aggregatedLabels.length;
aggregatedColmns[kk++]=col;
aggregatedColmns[kk++]=col1;
aggregatedColmns[kk++]=col2;
aggregatedColmns[kk++]=col3;
aggregatedColmns[kk++]=col4;
aggregatedColmns[kk++]=cle;
aggregatedColmns[kk++]=marque;


	addColumn(cle);
	addColumn(marque);

	addColumn(col);
	addColumn(col1);
	addColumn(col2);
	addColumn(col3);
	addColumn(col4);

lfm.setEditors(this,false,CODE_CATEGORIE,true);


  	MyCalcListener cfl = new MyCalcListener();
	lfm.setCalcFieldsListener(this, cfl);

    lfm.addRowFilterListener(this,new MarqueurFilterRowListener());

	// Read-only: rows can't be edited and changes are not resolved back to the view.
	this.setEditable(false);
	this.setResolvable(false);

  this.setCodeCategorie(CODE_CATEGORIE);
  	Categorie c = Categorie.get(this.getCodeCategorie());
  	// Reports offered for this category are the dataset itself plus the cumulative, cross-table
  	// and matrix wizards.
  	c.setReports(new Reportable[] {
   this  ,
	new CumulReportWizard(),
	new TableauCroiseReportWizard(),
	new MatrixReportWizard(this)
 });

	// Registers a per-row ratio statistics process for this category.
	lfm.setProcesses(new Traitement[]{new StatistiqueRatioLigne(this)}, this.getCategorie());
}




  /**
   * Field initializers run after the super call but before the constructor body, so these use def
   * as it stands then, with requeteRecherche still null; jbInit overwrites selectPart, finalClause
   * and query.
   */
  String selectPart = "select "+defaultGroupString +(estVide(defaultGroupString)?" ":",")+ def +
				" from "+TABLENAME+
				" where code='-1' ";
String finalClause=(estVide(defaultGroupString)?"":" group by ")+ defaultGroupString;
String query=selectPart+finalClause;
String requeteRecherche;


    /**
     * Sets this category's table to select def, group by the default column and use the empty
     * criterion. It then builds an empty LogicalTerm for the category and fetches the result
     * dataset from the find module, then opens it and reports it. def is read as it stands, so it
     * is empty unless initStructure has already run.
     */
    public static void testbase2(LocalFindModule lfm) throws Exception
     {
	Categorie currentCategorie = Categorie.get(OpportunitesTerminalesDataSet.CODE_CATEGORIE+"", lfm);
	Table t = currentCategorie.getTable();

	String groupement = OpportunitesTerminalesDataSet.defaultGroupString;
	t.setDefaultSelectedField(OpportunitesTerminalesDataSet.def);
	t.setSelectedFieldsString(groupement);
	t.setFinalClause(" group by " + groupement);
	t.setEmptyCriteria("code='-1'");

	currentCategorie.updateStructure();


LogicalTerm par_val_choisi2=new LogicalTerm();
par_val_choisi2.setCodeCategorie(currentCategorie.getCode());


lfm.setCurrentCategorie(currentCategorie);

OpportunitesTerminalesDataSet qds=(OpportunitesTerminalesDataSet)lfm.getResultDataSet(par_val_choisi2, true);

	qds.open();

qds.doReport();
}



	/**
	 * Computes each group's percentage rates from the summed columns, whose names
	 * getAgregateLibelle derives from sum and each base column. A rate is written only when its
	 * divisor is non-zero, so no division by zero occurs.
	 */
	class MyCalcListener implements CalcFieldsListener 
	{
	double coef=100;

		public void calcFields(ReadRow readRow, DataRow dataRow, boolean isPosted) throws DataSetException 
		{
 String somme_valeur=CumulDataSet.getAgregateLibelle(
									aggOperators[0],
									baseAggregatedColums[0],
									true);
 String somme_valeur_oubliee=CumulDataSet.getAgregateLibelle(
									aggOperators[0],
									baseAggregatedColums[1],
									true);
 String somme_nombre=CumulDataSet.getAgregateLibelle(
									aggOperators[0],
									baseAggregatedColums[2],
									true);
 String somme_nombre_qualification=CumulDataSet.getAgregateLibelle(
									aggOperators[0],
									baseAggregatedColums[3],
									true);
 String somme_nombre_oublie=CumulDataSet.getAgregateLibelle(
									aggOperators[0],
									baseAggregatedColums[4],
									true);
 String somme_montant=CumulDataSet.getAgregateLibelle(
									aggOperators[0],
									baseAggregatedColums[5],
									true);
 String somme_depense_apres=CumulDataSet.getAgregateLibelle(
									aggOperators[0],
									baseAggregatedColums[6],
									true);
 String somme_depense_avant=CumulDataSet.getAgregateLibelle(
									aggOperators[0],
									baseAggregatedColums[7],
									true);

 			// Sum of valeur over sum of valeur_oubli, in percent: 50 and 200 give 25.
 			if (readRow.getDouble(somme_valeur_oubliee) !=0)
			{
			dataRow.setDouble("taux_oubli_valeur",
			  readRow.getDouble(somme_valeur)/
			  readRow.getDouble(somme_valeur_oubliee)
			*
			  100.0);
			}

 		// Forgotten count over total count, in percent: 3 forgotten out of 12 give 25.
 		if (readRow.getDouble(somme_nombre) !=0)
			{
			dataRow.setDouble("taux_oublie_quantite",
			  (readRow.getDouble(somme_nombre_oublie)/
			  readRow.getDouble(somme_nombre)
				*
				100.0));
				}
 
 		// Qualified count over total count, with the same non-zero test on the total.
 		if (readRow.getDouble(somme_nombre) !=0)
			{
			dataRow.setDouble("taux_qualification",
							  (readRow.getDouble(somme_nombre_qualification)/
							  readRow.getDouble(somme_nombre)
							*
				100.0)
											  );
				}
  		// Net amount, montant minus after-sale and before-sale spending, over before-sale
  		// spending, in percent: 1000, 100 and 200 give 700/200*100 = 350.
  		if (readRow.getDouble(somme_depense_avant) !=0)
			{
			dataRow.setDouble("taux_valorite",
							  ((
					(readRow.getDouble(somme_montant)-
				readRow.getDouble(somme_depense_apres)-
				  readRow.getDouble(somme_depense_avant))
					/readRow.getDouble(somme_depense_avant))

				*
				100.0)
											  );
				}
  

		// Sum of valeur over the same net amount, in percent: valeur 350 with a net of 700 gives
		// 50.
		if	(readRow.getDouble(somme_montant)-
			readRow.getDouble(somme_depense_apres)-
			readRow.getDouble(somme_depense_avant)  != 0)
		{
			dataRow.setDouble("taux_rendement_espere",
							  ((
			readRow.getDouble(somme_valeur)
			
   /( 
 (readRow.getDouble(somme_montant)-
 readRow.getDouble(somme_depense_apres)-
 readRow.getDouble(somme_depense_avant))))
	*
	100.0)
											  );
		} 
		}
    }



 	
	/**
	 * calcAggDelete delegates to calcAggAdd, which is empty, so adding or removing a row changes
	 * no aggregate here.
	 */
	class MyAggFieldsListener extends CalcAggFieldsAdapter 
	{
		double coef=100;
		
		public void calcAggAdd( ReadRow readRow, ReadWriteRow modifyRow) throws DataSetException {
		}

        public void calcAggDelete( ReadRow readRow, ReadWriteRow modifyRow) throws DataSetException {
                calcAggAdd(readRow, modifyRow);

        }

}

/**
 * Runs testbase2 with the application's find module, then exits the JVM.
 */
public static void main(String args[]) throws Exception
{

LocalFindModule lfm=MainClass.getFindModule();
	testbase2(lfm);
		System.exit(0);
}

}
