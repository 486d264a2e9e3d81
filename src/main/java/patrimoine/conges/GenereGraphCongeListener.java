/*
 * Menu action that charts the leave rows currently held by the shared CongeDataSet, so the chart
 * reflects the last search made on screen. While building its series, CongesChart walks that data
 * set from the first row to the last, which moves its current row.
 */
package patrimoine.conges;

import InterGest.util.Messager;

import java.awt.event.ActionEvent;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.SecureActionListener;
import megasoft.util.dbu;

class GenereGraphCongeListener extends SecureActionListener{
    GenereGraphCongeListener() {
	super(801,813);
	setLibelle("G\ufffdn\ufffdrer le graphe des cong\ufffds...");
	setDescription("Pr\ufffdsente sous forme de graphe les donn\ufffdes de cong\ufffds affich\ufffdes \ufffd l'\ufffdcran. Pour des donn\ufffdes diff\ufffdrentes, faire la recherche correspondante avant de g\ufffdn\ufffdrer le graphe.");
    }

    public void doAction(ActionEvent e){
	try{
            dbu.print("doaction");
	    LocalFindModule fm = (LocalFindModule)FindModuleProvider.getFindModule();
	    CongeDataSet cds = (CongeDataSet)fm.getDataSet(CongeDataSet.CODE_CATEGORIE);
            CongesChart cc = new CongesChart(cds);
            cc.plot();
	}
	catch(Exception exp){
	    exp.printStackTrace();
	    Messager.messageDlg("Erreur!",exp.getMessage(),1);
	}
    }
}
