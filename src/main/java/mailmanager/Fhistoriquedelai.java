/*
 * Column names of the historiquedelai table used by HistoriqueDelaiDataSet. That class links
 * Code_courrier to Fcourrier.code and matches Code against '-1' to load an empty list.
 */
package mailmanager;

public class Fhistoriquedelai {
	 public static final String Code = "code";
	 public static final String Code_courrier = "code_courrier";
	 public static final String Date_delai_precedent = "date_delai_precedent";
	 public static final String Date_delai = "date_delai";

	 public static final String Code_createur = "code_createur";
	 public static final String Code_modificateur = "code_modificateur";
	 public static final String Date_creation = "date_creation";
	 public static final String Date_derniere_maj = "date_derniere_maj";
    	 public static final String Signature = "signature";
}
