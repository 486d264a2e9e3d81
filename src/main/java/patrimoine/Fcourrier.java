/*
 * Column-name constants for the courrier table, used as field names in code such as the master
 * link in CourrierDataSet.setTicket. Date columns cover writing, deposit, sending, receipt,
 * reminder, creation, state change and last update.
 */
package patrimoine;

public class Fcourrier
{
	public static final String Code = "code";
	public static final String Date_courrier = "date_courrier";
	public static final String Date_depot = "date_depot";
  public static final String Date_envoi = "date_envoi";
  public static final String Date_reception = "date_reception";
  public static final String Expediteur =
      "expediteur";
  /**
   * Email_expediteur and Expediteur hold the same name, so both refer to one column.
   */
  public static final String Email_expediteur =
      "expediteur";
  public static final String Code_ticket = "code_ticket";
  public static final String Compte =
      "zoom_code_13_compte";
	public static final String Objet = "objet";
  public static final String Vref = "vref";
  public static final String Destinataire =
      "memo_destinataire";
  public static final String Titre_destinataire = "titre_destinataire";

  public static final String Typedestinataire =
      "code_code_libelle_typestructure_typedestinataire";
  public static final String Libelle_typedestinataire =
      "libelle typedestinataire";

  public static final String Message = "memo_message";

  /**
   * Not final and copied from the mail library's own constant, so it always starts equal to that
   * value and can be reassigned at runtime.
   */
  public static String Etatcourrier = com.mdalsoft.mail.Fcourrier.Etatcourrier;
  public static final String Libelle_etatcourrier = "libelle etatcourrier";

  public static final String Modele =
      "zoom_code_541_modele";

  public static final String Date_relance = "date_relance";
	public static final String Lot_publipostage = "lot_publipostage";

  public static final String Code_createur = "code_createur";
  public static final String Code_modificateur = "code_modificateur";

  public static final String Date_creation = "date_creation";
  public static final String Date_etat = "date_etat";
  public static final String Date_derniere_maj = "date_derniere_maj";

  public static final String TitreDirigeant =
      "TitreDirigeant";
  public static final String InterpellationDirigeant =
      "InterpellationDirigeant";
  public static final String Capital =
      "code_libelle_capital_Capital";
  public static final String libelle_Capital =
      "libelle Capital";
  /**
   * Copy and blind-copy recipient memo columns.
   */
  public static final String cc = "memo_cc";
  public static final String cci = "memo_cci";

  }
