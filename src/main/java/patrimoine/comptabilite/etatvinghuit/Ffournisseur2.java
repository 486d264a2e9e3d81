/*
 * Public static strings for the code_fournisseur, cemac7, ohada8 and ohada9 fields; each value
 * equals its field name.
 */
package patrimoine.comptabilite.etatvinghuit;

public class Ffournisseur2 {
	public static  String code_fournisseur="code_fournisseur";
	public static  String cemac7="cemac7";
	public static  String ohada8="ohada8";
	public static  String ohada9="ohada9";
	

}
