// Small replacement of Borland DataExpress (com.borland.dx.dataset), written for this project.
package com.borland.dx.dataset;

/** Error of a dataset operation; unchecked so that callers need no try blocks. */
public class DataSetException extends RuntimeException {
  public DataSetException(String message) { super(message); }
  public DataSetException(String message, Throwable cause) { super(message, cause); }
  public DataSetException(Throwable cause) { super(cause.getMessage() == null ? cause.toString() : cause.getMessage(), cause); }
  static DataSetException wrap(Throwable t) { return t instanceof DataSetException ? (DataSetException) t : new DataSetException(t); }
}
