/*
 * Holds a single string constant, statut, shared as a fixed key.
 */
package patrimoine.gestionmessage1;

public class Fstatut {

    public final static String statut = "zoom_code_543_etatcourrier" ;

}
