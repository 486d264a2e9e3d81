/*
 * Builds a generic form for a category, 13 unless another code is given. It loads the category's
 * data set, parses the form definition, spreads up to 24 columns over two centre panels, adds a
 * security button frame for the creator, modifier and date audit columns, and then adds a detail
 * button bar. Construction errors are printed, not thrown.
 */
package patrimoine.immos;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.Afficheur;
import megasoft.util.DateTextFormatter;
import megasoft.util.ui.DetailButtonBar;
import megasoft.util.ui.GenericForm;

public class EntrepriseFrame extends GenericForm {
	public EntrepriseFrame() {
try {      
	jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * This initialiser runs before either constructor body, so the int constructor's value replaces
   * 13 before jbInit reads it.
   */
  int codecat = 13 ;
  public EntrepriseFrame(int ccat) {
    try {
    	codecat = ccat ;
      jbInit();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
  public static Afficheur getRechercheAfficheur() {
    return new RechercheDossiersFrameAfficheur();
  }
  public static Afficheur getAfficheur() {
    return new DossiersFrameAfficheur();
  }
  private void jbInit() throws Exception {
	LocalFindModule findModule1 = (LocalFindModule)FindModuleProvider.getFindModule();
    // A data set that is already in place is kept; otherwise the category's data set is fetched.
    if (ds == null) {
      ds = findModule1.getDataSet(Categorie.get(codecat));
      
    }
    setTitle(findModule1.getDefaultResourceValue("entreprise"));
    try {
		parseForm(codecat) ;
	} catch (Exception exp0) {
		exp0.printStackTrace();
	}
	// at most 24 columns, split into two panels
	int max = 24 ;
	int tot = ds.getColumnCount() ;
	tot = tot > max ? max : tot ;
	// Worked case: 5 columns give moitie 3, so panel one gets columns 0 to 2 and panel two gets
	// columns 3 and 4, which leaves its last slot empty.
	int moitie = (tot+1)/2 ;
	String sf1[] = new String[moitie] ;
	int i ;
	for (i = 0 ; i < moitie; i++)
		sf1[i] = ds.getColumn(i).getColumnName() ;
	String sf2[] = new String[moitie] ;
	for (; i < tot; i++)
		sf2[i-moitie] = ds.getColumn(i).getColumnName() ;
	// An odd count leaves this slot null, so column 0's name fills it; at least one column is
	// assumed.
	if (sf2[moitie-1] == null)
		sf2[moitie-1] = ds.getColumn(0).getColumnName() ;
	int f1[] = findModule1.getFieldNumber(ds , sf1) ;
	f1 = completeFields("1" , f1 , true) ;
	int f2[] = findModule1.getFieldNumber(ds , sf2) ;
	f2 = completeFields("2" , f2 , true) ;
	setCenterPanels(ds , new int[][]{f1 , f2}) ;

	String[] colsBoutonAutomatique = {"code_createur" , "code_modificateur" ,
			"date_creation" , "date_derniere_maj" } ;
	int colsbauto[] = findModule1.getFieldNumber(ds , colsBoutonAutomatique) ;
	colsbauto = completeFields("securite" , colsbauto , false) ;
	setButtonFrame(ds , new String[]{findModule1.getDefaultResourceValue("securite")} ,
		new int[][]{colsbauto}) ;

	completeForm(new String[] {"1" , "2"},
		new String[] {"securite"} ,
		centerPanel , null , ds, findModule1) ;
	
	setDetailButtonBar(new DetailButtonBar(ds));
	
	disposePanels() ;
	ds = null ;

  }
  DateTextFormatter df = new DateTextFormatter() ;
}
