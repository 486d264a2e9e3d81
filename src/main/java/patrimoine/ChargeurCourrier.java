/*
 * Uploads every row of the mail dataset registered under category 540 into the courrier table of a
 * second database whose connection comes from the bdinternet.* application parameters. doAction
 * resolves the find module if none was given and takes the dataset set on the adapter, falling
 * back to the one held by the find module. It stops silently when that dataset is closed or empty.
 * Otherwise it inserts and saves rows one at a time through a key-column resolver, closes the
 * remote dataset and connection in every case, and reports success or the exception to the user.
 */
package patrimoine;

import com.borland.dx.sql.dataset.ConnectionDescriptor;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import java.awt.event.ActionEvent;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.AppliParameters;
import megasoft.util.AwtUtils;
import megasoft.util.Dictionnary;
import megasoft.util.TraitementAdapter;

public class ChargeurCourrier extends TraitementAdapter 
{
/**
 * A null module is allowed; doAction then fetches it from FindModuleProvider on first use and
 * keeps it.
 */
ChargeurCourrier(LocalFindModule lfm)  {
	super();
	fm = lfm;
  setLibelle(Dictionnary.getString("Envoyer_les_courriers_sur_Internet"));
  Dictionnary.getDictionnary();
  setGroupId(Dictionnary.getString("MassMail"));
}
ChargeurCourrier()  {
	this(null);
}
  public void doAction(ActionEvent e)  {
    try {
    	if (fm==null) 
    	fm=(LocalFindModule) FindModuleProvider.getFindModule();
    	AppliParameters ap =fm.getAppliParameters();
    	// A dataset set on the adapter by the caller wins over the category dataset of the find
    	// module; the cast assumes it is a QueryDataSet.
    	QueryDataSet qds=(QueryDataSet)getDataSet();
    	if (qds==null) {
    		qds=fm.getDataSet(CourrierDataSet.CODE_CATEGORIE);
    	}
    	if (!qds.isOpen())//rien à emettre
    		return;
    	if (qds.getRowCount()==0) return;
    	Database db = new Database();
    	AwtUtils.dbToday();
      // Login and password are trimmed, so a missing parameter throws NullPointerException here,
      // which the outer catch reports like any other failure.
      db.setConnection(new ConnectionDescriptor(ap.getParameter("bdinternet.datasource"),
          ap.getParameter("bdinternet.login").trim(),
          ap.getParameter("bdinternet.password").trim(), false,
          ap.getParameter("bdinternet.driver")));
      QueryDataSet dds = new QueryDataSet();
      // Filtering on code '-1' gives dds the courrier columns without loading existing rows,
      // except any row that has that code, so it serves as an insertion target.
      dds.setQuery(new QueryDescriptor(db,"select * from courrier where code='-1'"));
      QueryResolver qr=new QueryResolver();
      qr.setDatabase(db);
      // KEY_COLUMNS makes the resolver find rows by their key columns when it writes changes.
      qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
      dds.setResolver(qr);
      // copie chaque courrier vers la base internet
      try {
      // The row count was checked above, so first() lands on a real row; the loop ends when next()
      // finds no further row.
      for (qds.first();;) {
        // Each pass reruns the query and saves right after posting, so every source row is written
        // on its own; if a later row fails, earlier rows are already in the remote table.
        dds.executeQuery();
        dds.insertRow(false);
      	qds.copyTo(dds);
        dds.post();
        dds.saveChanges();
        if (!qds.next())
          break;
      }
      } finally {
        dds.close();
        db.closeConnection();
      }
      notifyUser(Dictionnary.getString("Felicitations!"),Dictionnary.getString("fin upload"));
    }
    catch (Exception exp) {
        exp.printStackTrace();
        notifyError(Dictionnary.getString("Alerte!"),exp);
    }
  }
}
