/*
 * Holds only public upper-case string constants. Most values are the same as their constant's
 * name; CRITEREPROJET and LIBELLE_CRITEREPROJET are the only exceptions, so for those two the name
 * cannot be used as the key.
 */
package patrimoine.activites;

public class Fobjectifprojet
{
  public static final String CODEPROJET= "CODEPROJET";
  public static final String ANNEE= "ANNEE";
  public static final String MOIS= "MOIS";
  public static final String PERIODE= "PERIODE";
  /**
   * This value is longer than the constant's name, and the LIBELLE_CRITEREPROJET value below
   * contains a space rather than an underscore.
   */
  public static final String CRITEREPROJET=
      "CODE_CODE_LIBELLE_CRITEREPROJET_CRITEREPROJET";
  public static final String LIBELLE_CRITEREPROJET=
      "LIBELLE CRITEREPROJET";
  public static final String OBJECTIFS= "OBJECTIFS";
  public static final String TOTAL_OBJECTIFS= "TOTAL_OBJECTIFS";
  public static final String CUMUL_OBJECTIFS= "CUMUL_OBJECTIFS";
  public static final String REALISATIONS= "REALISATIONS";
  public static final String TOTAL_REALISATIONS= "TOTAL_REALISATIONS";
  public static final String CUMUL_REALISATIONS= "CUMUL_REALISATIONS";
  public static final String ECART= "ECART";
  public static final String TOTAL_ECART= "TOTAL_ECART";
  public static final String CUMUL_ECART= "CUMUL_ECART";
  public static final String MARGE= "MARGE";
  public static final String TOTAL_MARGE= "TOTAL_MARGE";
  public static final String POURCENTAGE_REALISATION=
      "POURCENTAGE_REALISATION";
  public static final String POURCENTAGE_REALISATION_MOYEN=
      "POURCENTAGE_REALISATION_MOYEN";
  public static final String MARGE_MOYENNE="MARGE_MOYENNE";
  public static final String CODE= "CODE";
  public Fobjectifprojet()
  {
  }

}
