// Small replacement of the framework's security classes, written for this project.
package megasoft.security;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.ReadWriteRow;
import megasoft.search.LocalFindModule;
import megasoft.util.DistributedKeyProvider;

/** An edit listener that also refuses changes and deletes of rows created by another user (code_createur). */
public class OwnerEditListener extends UpdaterEditListener {
  public OwnerEditListener(DistributedKeyProvider keys, LocalFindModule lfm, int cat) { super(keys, lfm, cat); }

  public void updating(DataSet dataSet, ReadWriteRow newRow, ReadRow oldRow) throws Exception {
    checkOwner(oldRow);
    super.updating(dataSet, newRow, oldRow);
  }

  public void deleting(DataSet dataSet) throws Exception {
    checkOwner(dataSet);
    super.deleting(dataSet);
  }

  private void checkOwner(ReadRow row) throws Exception {
    String owner = get(row, "code_createur"), me = userCode();
    if (blank(owner) || me == null || owner.trim().equals(me)) return;
    User u = module().getUser();
    if (!u.isAdministrator((LocalFindModule) module()))
      throw new Exception("Cet enregistrement appartient a un autre utilisateur : vous ne pouvez ni le modifier ni le supprimer");
  }
}
