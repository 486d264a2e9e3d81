package patrimoine;

import InterGest.util.KeyProvider;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;

import megasoft.search.FindModule;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdaterEditListener;

public class MessagerieEditListener extends UpdaterEditListener {
  static int code = 0;
  /**
   * Only this constructor sets fm itself, from the default find module provider.
   */
  public MessagerieEditListener() {
    fm = (LocalFindModule)FindModuleProvider.getFindModule();
  }
  public MessagerieEditListener(KeyProvider key) {
    super(key);
  }
  public MessagerieEditListener(KeyProvider key, FindModule fim, int codecat) {
    super(key, fim, codecat);
  }
  /**
   * A new row gets code = row count minus one, so the 5th row gets 4. The state label column gets
   * a fixed text.
   */
  public void inserted(DataSet dataSet) throws DataSetException{
    dataSet.setInt("code", dataSet.getRowCount() - 1 );
    dataSet.setString("code_libelle_etatmessage_etatmessage", "Non envoy\ufffd" );
  }
}
