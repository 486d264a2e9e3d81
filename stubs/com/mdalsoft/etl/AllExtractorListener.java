/* Small replacement of the application modules' library, written for this project: only the members the project calls. */
package com.mdalsoft.etl;

/** The extractor that follows every link of the exported data set. */
public class AllExtractorListener implements ExtractorListener {
  public AllExtractorListener() {}
}
