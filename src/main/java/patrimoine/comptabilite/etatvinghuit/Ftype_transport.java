/*
 * Public static strings for the code_transport, route, fer, eau, aux, air and code_fournisseur
 * fields. The value for air is "Air", the only one that is not all lower case.
 */
package patrimoine.comptabilite.etatvinghuit;

public class Ftype_transport {
	public static  String code_transport="code_transport";
	public static  String route="route";
	public static  String fer="fer";
	public static  String eau="eau";
	public static  String aux="aux";
	public static  String air="Air";
	
	public static  String code_fournisseur="code_fournisseur";
}
