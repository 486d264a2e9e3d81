/*
 * Two state codes, "N" and "F", held in public static fields that are not final.
 */
package mailmanager;

public class ValeurEtatPiece {
    public static String NON_FOURNIE = "N";
  public static String FOURNIE = "F";

  public ValeurEtatPiece() {
  }
}
