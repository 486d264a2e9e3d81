/*
 * Column-name constants for mail templates: subject, body, recipients, reminder delay and the
 * template used for reminders.
 */
package patrimoine;

public class Fmodelecourrier
{
	public static final String Code = "code";
	public static final String Objet = "objet";
	public static final String Message = "memo_message";
	public static final String Destinataires = "memo_destinataires";
    public static final String Delai_relance =
      "delai_relance";
    public static final String Modelerelance =
        "modele_courrier_relance";
  }
