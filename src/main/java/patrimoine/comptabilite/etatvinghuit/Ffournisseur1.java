/*
 * Public static strings for the code_fournisseur, cemac2, ohada3 and ohada4 fields; each value
 * equals its field name.
 */
package patrimoine.comptabilite.etatvinghuit;

public class Ffournisseur1 {
	public static  String code_fournisseur="code_fournisseur";
	public static  String cemac2="cemac2";
	public static  String ohada3="ohada3";
	public static  String ohada4="ohada4";
	

}
