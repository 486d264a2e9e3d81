/*
 * Public static strings for the compte, nomencla, cameroun1, cameroun6 and code_fournisseur
 * fields. The values are all lower case even where the Java names are not.
 */
package patrimoine.comptabilite.etatvinghuit;

public class Ftableau1 {
	public static  String Compte="compte";
	public static  String Nomencla="nomencla";
	public static  String Cameroun1="cameroun1";
	public static  String Cameroun6="cameroun6";
	public static  String code_fournisseur="code_fournisseur";
}
