/*
 * Names the columns of the opportunity performance figures. The base measures match the columns
 * OpportunitesTerminalesDataSet sums per group. The taux names match the five rate columns it
 * calculates from those sums.
 */
package patrimoine.grc;

public class  Fperformanceopportunite {
 	 public final static String VALEUR= "valeur";
 	 public final static String VALEUR_OUBLIE= "valeur_oubli";
 	 public final static String NOMBRE= "nombre";
 	 public final static String NOMBRE_OUBLIE= "nombre_oublis";
 	 public final static String NOMBRE_QUALIFICATION= "nombre_qualifications";
 	 public final static String MONTANT= "montant";
 	 public final static String VALORITE= "valorite";
 	public final static String COUT_PREVU= "cout_prevu";
 	public final static String COUT_EFFECTIF= "cout_effectif";
 	public final static String REVENU_POTENTIEL= "revenu_potentiel";
 	/**
 	 * Same name as the calculated weighted amount in Fopportunite.
 	 */
 	public final static String MONTANT_PONDERE= "montant_pondere";
 		 
 	


 /**
  * Summed measures carry a sum_ prefix, and the depense names keep the trailing underscore of
  * their base columns.
  */
 public final static String SUM_VALEUR= "sum_valeur";
 public final static String SUM_VALEUR_OUBLIEE= "sum_valeur_oubli";
 public final static String SUM_MONTANT= "sum_montant";
 public final static String SUM_DEPENSE_APRES= "sum_depense_apres_vente_";
 public final static String SUM_DEPENSE_AVANT= "sum_depense_avant_vente_";
 public final static String SUM_VALORITE= "sum_valorite";
 /**
  * These rate names match the columns OpportunitesTerminalesDataSet fills, each a percentage of
  * two group sums.
  */
 public final static String TAUX_OUBLIEE_VALEUR= "taux_oubli_valeur";
 public final static String SUM_NOMBRE= "sum_nombre";
 public final static String SUM_NOMBRE_OUBLIE= "sum_nombre_oublis";
 public final static String TAUX_OUBLIE_QUANTITE= "taux_oublie_quantite";
 public final static String SUM_NOMBRE_QUALIFICATION= "sum_nombre_qualifications";
 public final static String TAUX_QUALIFICATION= "taux_qualification";
 public final static String DEPENSE_AVANT= "depense_avant_vente_";
 public final static String DEPENSE_APRES= "depense_apres_vente_";
 public final static String TAUX_VALORITE= "taux_valorite";
 public final static String TAUX_RENDEMENT= "taux_rendement_espere";
 /**
  * Key and filter columns; code_opportunite names the opportunity's code column, the same name as
  * Fopportunite.Code.
  */
 public final static String code_opportunite="code";
 public final static String	Date_creation="date_creation";
 public final static String	responsable="code_responsable";
 public final static String	personne="code_personne";
 public final static String	categorie="code_categorie_opportunite";
 }
