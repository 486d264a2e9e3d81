package patrimoine.publipostage;

/**
 * Cette classe sert à definir les differents états possibles d'un courrier.
 */

public class ValeurEtatCourrier
  {
    /**
     * Ce courrier n'a pas encore été envoyé.
     */
    public static final String NON_ENVOYE="0";
    /**
     * Le message a été transmis au serveur mail du destinataire.
     */
    public static final String ENVOYE="1";
    /**
     * L'adresse du destinataire est mauvaise.
     */
    public static final String MAUVAISE_ADRESSE="32";
    /**
     * Le message a été envoyé et une réponse est attendue.
     */
    public static final String ENVOYE_EN_ATTENTE_DE_REPONSE="11";
    /**
     * Sub-states extend their parent code by one digit, e.g. 11 gives 112 and 113, 18 gives 181,
     * and 181 gives 1811.
     */
    public static final String ENVOYE_EN_ATTENTE_DE_REPONSE_LU="112";
    public static final String ENVOYE_EN_ATTENTE_DE_REPONSE_NON_LU="113";
    /**
     * Le message a été supprimé par l'utilisateur sans être lu.
     */
    public static final String ENVOYE_SUPPRIME_SANS_LECTURE="13";
    public static final String ENVOYE_AVEC_PROBLEME="18";
    public static final String ENVOYE_AVEC_PROBLEME_RELANCABLE="181";
    public static final String ENVOYE_AVEC_PROBLEME_QUOTA_PLEIN="1811";
    public static final String ENVOYE_AVEC_PROBLEME_DNS="1813";
    public static final String ENVOYE_AVEC_PROBLEME_RECURSIF="1812";   
    public static final String ENVOYE_AVEC_PROBLEME_NON_RELANCABLE="189";
    public static final String ENVOYE_AVEC_PROBLEME_FAUSSE_ADRESSE="1891";
    public static final String ENVOYE_AVEC_PROBLEME_INCONNU="1899";
    
    public static final String RELANCE="9";
    
    /**
     * Same code "11" as ENVOYE_EN_ATTENTE_DE_REPONSE, so these two states cannot be told apart by
     * value.
     */
    public static final String ENVOYE_NON_REPONDU="11";
    public static final String ENCOURS_D_ENVOI="90";
    /**
     * Non envoyé pour cause de mauvaise adresse (NDR, Non Delivery Report).
     */
    public static final String NON_ENVOYE_POUR_MAUVAISE_ADRESSE="01";
    
    public static final String REPONDU="1000000002";

}
