/*
 * Column names for courrier totals; cumul_retard_moyen names the moyenne_des_retard column.
 */
package mailmanager;

public class FcumulCourrier {
   public static final String retard_moyen="retard_moyen";
   public static final String nombre_courriers="nombre_courriers";
   public static final String total_retard="total_retard";
   public static final String cumul_retard_moyen="moyenne_des_retard";
}
