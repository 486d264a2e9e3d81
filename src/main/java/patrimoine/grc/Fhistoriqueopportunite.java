/*
 * Names the columns of the opportunity history table for the state-history mechanism of
 * FHistoriqueEtat. OpportuniteDataSet gives an instance to its StateEditListener, which maps an
 * opportunity's step date, step and reason columns onto these. Each overriding getter returns the
 * same literal as the matching constant.
 */
package patrimoine.grc;

import megasoft.security.FHistoriqueEtat;

public class  Fhistoriqueopportunite extends FHistoriqueEtat {

	public final static String Code = "code";
	public final static String Code_opportunite = "code_opportunite";
	public final static String Etape = "zoom_code_3219009_etape";
	public final static String Libelle_etape = "LIBELLE ETAPE";
	public final static String Date_etape = "date_etape";
	public final static String Observations = "memo_observations";
	public final static String Motif = "code_code_libelle_motifetape_motif";
	public final static String Libelle_motif = "libelle motif";
	public final static String Responsable = "code_nom_prenom_utilisateur_responsable";
	public final static String Nom_prenom_responsable= "nom prenom responsable";

	@Override
	public  String getDateEtat(){
		return "date_etape";
	}
	
	@Override
	public  String getMotifEtat(){
		return "code_code_libelle_motifetape_motif";
	}
	
	public  String getResponsable() {
		return "code_nom_prenom_utilisateur_responsable";
	}

	public String CODE_ENREGISTREMENT = Code_opportunite;
	
	@Override
	public String getCodeEnregistrement() {
		return CODE_ENREGISTREMENT;
	}
	
	public String CODE_ETAT="zoom_code_3219009_etape";
	
	@Override
	public String getCodeEtat() {
		return "zoom_code_3219009_etape";
	}
	
	
	public String DATE_ETAT = "date_etape";
	public String MOTIF_ETAT = "code_code_libelle_motifetape_motif";
	public String RESPONSABLE= "code_nom_prenom_utilisateur_responsable";
}
