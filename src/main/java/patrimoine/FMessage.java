/*
 * Column-name constants for a message record: code, send date, sender, recipient list, recipient
 * type, message body and status.
 */
package patrimoine;

public class FMessage
{
  public static final String CODE = "code";
  public static final String DATE_ENVOI = "date_envoi";
  public static final String EXPEDITEUR = "expediteur";
  public static final String DESTINATAIRES = "memo_destinataires";
  public static final String TYPE_DESTINATAIRE =
      "code_libelle_typedestinaire_typedestinataire";
  public static final String MESSAGE = "memo_message";
  public static final String STATUT =
      "code_libelle_etatmessage_etatmessage";
}
