/* Small replacement of the application modules' mail library, written for this project: only the members the project calls. */
package com.mdalsoft.mail;

/** Values of the courrier state column (Fcourrier.Etatcourrier). */
public class ValeurEtatCourrier {
  /** A message received (mail or SMS) that nobody has processed yet. */
  public static final String RECU_NON_TRAITE = "2";
}
