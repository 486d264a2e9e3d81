/* Small replacement of the JBCL model and view interfaces, written for this project: only the members the project calls. */
package com.borland.jbcl.model;

/** Address of a grid cell, handed to a CustomItemListener. */
public class MatrixLocation {
  public int row;
  public int column;

  public MatrixLocation(int row, int column) {
    this.row = row;
    this.column = column;
  }
}
