/*
 * Holds the column names of the etatmodelecourrier table, which DataSetMailGenerator uses when
 * building its queries on model states.
 */
package patrimoine.publipostage;

import com.mdalsoft.mail.Fcourrier;

public class Fetatmodelecourrier
{
  /** Les champs du dataset etatmodelecourrier
   */
    public static final String Code="code";
    /**
     * Spelled with a capital M. Both createLink methods filter on this column.
     */
    public static final String Code_modele="code_Modele";
    
    /**
     * Not final and taken from Fcourrier, so this table's state column uses the same name as the
     * mail table's. The two-argument createLink reads each state through it.
     */
    public static String Etatcourrier=Fcourrier.Etatcourrier;
    public static final String Libelle_etatcourrier="libelle etatcourrier";
    public static final String Designation="designation";
    public static final String Description="memo_description";
    public static final String Delai="delai";
    public static final String Page="page";
    public static final String Suivant="modele_courrier_suivant";
  	public static final String Date_derniere_maj = "date_derniere_maj";
  	public static final String Date_creation = "date_creation";
  	public static final String Code_createur = "code_createur";
  	public static final String Code_modificateur = "code_modificateur";
  	public static final String Date_dernier_upload="date_dernier_upload";
}
