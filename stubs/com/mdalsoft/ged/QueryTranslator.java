/* Small replacement of the application modules' library, written for this project: only the members the project calls. */
package com.mdalsoft.ged;

/** Translator of a search text into the full-text server's syntax (the project only keeps one). */
public class QueryTranslator {
  public QueryTranslator() {}
}
