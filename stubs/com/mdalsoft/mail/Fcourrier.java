/* Small replacement of the application modules' mail library, written for this project: only the members the project calls. */
package com.mdalsoft.mail;

/** Column names of the courrier table (category 540). */
public class Fcourrier {
  /** The state of a courrier: "0" waiting, "90" being sent, "11" sent, "01" bad address, "2" received not processed. */
  public static final String Etatcourrier = "code_code_libelle_etatcourrier_etat";
}
