/* Small replacement of the application modules' library, written for this project: only the members the project calls. */
package com.mdalsoft.security.transition.ffiles;

/** Column names of table transitionline: the field a transition audits and the value it sets. */
public class Ftransitionline {
  public static final String Champ_audite = "champ_audite";
  public static final String Valeur_modifiee = "valeur_modifiee";
}
