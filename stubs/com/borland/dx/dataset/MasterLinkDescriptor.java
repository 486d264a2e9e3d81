// Small replacement of Borland DataExpress (com.borland.dx.dataset), written for this project.
package com.borland.dx.dataset;

/** Links a detail dataset to the current row of its master. */
public class MasterLinkDescriptor implements java.io.Serializable {
  private final DataSet master;
  private final String[] masterCols, detailCols;
  private final boolean fetchAsNeeded, cascadeUpdates, cascadeDeletes;
  public MasterLinkDescriptor(DataSet master, String[] masterLinkColumns, String[] detailLinkColumns,
      boolean fetchAsNeeded, boolean cascadeUpdates, boolean cascadeDeletes) {
    this.master = master; this.masterCols = masterLinkColumns; this.detailCols = detailLinkColumns;
    this.fetchAsNeeded = fetchAsNeeded; this.cascadeUpdates = cascadeUpdates; this.cascadeDeletes = cascadeDeletes;
  }
  public MasterLinkDescriptor(DataSet master, String[] masterLinkColumns, String[] detailLinkColumns, boolean fetchAsNeeded) {
    this(master, masterLinkColumns, detailLinkColumns, fetchAsNeeded, false, false);
  }
  public DataSet getMasterDataSet() { return master; }
  public String[] getMasterLinkColumns() { return masterCols; }
  public String[] getDetailLinkColumns() { return detailCols; }
  public boolean isFetchAsNeeded() { return fetchAsNeeded; }
  public boolean isCascadeUpdates() { return cascadeUpdates; }
  public boolean isCascadeDeletes() { return cascadeDeletes; }
}
