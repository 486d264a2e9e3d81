/* Small replacement of the application modules' utilities, written for this project: only the members the project calls. */
package com.mdalsoft.util;

import com.borland.dx.dataset.DataSet;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import megasoft.search.LT;
import megasoft.search.LocalFindModule;
import megasoft.search.LogicalTerm;
import megasoft.search.Table;
import megasoft.util.TraitementAdapter;

/**
 * A search as a process: parameter i, when filled, gives the criterion fields[i] ops[i] value on
 * table; the rows found go into the process's set (else the category's).
 */
public class GenericFinder extends TraitementAdapter {
  private final String[] fields, ops;
  private final String table;
  private final int cat;

  public GenericFinder(LocalFindModule lfm, String label, String[] params, String[] fields, String[] ops, String table, int cat) {
    fm = lfm;
    setLibelle(label);
    this.fields = fields;
    this.ops = ops;
    this.table = table;
    this.cat = cat;
    setParametres(params, true);
  }

  public void okPerformed(ActionEvent e) {
    try {
      List<String> f = new ArrayList<String>(), o = new ArrayList<String>(), v = new ArrayList<String>();
      for (int i = 0; i < fields.length; i++) {
        String value = getParameterValue(i);
        if (value == null || value.trim().length() == 0) continue;
        f.add(fields[i]);
        o.add(ops[i]);
        v.add(value.trim());
      }
      LogicalTerm lt = LT.getLogicalTerm(f.toArray(new String[0]), o.toArray(new String[0]), v.toArray(new String[0]), table);
      lt.setCodeCategorie(cat);
      DataSet ds = getDataSet() != null ? getDataSet() : fm.getDataSet(cat);
      fm.createDao().executeQuery(ds, lt, Table.getTable(table), false);
    } catch (Exception ex) {
      notifyError(getLibelle(), ex);
    }
  }
}
