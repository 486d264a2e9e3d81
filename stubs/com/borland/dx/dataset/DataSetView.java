// Small replacement of Borland DataExpress (com.borland.dx.dataset), written for this project.
package com.borland.dx.dataset;

/** A second cursor over the rows of a StorageDataSet, with its own sort, filter and master link. */
public class DataSetView extends DataSet {
  private StorageDataSet storage;

  public DataSetView() {}
  public void setStorageDataSet(StorageDataSet s) {
    if (storage != null) storage.views.remove(this);
    storage = s;
    if (s != null && !s.views.contains(this)) s.views.add(this);
    viewDirty = true;
    cur = -2;
  }
  StorageDataSet store() {
    if (storage == null) throw new DataSetException("DataSetView without a StorageDataSet");
    return storage;
  }
  public boolean open() { return storage != null && storage.open(); }
  public void close() { if (isEditing()) post(); }
  public boolean isOpen() { return storage != null && storage.isOpen(); }
  public void refresh() { if (storage != null) storage.refresh(); viewDirty = true; }
}
