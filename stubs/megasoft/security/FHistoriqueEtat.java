// Small replacement of the framework's security classes, written for this project.
package megasoft.security;

/**
 * Column names of a state-history table, read by StateEditListener when it writes a history row:
 * the key of the changed record, the state, its date, its reason and the user responsible.
 */
public class FHistoriqueEtat {
  public String getCodeEnregistrement() { return "code_enregistrement"; }
  public String getCodeEtat() { return "code_etat"; }
  public String getDateEtat() { return "date_etat"; }
  public String getMotifEtat() { return "motif_etat"; }
  public String getResponsable() { return "code_responsable"; }
}
