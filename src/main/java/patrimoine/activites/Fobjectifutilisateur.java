/*
 * Holds only public upper-case string constants whose values are the same as their names, a
 * smaller set of keys like those in Fobjectifprojet.
 */
package patrimoine.activites;

public class Fobjectifutilisateur
{
  public static final String CODEUTILISATEUR= "CODEUTILISATEUR";
  public static final String ANNEE= "ANNEE";
  public static final String MOIS= "MOIS";
  public static final String PERIODE= "PERIODE";
  public static final String OBJECTIFS= "OBJECTIFS";
  public static final String REALISATIONS= "REALISATIONS";
  public static final String ECART= "ECART";
  public static final String MARGE= "MARGE";
  public static final String CODE= "CODE";
  public Fobjectifutilisateur()
  {
  }

}
