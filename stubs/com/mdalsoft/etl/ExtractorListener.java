/* Small replacement of the application modules' library, written for this project: only the members the project calls. */
package com.mdalsoft.etl;

/** Chooses what an export (Exporteur) follows from a data set. */
public interface ExtractorListener {
}
