package patrimoine;

import InterGest.util.KeyProvider;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;

import megasoft.search.FindModule;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.security.UpdaterEditListener;
import megasoft.util.DistributedKeyProvider;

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
   * A new row gets the next code of the message table, from the same counter as MessagerieDataset's
   * key provider, so it never reuses the code of a saved message. The state label column gets a
   * fixed text.
   */
  public void inserted(DataSet dataSet) throws DataSetException{
    try {
      dataSet.setLong("code", new DistributedKeyProvider(MessagerieDataset.CODE_CATEGORIE).getNext("code", MessagerieDataset.TABLENAME, 1));
    } catch (Exception e) {
      throw new DataSetException("Cle impossible : " + e.getMessage());
    }
    dataSet.setString("code_libelle_etatmessage_etatmessage", "Non envoy\ufffd" );
  }
}
