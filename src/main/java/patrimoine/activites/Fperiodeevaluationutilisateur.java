/*
 * Column-name constants for per-user evaluation periods, matching the project variant except that
 * CODEUTILISATEUR replaces CODEPROJET; each value equals its constant's name.
 */
package patrimoine.activites;

public class Fperiodeevaluationutilisateur {
	public	static	final	String	CODEUTILISATEUR	= "CODEUTILISATEUR";
	public	static	final	String	ANNEE	= "ANNEE";
	public	static	final	String	MOIS	= "MOIS";
	public	static	final	String	PERIODE	= "PERIODE";
	public	static	final	String	TOTAL_OBJECTIFS	= "TOTAL_OBJECTIFS";
	public	static	final	String	TOTAL_REALISATIONS	= "TOTAL_REALISATIONS";
	public	static	final	String	MOYENNE	= "MOYENNE";
	public	static	final	String	ECART	= "ECART";
	public	static	final	String	MARGE	= "MARGE";
	public	static	final	String	RANG	= "RANG";
	public	static	final	String	CODE	= "CODE";
}
