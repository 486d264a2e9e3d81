/*
 * Builds the balance form on GenericForm and titles it from the given category, the balance
 * category by default. The static getters hand out a BalanceFrameAfficheur, which in turn creates
 * this frame.
 */
package patrimoine.comptabilite;

import java.awt.Dimension;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.Afficheur;
import megasoft.util.DateTextFormatter;
import megasoft.util.Dictionnary;
import megasoft.util.ui.GenericForm;

public class BalanceFrame extends GenericForm{
    public BalanceFrame() {
        super(2);
        try{
            jbInit();
        }catch(Exception e){e.printStackTrace();}
    }
     /**
      * Field initialisers run after super(2) returns, so the base constructor never sees this
      * value; the second constructor overrides it before jbInit reads it.
      */
     public int codeCategorie=BalanceDataSet.CODE_CATEGORIE;
    public BalanceFrame(int cCat){
        super(2);
      try{
        codeCategorie=cCat;
        jbInit();
      }catch(Exception e){e.printStackTrace();}
    }

    public static Afficheur getRechercheAfficheur(){
        return new BalanceFrameAfficheur();
    }
    
    public static Afficheur getAfficheur() {
        return new BalanceFrameAfficheur();
    }

    private void jbInit() throws Exception {
      Dictionnary.getDictionnary();
      this.setTitle(Dictionnary.getResourceValue(Categorie.get(codeCategorie).getAppelation()));
        LocalFindModule lfm= (LocalFindModule)FindModuleProvider.getFindModule();
        super.setGridPreferedSize(new Dimension(540,450));
    }

  DateTextFormatter df=new DateTextFormatter();
}
