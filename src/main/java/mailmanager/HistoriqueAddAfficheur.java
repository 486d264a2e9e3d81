package mailmanager;

import com.borland.dx.dataset.DataSet;

import megasoft.search.LocalFindModule;
import megasoft.web.GenericAddForm;
import megasoft.web.HtmlAddAfficheur;
import megasoft.web.HtmlDataFrame;

class HistoriqueAddAfficheur extends HtmlAddAfficheur{
/**
 * Save type passed to the form; init replaces it with saveType.
 */
int type=1;
GenericAddForm gaf;
HistoriqueFormParams ppf ;

public HistoriqueAddAfficheur( int type,megasoft.search.LocalFindModule lfm){
	super(lfm);
	this.type = type;
}
	public HistoriqueAddAfficheur(megasoft.search.LocalFindModule lfm){
	super(lfm);
}
public HistoriqueAddAfficheur(){
}

/**
 * The new instance has no find module or params until init runs on it.
 */
public HtmlAddAfficheur getNewAfficheur() throws Exception {
	return new HistoriqueAddAfficheur();
  }
/**
 * A new form is built on each call; params are applied only once init has built them.
 */
public HtmlDataFrame  createFrame( megasoft.search.LocalFindModule lfm) {
		gaf = new GenericAddForm(type,lfm);
		if(ppf!=null)
		gaf.setFormsParams(ppf);
 	return gaf;
}	

public void init(String categorie, DataSet ds, int saveType, LocalFindModule lfm){
 			// Params are built once per instance, and later calls keep them even for another
 			// category or dataset. If ppf.init fails, the error is printed and ppf is cleared so a later call rebuilds it.
 			if(this.ppf==null){
		 	ppf = new HistoriqueFormParams();
				try {
				ppf.init(categorie,ds,lfm,false );
				}catch(Exception exp){
					exp.printStackTrace();
					ppf = null;
				}
			}

		if(gaf!=null && ppf!=null)
		gaf.setFormsParams(ppf);
 				super.setCategorie(categorie);
                                this.type = saveType;
                               super.setLfm(lfm);
				super.setDataSet(ds);

		}
	
}
