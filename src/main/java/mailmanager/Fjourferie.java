/*
 * Upper-case column names of the holiday table; FerieEditListener reads DATE_JOUR.
 */
package mailmanager;

public class Fjourferie {
    public static final String CODE = "CODE";
    public static final String DATE_JOUR = "DATE_JOUR";
    public static final String JOUR_SEMAINE = "JOUR_SEMAINE";
    public static final String DECALAGE = "DECALAGE";
}
