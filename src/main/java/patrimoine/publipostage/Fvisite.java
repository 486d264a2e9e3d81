package patrimoine.publipostage;

 /**
 * Fichier visite
 */
public class Fvisite {

      /** numero de ligne */
      public static final String Code = "code" ;
      /** date de la visite */
      public static final String Date_visite = "date_visite" ;
      /** lien_visite */
      public static final String Lien_visite = "lien_visite" ;
      /** lien_referent */
      public static final String Lien_referent = "lien_referent" ;
      /** Entrerapportdanschamp */
      public static final String Report_effectue = "report_effectue" ;
      /** mois */
      public static final String Month = "mois" ;
      /** etat_modele */
      public static final String etat_modele = "etat_modele" ;
      /** courrier */
      public static final String courrier = "courrier" ;
      /** annee */
      public static final String Year = "annee" ;
      /** jour_semaine */
      public static final String Day_of_week = "jour_semaine" ;


}
