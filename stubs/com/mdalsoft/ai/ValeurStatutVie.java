/* Small replacement of the application modules' library, written for this project: only the members the project calls. */
package com.mdalsoft.ai;

/** Values of the life-status column code_statut_vie. */
public class ValeurStatutVie {
  /** A closed record. */
  public static final String CLOTURE = "322";
}
