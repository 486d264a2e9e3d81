/*
 * Column names for material disposal records: audit fields, then the material, disposal date,
 * residual value, sale price, buyer, VAT to repay, gain, location and designation.
 */
package patrimoine.immos;

public class Finfossortie {
	  public static final String date_creation="date_creation";
	  public static final String date_derniere_maj="date_derniere_maj";
	  public static final String code_createur="code_createur";
	  public static final String code_modificateur="code_modificateur";

	  
	  public static final String CODE_MATERIEL="CODE_MATERIEL";
	  public static final String DATE_SORTIE="DATE_SORTIE";
	  public static final String VALEUR_RESIDUELLE="VALEUR_RESIDUELLE";
	  public static final String PRIX_CESSION="PRIX_CESSION";
	  public static final String ACHETEUR="ACHETEUR";
	  public static final String TVA_A_REVERSER="TVA_A_REVERSER";
	  public static final String PLUS_VALUE="PLUS_VALUE";
	  public static final String CODE="CODE";
	  /**
	   * LOCAL and its LIBELLE_LOCAL label are separate columns.
	   */
	  public static final String LIBELLE_LOCAL="LIBELLE_LOCAL";
	  public static final String LOCAL="LOCAL";
	  	  
	  public static final String DESIGNATION="DESIGNATION";
}
