/*
 * Holds four string keys; CODE is lowercase while the other three are uppercase.
 */
package patrimoine.ffiles;

public class FmessageAttachment {

	public final static String CODE = "code" ;
	public final static String CODE_COURRIER = "CODE_COURRIER" ;
	public final static String CHEMIN_UPLOAD_FICHIER = "CHEMIN_UPLOAD_FICHIER" ;
	public final static String TAILLE = "TAILLE" ;

}
