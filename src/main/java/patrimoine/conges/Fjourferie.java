/*
 * Column names for public holiday rows. DATE_JOUR is the one that FerieEditListener reads.
 */
package patrimoine.conges;

public class Fjourferie {
  public final static String CODE="CODE";
  public final static String DATE_JOUR="DATE_JOUR";
  public final static String JOUR_SEMAINE="JOUR_SEMAINE";
  public final static String DECALAGE="DECALAGE";
}
