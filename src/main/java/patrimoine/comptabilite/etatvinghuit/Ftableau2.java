/*
 * Public static strings for the compte, code_transport and etranger fields.
 */
package patrimoine.comptabilite.etatvinghuit;

public class Ftableau2 {
	public static  String compte="compte";
	public static  String code_transport="code_transport";
	public static  String etranger="etranger";
}
