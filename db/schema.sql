-- Schema of bderpdemo. Loaded by db/start; every statement is idempotent.

-- ---------------------------------------------------------------------------
-- Framework tables (read by the stubs/ replacement of the framework under megasoft.*)
-- ---------------------------------------------------------------------------

-- One row per category (entity): caption, table, menu it is listed under,
-- key column and required fields (comma separated).
CREATE TABLE IF NOT EXISTS categorie (
  code INT NOT NULL PRIMARY KEY,
  libelle VARCHAR(255),
  nomtable VARCHAR(64),
  menu VARCHAR(64),
  cle VARCHAR(64) DEFAULT 'code',
  champs_obligatoires VARCHAR(1000)
);

-- Application users; LocalFindModule.verify(login, password) checks this table.
CREATE TABLE IF NOT EXISTS utilisateur (
  code INT NOT NULL PRIMARY KEY,
  login VARCHAR(64) NOT NULL UNIQUE,
  password VARCHAR(128),
  nom VARCHAR(128),
  prenom VARCHAR(128),
  administrateur TINYINT NOT NULL DEFAULT 0,
  code_personne VARCHAR(32),
  e_mail VARCHAR(128),
  bureau__nogo VARCHAR(64),
  code_poste VARCHAR(32),
  memo_signature_email TEXT,
  memo_signature_sms TEXT
);

-- Rights of non-administrator users per category and operation
-- (operation: consulter, ajouter, modifier, supprimer, traiter, or a process label).
CREATE TABLE IF NOT EXISTS droit (
  code_utilisateur INT NOT NULL,
  categorie INT NOT NULL,
  operation VARCHAR(128) NOT NULL,
  PRIMARY KEY (code_utilisateur, categorie, operation)
);

-- Application parameters (AppliParameters); code_utilisateur 0 = for everyone,
-- otherwise the user's own value.
CREATE TABLE IF NOT EXISTS parametre (
  code_utilisateur INT NOT NULL DEFAULT 0,
  code VARCHAR(128) NOT NULL,
  valeur VARCHAR(2000),
  PRIMARY KEY (code_utilisateur, code)
);

-- Key counters of DistributedKeyProvider, one per table.
CREATE TABLE IF NOT EXISTS compteur (
  nomtable VARCHAR(64) NOT NULL PRIMARY KEY,
  valeur BIGINT NOT NULL DEFAULT 0
);

-- Changes of audited fields (SimpleDataSet.updateAuditableField).
CREATE TABLE IF NOT EXISTS audit (
  code BIGINT AUTO_INCREMENT PRIMARY KEY,
  nomtable VARCHAR(64),
  code_enregistrement VARCHAR(32),
  champ VARCHAR(128),
  ancienne_valeur VARCHAR(2000),
  nouvelle_valeur VARCHAR(2000),
  date_audit VARCHAR(10),
  heure_audit VARCHAR(8),
  motif VARCHAR(255),
  commentaires TEXT,
  code_utilisateur VARCHAR(32)
);

-- ---------------------------------------------------------------------------
-- Application tables
-- ---------------------------------------------------------------------------
-- Lookup tables behind CODE_LIBELLE_<TABLE>_<NAME> / code_code_libelle_<table>_<name> columns
CREATE TABLE IF NOT EXISTS etat (code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255));
CREATE TABLE IF NOT EXISTS typeamortissement (code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255));
CREATE TABLE IF NOT EXISTS typeacquisition (code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255));
CREATE TABLE IF NOT EXISTS comptes (code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255), credit DOUBLE DEFAULT 0, debit DOUBLE DEFAULT 0);
CREATE TABLE IF NOT EXISTS modereglement (code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255));
CREATE TABLE IF NOT EXISTS typereglement (code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255));
CREATE TABLE IF NOT EXISTS etatconge (code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255));
CREATE TABLE IF NOT EXISTS origineconge (code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255));
CREATE TABLE IF NOT EXISTS etatticket (code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255));
CREATE TABLE IF NOT EXISTS statutticket (code VARCHAR(32) PRIMARY KEY, designation VARCHAR(255));
CREATE TABLE IF NOT EXISTS priorite (code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255));
CREATE TABLE IF NOT EXISTS naturedelai (code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255));
CREATE TABLE IF NOT EXISTS filetraitement (code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255));
CREATE TABLE IF NOT EXISTS etatprojet (code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255));
CREATE TABLE IF NOT EXISTS etapeopportunite (code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255));
CREATE TABLE IF NOT EXISTS motifetape (code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255));
CREATE TABLE IF NOT EXISTS originepiste (code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255));
CREATE TABLE IF NOT EXISTS etatpiece (code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255));
CREATE TABLE IF NOT EXISTS originepiece (code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255));
CREATE TABLE IF NOT EXISTS typestructure (code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255));
CREATE TABLE IF NOT EXISTS typeentreprise (code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255));
CREATE TABLE IF NOT EXISTS activites (code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255));
CREATE TABLE IF NOT EXISTS chiffreaffaire (code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255));
CREATE TABLE IF NOT EXISTS capital (code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255));
CREATE TABLE IF NOT EXISTS titre (code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255));
CREATE TABLE IF NOT EXISTS zone (code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255));
CREATE TABLE IF NOT EXISTS ville (code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255));
CREATE TABLE IF NOT EXISTS quartier (code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255));
CREATE TABLE IF NOT EXISTS rue (code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255));
CREATE TABLE IF NOT EXISTS riverue (code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255));
CREATE TABLE IF NOT EXISTS repere (code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255));
CREATE TABLE IF NOT EXISTS perceptioncourrier (code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255));
CREATE TABLE IF NOT EXISTS perceptionproduit (code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255));
CREATE TABLE IF NOT EXISTS motifperception (code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255));
CREATE TABLE IF NOT EXISTS delaiachat (code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255));
CREATE TABLE IF NOT EXISTS publiquecible (code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255));
CREATE TABLE IF NOT EXISTS raisonrejet (code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255));

-- Comptabilite
CREATE TABLE IF NOT EXISTS balance (
  code VARCHAR(32) PRIMARY KEY, imputation VARCHAR(32), annee_exercice INT,
  date_debut_exercice VARCHAR(10), date_fin_exercice VARCHAR(10),
  debit DOUBLE DEFAULT 0, credit DOUBLE DEFAULT 0, debit_ouverture DOUBLE DEFAULT 0, credit_ouverture DOUBLE DEFAULT 0,
  debit_cloture DOUBLE DEFAULT 0, credit_cloture DOUBLE DEFAULT 0,
  KEY (imputation, annee_exercice)
);
CREATE TABLE IF NOT EXISTS ecriture (
  code VARCHAR(32) PRIMARY KEY, date_ecriture VARCHAR(10), journal VARCHAR(32), imputation VARCHAR(32), libelle VARCHAR(255),
  debit DOUBLE DEFAULT 0, credit DOUBLE DEFAULT 0, reference VARCHAR(64), objet VARCHAR(255), code_client VARCHAR(32),
  date_reglement VARCHAR(10), date_echeance VARCHAR(10), montant_escompte DOUBLE DEFAULT 0,
  code_code_libelle_modereglement_modereglement VARCHAR(32), code_libelle_typereglement_typereglement VARCHAR(32),
  sortie VARCHAR(32), annee VARCHAR(4), mois VARCHAR(2), decade VARCHAR(2), jour_semaine VARCHAR(2), valide TINYINT DEFAULT 0,
  code_materiel VARCHAR(32), signature VARCHAR(255),
  date_creation VARCHAR(10), date_derniere_maj VARCHAR(10), code_createur INT, code_modificateur INT
);

-- Movements on accounts (categories 20 and 23) and the tables of statements 25 and 28
CREATE TABLE IF NOT EXISTS MouvementFinancier (
  code VARCHAR(32) PRIMARY KEY, date_mouvement VARCHAR(10), libelle VARCHAR(255), code_code_libelle_comptes_Imputation VARCHAR(32),
  debit DOUBLE, credit DOUBLE
);
CREATE TABLE IF NOT EXISTS versements (mois VARCHAR(2) PRIMARY KEY, pa DOUBLE DEFAULT 0, airprincipal DOUBLE DEFAULT 0, airccx DOUBLE DEFAULT 0, ap DOUBLE DEFAULT 0);
CREATE TABLE IF NOT EXISTS tableau1 (
  compte VARCHAR(32) PRIMARY KEY, nomencla VARCHAR(64), cameroun1 DOUBLE DEFAULT 0, cameroun6 DOUBLE DEFAULT 0, code_fournisseur VARCHAR(32)
);
CREATE TABLE IF NOT EXISTS fournisseur1 (code_fournisseur VARCHAR(32) PRIMARY KEY, cemac2 DOUBLE DEFAULT 0, ohada3 DOUBLE DEFAULT 0, ohada4 DOUBLE DEFAULT 0);
CREATE TABLE IF NOT EXISTS fournisseur2 (code_fournisseur VARCHAR(32) PRIMARY KEY, cemac7 DOUBLE DEFAULT 0, ohada8 DOUBLE DEFAULT 0, ohada9 DOUBLE DEFAULT 0);
CREATE TABLE IF NOT EXISTS tableau2 (compte VARCHAR(32), code_transport VARCHAR(32), etranger DOUBLE DEFAULT 0);
CREATE TABLE IF NOT EXISTS type_transport (
  code_transport VARCHAR(32) PRIMARY KEY, route DOUBLE DEFAULT 0, fer DOUBLE DEFAULT 0, eau DOUBLE DEFAULT 0, aux DOUBLE DEFAULT 0,
  Air DOUBLE DEFAULT 0, code_fournisseur VARCHAR(32)
);

-- Conges
CREATE TABLE IF NOT EXISTS service (code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255));
CREATE TABLE IF NOT EXISTS personnel (
  code BIGINT PRIMARY KEY, nom VARCHAR(255), prenom VARCHAR(255), prenoms VARCHAR(255),
  code_code_libelle_service_service VARCHAR(32)
);
CREATE TABLE IF NOT EXISTS conge (
  zoom_code_11111_employe BIGINT PRIMARY KEY, code_libelle_etatconge_etat VARCHAR(32) DEFAULT '1', service VARCHAR(32),
  nombre_jours_mois DOUBLE DEFAULT 0, duree_minimale_mois DOUBLE DEFAULT 0, duree_semaine_ouvrable DOUBLE DEFAULT 0,
  total_acquis DOUBLE DEFAULT 0, total_pris DOUBLE DEFAULT 0, total_majoration DOUBLE DEFAULT 0,
  date_reprise VARCHAR(10), date_prochain_conge VARCHAR(10), duree_previsionnnelle DOUBLE DEFAULT 0,
  date_previsionnnelle_retour VARCHAR(10)
);
CREATE TABLE IF NOT EXISTS congeacquis (
  code VARCHAR(32) PRIMARY KEY, zoom_code_11111_employe BIGINT, code_libelle_origineconge_origine VARCHAR(32),
  nombre_jours DOUBLE DEFAULT 0, mois_acquisition INT, annee_acquisition INT, KEY (zoom_code_11111_employe)
);
CREATE TABLE IF NOT EXISTS congepris (
  code VARCHAR(32) PRIMARY KEY, zoom_code_11111_employe BIGINT, nombre_jours DOUBLE DEFAULT 0,
  date_depart VARCHAR(10), date_retour VARCHAR(10), date_previsionnelle_retour VARCHAR(10), KEY (zoom_code_11111_employe)
);
CREATE TABLE IF NOT EXISTS majorationconge (
  code VARCHAR(32) PRIMARY KEY, zoom_code_11111_employe BIGINT, code_libelle_origineconge_origine VARCHAR(32),
  date_effet VARCHAR(10), date_fin VARCHAR(10), date_prochaine_generation VARCHAR(10), date_prochaine_majoration VARCHAR(10),
  etat VARCHAR(32), decalage INT DEFAULT 0, duree DOUBLE DEFAULT 0, KEY (zoom_code_11111_employe)
);
-- Holidays (categories 99905 and 806)
CREATE TABLE IF NOT EXISTS jourferie (
  code BIGINT PRIMARY KEY, date_jour VARCHAR(10), jour_semaine VARCHAR(16), decalage INT DEFAULT 0, KEY (date_jour)
);

-- Immobilisations
CREATE TABLE IF NOT EXISTS local (code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255), memo_description TEXT);
CREATE TABLE IF NOT EXISTS familleimmo (
  code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255), compte VARCHAR(32), compte_amortissement VARCHAR(32),
  compte_valeur_cession VARCHAR(32), compte_produit_cession VARCHAR(32), duree_fiscale_amortissement INT,
  compte_provision_depreciation VARCHAR(32), compte_dotation_provision VARCHAR(32), compte_dotation_amortissement VARCHAR(32),
  compte_reprise_provision VARCHAR(32), compte_tva_reverser VARCHAR(32), compte_tva_recuperable VARCHAR(32)
);
CREATE TABLE IF NOT EXISTS naturepanne (
  code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255), description VARCHAR(255),
  code_createur INT, code_modificateur INT, date_creation VARCHAR(10), date_derniere_maj VARCHAR(10)
);
CREATE TABLE IF NOT EXISTS materiel (
  code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255), zoom_code_46_compose VARCHAR(32), nombre_composants INT DEFAULT 1,
  code_libelle_etat_etat VARCHAR(32) DEFAULT '1', code_code_libelle_familleimmo_famille VARCHAR(32),
  code_code_libelle_comptes_compte VARCHAR(32), code_libelle_typeacquisition_typeacquisition VARCHAR(32),
  code_libelle_typeamortissement_typeamortissement VARCHAR(32) DEFAULT 'L', zoom_code_41_local VARCHAR(32),
  code_proprietaire VARCHAR(32), code_detenteur VARCHAR(32), zoom_code_11111_detenteur BIGINT, code_vendeur VARCHAR(32),
  date_acquisition VARCHAR(10), valeur_achat DOUBLE DEFAULT 0, tva_achat DOUBLE DEFAULT 0, valeur_brute DOUBLE DEFAULT 0,
  reevaluation DOUBLE DEFAULT 0, provision DOUBLE DEFAULT 0, provision_debut_exercice DOUBLE DEFAULT 0,
  compte_acquisition VARCHAR(32), compte_debut_exercice VARCHAR(32), amortissement_debut_exercice DOUBLE DEFAULT 0,
  duree_amortissement INT DEFAULT 0, date_debut_amortissement VARCHAR(10), date_dernier_amortissement VARCHAR(10),
  date_fin_amortissement VARCHAR(10), valeur_fiscale DOUBLE DEFAULT 0, residu_blocage DOUBLE DEFAULT 0,
  etalement_residu DOUBLE DEFAULT 0, valeur_a_amortir DOUBLE DEFAULT 0, valeur_totale DOUBLE DEFAULT 0,
  valeur_en_cours DOUBLE DEFAULT 0, valeur_amortie DOUBLE DEFAULT 0, total_maintenance DOUBLE DEFAULT 0,
  date_prochaine_maintenance VARCHAR(10), date_cession VARCHAR(10), produit_cession DOUBLE DEFAULT 0,
  prix_cession DOUBLE DEFAULT 0, plus_value DOUBLE DEFAULT 0, tva_a_reverser DOUBLE DEFAULT 0, acheteur VARCHAR(255),
  compte_resultat_cession VARCHAR(32), taxe_professionnelle DOUBLE DEFAULT 0,
  comptabilise VARCHAR(1) DEFAULT '0', cession_comptabilise VARCHAR(1),
  numero_modele VARCHAR(64), numero_serie VARCHAR(64), code_barre VARCHAR(64), chemin_image VARCHAR(255),
  memo_description TEXT, date_dernier_emprunt VARCHAR(10), date_previsionnelle_retour VARCHAR(10),
  position VARCHAR(255), demandes VARCHAR(255),
  date_creation VARCHAR(10), date_derniere_maj VARCHAR(10), code_createur INT, code_modificateur INT,
  KEY (zoom_code_46_compose)
);
CREATE TABLE IF NOT EXISTS materielsorti LIKE materiel;
CREATE TABLE IF NOT EXISTS nomenclatureimmo (
  code VARCHAR(32) PRIMARY KEY, code_compose VARCHAR(32), zoom_code_46_composant VARCHAR(32), nombre_unites DOUBLE DEFAULT 1,
  date_creation VARCHAR(10), date_derniere_maj VARCHAR(10), code_createur INT, code_modificateur INT, KEY (code_compose)
);
CREATE TABLE IF NOT EXISTS maintenance (
  code VARCHAR(32) PRIMARY KEY, code_materiel VARCHAR(32), code_tache VARCHAR(32), date_debut VARCHAR(10), date_fin VARCHAR(10),
  objet VARCHAR(255), cout DOUBLE DEFAULT 0,
  date_creation VARCHAR(10), date_derniere_maj VARCHAR(10), code_createur INT, code_modificateur INT, KEY (code_materiel)
);
CREATE TABLE IF NOT EXISTS ammortissement (
  code VARCHAR(32) PRIMARY KEY, code_materiel VARCHAR(32), date_ammortissement VARCHAR(10), valeur DOUBLE DEFAULT 0,
  dotation DOUBLE DEFAULT 0, cumul DOUBLE DEFAULT 0, valeur_residuelle DOUBLE DEFAULT 0, comptabilise VARCHAR(1) DEFAULT '0',
  date_creation VARCHAR(10), date_derniere_maj VARCHAR(10), code_createur INT, code_modificateur INT, KEY (code_materiel)
);
CREATE TABLE IF NOT EXISTS planammortissement LIKE ammortissement;
CREATE TABLE IF NOT EXISTS panne (
  code VARCHAR(32) PRIMARY KEY, code_materiel VARCHAR(32), code_code_libelle_naturepanne_nature VARCHAR(32),
  date_panne VARCHAR(10), date_declaration_panne VARCHAR(10), date_reparation VARCHAR(10), memo_description TEXT,
  duree_indisponibilite DOUBLE DEFAULT 0, duree_panne INT DEFAULT 0,
  date_creation VARCHAR(10), date_derniere_maj VARCHAR(10), code_createur INT, code_modificateur INT, KEY (code_materiel)
);
CREATE TABLE IF NOT EXISTS infossortie (
  code VARCHAR(32) PRIMARY KEY, code_materiel VARCHAR(32),
  date_sortie VARCHAR(10), valeur_residuelle DOUBLE DEFAULT 0, prix_cession DOUBLE DEFAULT 0, acheteur VARCHAR(255),
  tva_a_reverser DOUBLE DEFAULT 0, plus_value DOUBLE DEFAULT 0,
  date_creation VARCHAR(10), date_derniere_maj VARCHAR(10), code_createur INT, code_modificateur INT, KEY (code_materiel)
);
CREATE TABLE IF NOT EXISTS criteremaintenance (
  code VARCHAR(32) PRIMARY KEY, code_materiel VARCHAR(32), libelle VARCHAR(255), memo_description TEXT, valeur DOUBLE DEFAULT 0,
  date_creation VARCHAR(10), date_derniere_maj VARCHAR(10), code_createur INT, code_modificateur INT
);
CREATE TABLE IF NOT EXISTS conditionmaintenance (
  code VARCHAR(32) PRIMARY KEY, code_materiel VARCHAR(32), zoom_code_14404_critere VARCHAR(32), libelle VARCHAR(255),
  memo_description TEXT, plancher DOUBLE DEFAULT -1, plafond DOUBLE DEFAULT 10000000, increment DOUBLE DEFAULT 0,
  statut VARCHAR(32), difference_valeur_plafond DOUBLE DEFAULT 0,
  date_creation VARCHAR(10), date_derniere_maj VARCHAR(10), code_createur INT, code_modificateur INT
);
CREATE TABLE IF NOT EXISTS provision (
  code VARCHAR(32) PRIMARY KEY, code_materiel VARCHAR(32), compte VARCHAR(32), debit DOUBLE DEFAULT 0, credit DOUBLE DEFAULT 0,
  date_creation VARCHAR(10), comptabilise VARCHAR(1) DEFAULT '0'
);
CREATE TABLE IF NOT EXISTS reevaluation (
  code VARCHAR(32) PRIMARY KEY, code_materiel VARCHAR(32), compte VARCHAR(32), valeur_reevaluation DOUBLE DEFAULT 0,
  date_reevaluation VARCHAR(10), debit DOUBLE DEFAULT 0, credit DOUBLE DEFAULT 0, comptabilise VARCHAR(1) DEFAULT '0'
);
CREATE TABLE IF NOT EXISTS virement (
  code VARCHAR(32) PRIMARY KEY, code_materiel VARCHAR(32), compte VARCHAR(32), valeur_brute DOUBLE DEFAULT 0,
  amortissement DOUBLE DEFAULT 0, date_virement VARCHAR(10), debit DOUBLE DEFAULT 0, credit DOUBLE DEFAULT 0,
  debit_provision DOUBLE DEFAULT 0, credit_provision DOUBLE DEFAULT 0, comptabilise VARCHAR(1) DEFAULT '0'
);

-- Annuaire: persons and companies, documents, products, lists
CREATE TABLE IF NOT EXISTS personne (
  code VARCHAR(32) PRIMARY KEY, nom VARCHAR(255), prenoms VARCHAR(255), titre VARCHAR(64), raison_sociale VARCHAR(255),
  code_code_libelle_typeentreprise_type VARCHAR(32), code_code_libelle_activites_activite VARCHAR(32),
  code_libelle_chiffreaffaire_chiffreaffaire VARCHAR(32), code_libelle_capital_capital VARCHAR(32),
  code_code_libelle_titre_titre VARCHAR(32), taille VARCHAR(64), memo_renseignements_utiles TEXT,
  nom_contact VARCHAR(255), poste_contact VARCHAR(255), adresse VARCHAR(255), telephone VARCHAR(64),
  telephone_mobile VARCHAR(64), boite_postale VARCHAR(64), adresse_web VARCHAR(255), e_mail VARCHAR(255), valid_email VARCHAR(1),
  titredirigeant VARCHAR(255), interpellationdirigeant VARCHAR(255), code_statut_vie VARCHAR(32) DEFAULT '321',
  code_code_libelle_zone_zone VARCHAR(32), code_code_libelle_ville_ville VARCHAR(32),
  code_code_libelle_quartier_quartier VARCHAR(32), code_code_libelle_rue_rue VARCHAR(32),
  code_libelle_riverue_riverue VARCHAR(32), code_code_libelle_repere_repere VARCHAR(32),
  code_code_libelle_perceptioncourrier__mail_qo_ VARCHAR(32),
  code_code_libelle_perceptioncourrier__mail_gestion_commerciale_ VARCHAR(32),
  code_code_libelle_perceptioncourrier__mail_mailmanager_ VARCHAR(32),
  code_code_libelle_perceptioncourrier__mail_global_ VARCHAR(32),
  code_code_libelle_perceptioncourrier__mail_site_web_ VARCHAR(32),
  code_code_libelle_perceptioncourrier__mail_developpement_ VARCHAR(32),
  code_code_libelle_perceptioncourrier__mail_carburant_ VARCHAR(32),
  code_code_libelle_perceptioncourrier__mail_mls_ VARCHAR(32),
  code_code_libelle_perceptioncourrier__mail_dipe_ VARCHAR(32),
  possede_qo TINYINT DEFAULT 0, possede_gestion_commerciale TINYINT DEFAULT 0, possede_mail_manager TINYINT DEFAULT 0,
  possede_site_web TINYINT DEFAULT 0, possede_developpement TINYINT DEFAULT 0, possede_carburant TINYINT DEFAULT 0,
  possede_mls TINYINT DEFAULT 0, pseudo VARCHAR(64),
  date_creation VARCHAR(10), date_derniere_maj VARCHAR(10), code_createur INT, code_modificateur INT
);
CREATE TABLE IF NOT EXISTS adresses (
  code BIGINT PRIMARY KEY, nom VARCHAR(255), prenoms VARCHAR(255), e_mail VARCHAR(255), telephone_mobile VARCHAR(64),
  valid_email VARCHAR(1)
);
CREATE TABLE IF NOT EXISTS document (
  code BIGINT PRIMARY KEY, nom VARCHAR(255), memo_description TEXT, chemin_fichier VARCHAR(1000),
  chemin_upload_fichier VARCHAR(1000), taille BIGINT DEFAULT 0, archive VARCHAR(255), code_parent BIGINT, type VARCHAR(32),
  code_support_sauvegarde VARCHAR(64), date_creation_fichier VARCHAR(10), date_derniere_modification VARCHAR(10),
  numero_fragment INT, nombre_archives INT, code_nom_prenoms_adresses_proprietaire VARCHAR(32),
  date_creation VARCHAR(10), date_derniere_maj VARCHAR(10), code_createur INT, code_modificateur INT
);
CREATE TABLE IF NOT EXISTS documentindexe LIKE document;
CREATE TABLE IF NOT EXISTS listedocument (
  code BIGINT PRIMARY KEY, designation VARCHAR(255), path VARCHAR(255), max_child INT DEFAULT 0, code_parent BIGINT, niveau INT
);
CREATE TABLE IF NOT EXISTS membrelistedocument (
  code BIGINT PRIMARY KEY, code_liste_document BIGINT, code_document BIGINT, designation VARCHAR(255),
  date_creation VARCHAR(10), date_derniere_maj VARCHAR(10), code_createur INT, code_modificateur INT
);
CREATE TABLE IF NOT EXISTS listepersonne (
  code BIGINT PRIMARY KEY, designation VARCHAR(255), path VARCHAR(255), max_child INT DEFAULT 0, code_parent BIGINT, niveau INT
);
CREATE TABLE IF NOT EXISTS membrelistepersonne (
  code BIGINT PRIMARY KEY, code_liste_personne BIGINT, code_personne VARCHAR(32), designation VARCHAR(255)
);
-- the members of the person lists as the UM report per person list reads them
CREATE OR REPLACE VIEW membreliste AS SELECT code, code_liste_personne AS code_liste, code_personne FROM membrelistepersonne;
CREATE TABLE IF NOT EXISTS produit (
  code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255), zoom_code_13_entreprise VARCHAR(32)
);
CREATE TABLE IF NOT EXISTS infosproduits (
  code VARCHAR(32) PRIMARY KEY, zoom_code_510_produit VARCHAR(32), zoom_code_13_entreprise VARCHAR(32),
  code_libelle_perceptionproduit_perception VARCHAR(32), zoom_code_13_developpeur VARCHAR(32),
  zoom_code_13_prestataire VARCHAR(32), code_code_libelle_motifperception_motifperception VARCHAR(32),
  ca_attendu DOUBLE DEFAULT 0, code_libelle_delaiachat_delaiachat VARCHAR(32), date_achat VARCHAR(10), memo_observations TEXT
);

-- Courrier (mail register, types, states, pieces, history) and publipostage
CREATE TABLE IF NOT EXISTS typecourrier (
  code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255), delai_traitement DOUBLE DEFAULT 0, jours_ouvrables VARCHAR(64),
  code_libelle_naturedelai_naturedelai VARCHAR(32)
);
CREATE TABLE IF NOT EXISTS etatcourrier (
  code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255), code_code_libelle_typecourrier_typecourrier VARCHAR(32),
  delai_traitement DOUBLE DEFAULT 0
);
CREATE TABLE IF NOT EXISTS pieceaproduire (
  code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255), code_code_libelle_typecourrier_typecourrier VARCHAR(32),
  code_code_libelle_originepiece_fournisseur VARCHAR(32)
);
CREATE TABLE IF NOT EXISTS intervenant (
  code VARCHAR(32) PRIMARY KEY, nom VARCHAR(255), prenom VARCHAR(255), adresse VARCHAR(255), telephone VARCHAR(64),
  email VARCHAR(255), fonction VARCHAR(255), service VARCHAR(255), email_chef VARCHAR(255), code_poste VARCHAR(32)
);
CREATE TABLE IF NOT EXISTS courrier (
  code VARCHAR(32) PRIMARY KEY, objet VARCHAR(255), vref VARCHAR(255), expediteur VARCHAR(255),
  memo_destinataire TEXT, memo_cc TEXT, memo_cci TEXT, memo_message MEDIUMTEXT, titre_destinataire VARCHAR(255),
  code_code_libelle_typestructure_typedestinataire VARCHAR(32), zoom_code_13_compte VARCHAR(32),
  code_code_libelle_etatcourrier_etat VARCHAR(32) DEFAULT '0', zoom_code_541_modele VARCHAR(32),
  zoom_code_3220923_messagerie VARCHAR(32), compte_message_ VARCHAR(32), lot_publipostage VARCHAR(64),
  code_ticket VARCHAR(32), titredirigeant VARCHAR(255), interpellationdirigeant VARCHAR(255),
  code_libelle_capital_capital VARCHAR(32), chemin_upload_fichier VARCHAR(1000), code_statut_vie VARCHAR(32),
  date_courrier VARCHAR(10), date_depot VARCHAR(10), date_depart VARCHAR(10),
  date_envoi VARCHAR(10), date_reception VARCHAR(10), date_relance VARCHAR(10), date_etat VARCHAR(10),
  date_delai_traitement VARCHAR(10), date_fin_traitement VARCHAR(10), temps_envoi DOUBLE, temps_delai DOUBLE,
  numero_ordre VARCHAR(64), numero_classement VARCHAR(64), zoom_code_1010701_expediteur VARCHAR(32),
  zoom_code_1010701_destinataire VARCHAR(32), code_code_libelle_typecourrier_type VARCHAR(32),
  jours_ouvrables VARCHAR(64), code_libelle_naturedelai_naturedelai VARCHAR(32), delai_traitement DOUBLE DEFAULT 0,
  chemin_fichier VARCHAR(1000), nombre_pieces_transmises INT DEFAULT 0, code_detenteur VARCHAR(32),
  poste_detenteur VARCHAR(32), retard DOUBLE DEFAULT 0, tempsrestant DOUBLE DEFAULT 0,
  nombre_jours_traitements DOUBLE DEFAULT 0, nombre_relances INT DEFAULT 0, memo_observations TEXT, signature VARCHAR(255),
  date_creation VARCHAR(10), date_derniere_maj VARCHAR(10), code_createur INT, code_modificateur INT,
  KEY (code_ticket), KEY (date_envoi)
);
CREATE TABLE IF NOT EXISTS messageattachment (
  code VARCHAR(32) PRIMARY KEY, code_courrier VARCHAR(32), chemin_upload_fichier VARCHAR(1000), taille BIGINT DEFAULT 0,
  code_code_libelle_pieceaproduire_piece VARCHAR(32), date_signature VARCHAR(10), nom_signataire VARCHAR(255),
  code_libelle_etatpiece_etatpiece VARCHAR(32), date_etat VARCHAR(10), date_expiration VARCHAR(10),
  numero_piece VARCHAR(64), code_code_libelle_originepiece_fournisseur VARCHAR(32), code_statut_vie VARCHAR(32),
  KEY (code_courrier)
);
CREATE TABLE IF NOT EXISTS historiquecourrier (
  code VARCHAR(32) PRIMARY KEY, code_courrier VARCHAR(32), date_arrivee VARCHAR(10), numero_ordre VARCHAR(64),
  code_libelle_typecourrier_type VARCHAR(32), code_code_libelle_etatcourrier_etat VARCHAR(32),
  nombre_pieces_transmises INT DEFAULT 0, date_etat VARCHAR(10), date_delai_traitement VARCHAR(10),
  date_fin_traitement VARCHAR(10), tempsrestant DOUBLE DEFAULT 0, retard DOUBLE DEFAULT 0, jours_ouvrables VARCHAR(64),
  code_detenteur VARCHAR(32), nombre_jours_traitements DOUBLE DEFAULT 0, nombre_relances INT DEFAULT 0,
  memo_observations TEXT, signature VARCHAR(255),
  date_creation VARCHAR(10), date_derniere_maj VARCHAR(10), code_createur INT, code_modificateur INT, KEY (code_courrier)
);
CREATE TABLE IF NOT EXISTS historiquedelai (
  code VARCHAR(32) PRIMARY KEY, code_courrier VARCHAR(32), date_delai_precedent VARCHAR(10), date_delai VARCHAR(10),
  signature VARCHAR(255), date_creation VARCHAR(10), date_derniere_maj VARCHAR(10), code_createur INT, code_modificateur INT
);
CREATE TABLE IF NOT EXISTS mailuseraccount (
  code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255), code_utilisateur INT, code_compte_mail VARCHAR(32),
  credit DOUBLE DEFAULT 0, debit DOUBLE DEFAULT 0
);
CREATE TABLE IF NOT EXISTS groupe (
  code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS mailinsending (
  code_courrier VARCHAR(32) PRIMARY KEY, temps_dernier_signalement DOUBLE
);
CREATE TABLE IF NOT EXISTS modelecourrier (
  code VARCHAR(32) PRIMARY KEY, objet VARCHAR(255), memo_message MEDIUMTEXT, memo_destinataires TEXT,
  delai_relance INT DEFAULT 10, modele_courrier_relance VARCHAR(32)
);
CREATE TABLE IF NOT EXISTS etatmodelecourrier (
  code VARCHAR(32) PRIMARY KEY, code_modele VARCHAR(32), code_code_libelle_etatcourrier_etat VARCHAR(32),
  designation VARCHAR(255), memo_description TEXT, delai INT DEFAULT 0, page VARCHAR(255),
  modele_courrier_suivant VARCHAR(32), date_dernier_upload VARCHAR(10) DEFAULT '1000/10/10',
  date_creation VARCHAR(10), date_derniere_maj VARCHAR(10), code_createur INT, code_modificateur INT, KEY (code_modele)
);
CREATE TABLE IF NOT EXISTS visite (
  code INT AUTO_INCREMENT PRIMARY KEY, date_visite VARCHAR(10), lien_visite VARCHAR(250), lien_referent VARCHAR(250),
  report_effectue VARCHAR(1) DEFAULT '0', mois VARCHAR(2), annee VARCHAR(4), jour_semaine VARCHAR(1),
  etat_modele VARCHAR(32), courrier VARCHAR(32)
);
CREATE TABLE IF NOT EXISTS selectionadresses (
  code BIGINT PRIMARY KEY, nom VARCHAR(255), e_mail VARCHAR(255), telephone_mobile VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS statVente (
  code VARCHAR(32) PRIMARY KEY, code_libelle_rue_rue VARCHAR(32), qteprise DOUBLE DEFAULT 0, qtevendu DOUBLE DEFAULT 0,
  ventehomme DOUBLE DEFAULT 0, ventefemme DOUBLE DEFAULT 0, venteenfant DOUBLE DEFAULT 0,
  code_nom_utilisateur_responsable VARCHAR(32), date_vente VARCHAR(10), code_libelle_quartier_quartier VARCHAR(32),
  code_libelle_publiquecible_publiquecible VARCHAR(32), code_libelle_produit_produit VARCHAR(32),
  nbhommecontacte INT DEFAULT 0, nbfemmecontactees INT DEFAULT 0, nbenfantcontacte INT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS nbreponseNegative (
  code VARCHAR(32) PRIMARY KEY, codeStatVente VARCHAR(32), nombre INT DEFAULT 0, code_libelle_raisonrejet_raisonrejet VARCHAR(32)
);
CREATE OR REPLACE VIEW viewcourrierarelancer AS
  SELECT * FROM courrier WHERE date_relance IS NOT NULL AND date_relance <> ''
    AND code_code_libelle_etatcourrier_etat IN ('1', '11', '112', '113', '181')
    AND NOT EXISTS (SELECT 1 FROM visite v WHERE v.courrier = courrier.code AND v.report_effectue = '1');

-- Activites: tasks, task states, task categories, projects, objectives, alarms
CREATE TABLE IF NOT EXISTS etatt (code INT PRIMARY KEY, libelle VARCHAR(255));
CREATE TABLE IF NOT EXISTS categorieactivite (
  code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255), taux_standard DOUBLE DEFAULT 0, norme_standard DOUBLE DEFAULT 0,
  delai_traitement DOUBLE DEFAULT 0, jours_ouvrables VARCHAR(64), duree_par_defaut INT DEFAULT 0,
  delai_cloture_resolu INT DEFAULT 0, pseudo VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS difficulte (code VARCHAR(32) PRIMARY KEY, code_categorietache VARCHAR(32), libelle VARCHAR(255));
CREATE TABLE IF NOT EXISTS critereaevaluer (
  code VARCHAR(32) PRIMARY KEY, code_code_libelle_categorieactivite_categorieactivite VARCHAR(32), libelle VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS tache (
  code VARCHAR(32) PRIMARY KEY, objet VARCHAR(255), zoom_code_912_categorie VARCHAR(32), zoom_code_30_projet VARCHAR(32),
  zoom_code_171_etat INT DEFAULT 0, zoom_code_3219011_ticket VARCHAR(32), zoom_code_3215005_opportunite VARCHAR(32),
  code_partenaire VARCHAR(32), code_responsable VARCHAR(32), code_poste_responsable VARCHAR(32), code_demandeur VARCHAR(32),
  date_debut VARCHAR(10), date_fin VARCHAR(10), date_delai VARCHAR(10), heure_debut VARCHAR(8), heure_fin VARCHAR(8),
  jour_semaine VARCHAR(2), mois VARCHAR(2), annee VARCHAR(4), duree INT DEFAULT 0, duree_prevue INT DEFAULT 0,
  nombre_unites DOUBLE DEFAULT 0, cout DOUBLE DEFAULT 0, gain DOUBLE DEFAULT 0, niveau INT DEFAULT 1, memo_notes TEXT,
  KEY (code_responsable, date_debut)
);
CREATE TABLE IF NOT EXISTS controleactivite (
  code VARCHAR(32) PRIMARY KEY, code_activite VARCHAR(32), taille_echantillon DOUBLE DEFAULT 0,
  nombre_erreurs_constatees DOUBLE DEFAULT 0, date_controle VARCHAR(10), code_createur INT, KEY (code_activite)
);
CREATE TABLE IF NOT EXISTS difficulterencontree (
  code VARCHAR(32) PRIMARY KEY, code_tache VARCHAR(32), code_code_libelle_difficulte_difficulte VARCHAR(32)
);
CREATE TABLE IF NOT EXISTS evaluation (
  code INT AUTO_INCREMENT PRIMARY KEY, codetache VARCHAR(32), code_code_libelle_critereaevaluer_critere VARCHAR(32),
  note DOUBLE DEFAULT 0
);
CREATE TABLE IF NOT EXISTS alarme (
  code VARCHAR(32) PRIMARY KEY, code_tache VARCHAR(32), date_alarme VARCHAR(10), heure_alarme VARCHAR(8),
  message_alarme VARCHAR(255), chemin_air VARCHAR(255), chemin_programme VARCHAR(255), active VARCHAR(1) DEFAULT '1',
  KEY (code_tache)
);
CREATE TABLE IF NOT EXISTS categorieprojet (
  code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255), memo_description TEXT,
  description_unite_principale_evaluation_ VARCHAR(255), taux_standard DOUBLE DEFAULT 0, duree_par_defaut INT DEFAULT 0,
  memo_checklist TEXT, memo_criteres_evaluation TEXT, chemin_documents VARCHAR(255),
  description_libelle_libre1 VARCHAR(255), description_libelle_libre2 VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS critereprojet (
  code VARCHAR(32) PRIMARY KEY, code_code_libelle_categorieprojet_categorieprojet VARCHAR(32), libelle VARCHAR(255),
  memo_description TEXT
);
CREATE TABLE IF NOT EXISTS critereutilisateur (code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255), memo_description TEXT);
CREATE TABLE IF NOT EXISTS projet (
  code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255), code_parent VARCHAR(32), date_debut VARCHAR(10), date_fin VARCHAR(10),
  pseudo VARCHAR(64), date_delai VARCHAR(10), budget DOUBLE DEFAULT 0, objectifs DOUBLE DEFAULT 0, realisations DOUBLE DEFAULT 0,
  code_code_nom_prenom_utilisateur_responsable VARCHAR(32), code_libelle_etatprojet_etat VARCHAR(32),
  code_code_libelle_categorieprojet_categorie VARCHAR(32), chemin_documents VARCHAR(255), memo_description TEXT,
  signature VARCHAR(255), date_creation VARCHAR(10), date_derniere_maj VARCHAR(10), code_createur INT, code_modificateur INT
);
CREATE TABLE IF NOT EXISTS ressouceprojet (
  code VARCHAR(32) PRIMARY KEY, codeprojet VARCHAR(32), code_code_nom_prenom_utilisateur_utiisateur VARCHAR(32),
  fonction VARCHAR(255), cout DOUBLE DEFAULT 0
);
CREATE TABLE IF NOT EXISTS periodeevaluationprojet (
  code VARCHAR(32) PRIMARY KEY, codeprojet VARCHAR(32), annee INT, mois INT, periode VARCHAR(32),
  total_objectifs DOUBLE DEFAULT 0, total_realisations DOUBLE DEFAULT 0, moyenne DOUBLE DEFAULT 0,
  ecart DOUBLE DEFAULT 0, marge DOUBLE DEFAULT 0, rang INT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS periodeevaluationutilisateur (
  code VARCHAR(32) PRIMARY KEY, codeutilisateur VARCHAR(32), annee INT, mois INT, periode VARCHAR(32),
  total_objectifs DOUBLE DEFAULT 0, total_realisations DOUBLE DEFAULT 0, moyenne DOUBLE DEFAULT 0,
  ecart DOUBLE DEFAULT 0, marge DOUBLE DEFAULT 0, rang INT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS objectifprojet (
  code VARCHAR(32) PRIMARY KEY, codeprojet VARCHAR(32), annee INT, mois INT, periode VARCHAR(32),
  code_code_libelle_critereprojet_critereprojet VARCHAR(32),
  objectifs DOUBLE DEFAULT 0, realisations DOUBLE DEFAULT 0, ecart DOUBLE DEFAULT 0, marge DOUBLE DEFAULT 0
);
CREATE TABLE IF NOT EXISTS objectifutilisateur (
  code VARCHAR(32) PRIMARY KEY, codeutilisateur VARCHAR(32), annee INT, mois INT, periode VARCHAR(32),
  objectifs DOUBLE DEFAULT 0, realisations DOUBLE DEFAULT 0, ecart DOUBLE DEFAULT 0, marge DOUBLE DEFAULT 0
);

-- Tickets
CREATE TABLE IF NOT EXISTS ticket (
  code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255), memo_description TEXT, livrable VARCHAR(255),
  zoom_code_912_nature VARCHAR(32), zoom_code_30_projet VARCHAR(32), zoom_code_3215005_opportunite VARCHAR(32),
  code_partenaire VARCHAR(32), code_code_libelle_etatticket_etat VARCHAR(32) DEFAULT '1',
  code_parent VARCHAR(32), niveau INT DEFAULT 1, max_child INT DEFAULT 0, path VARCHAR(255),
  code_libelle_priorite_priorite VARCHAR(32), code_libelle_naturedelai_naturedelai VARCHAR(32),
  code_code_libelle_naturedelai__nature_delai_ VARCHAR(32), nature_delai VARCHAR(32),
  code_libelle_filetraitement_filetraitement VARCHAR(32), code_responsable VARCHAR(32), poste_responsable VARCHAR(32),
  code_demandeur VARCHAR(32), code_testeur VARCHAR(32), code_controleur VARCHAR(32), code_equipe VARCHAR(32),
  code_centre_gestion VARCHAR(32), code_section VARCHAR(32), code_statut VARCHAR(32), motif_statut VARCHAR(255),
  code_statut_vie VARCHAR(32) DEFAULT '321', date_statut_vie VARCHAR(10), heure_statut_vie VARCHAR(8),
  motif_statut_vie VARCHAR(255), confirm VARCHAR(1) DEFAULT '0', valide VARCHAR(1),
  date_ouverture VARCHAR(10), heure_ouverture VARCHAR(8), date_activation VARCHAR(10), temps_rappel DOUBLE,
  date_debut_traitement VARCHAR(10), date_fin_traitement VARCHAR(10), heure_fin_traitement VARCHAR(8),
  date_delai_traitement VARCHAR(10), heure_delai_traitement VARCHAR(8), date_delai_etape VARCHAR(10),
  date_initiale_delai_traitement VARCHAR(10), date_initiale_delai VARCHAR(10), date_delai_initial VARCHAR(10),
  date_periode_reference VARCHAR(10), date_etat VARCHAR(10), date_controle VARCHAR(10), date_constat VARCHAR(10),
  delai_traitement DOUBLE DEFAULT 0, jours_ouvrables VARCHAR(64), nombre_unites DOUBLE DEFAULT 0, duree DOUBLE DEFAULT 0,
  duree_prevue DOUBLE DEFAULT 0, duree_minimale_prevue DOUBLE DEFAULT 0, duree_maximale_prevue DOUBLE DEFAULT 0,
  duree_initiale_prevue DOUBLE DEFAULT 0, duree_ajustee_convenue DOUBLE DEFAULT 0, duree_traitement_etape DOUBLE DEFAULT 0,
  duree_negociee DOUBLE DEFAULT 0, delai_negocie DOUBLE DEFAULT 0, retard DOUBLE DEFAULT 0, retard_etape DOUBLE DEFAULT 0,
  tempsrestant DOUBLE DEFAULT 0, nombre_jours_traitements DOUBLE DEFAULT 0, nombre_relances INT DEFAULT 0,
  nombre_pieces_transmises INT DEFAULT 0, chemin_fichier VARCHAR(1000), chemin_upload_fichier VARCHAR(1000),
  code_liste_documents VARCHAR(32), memo_observations TEXT, cout_prevu DOUBLE DEFAULT 0, gain_prevu DOUBLE DEFAULT 0,
  cout DOUBLE DEFAULT 0, gain DOUBLE DEFAULT 0, valeur_um DOUBLE DEFAULT 0, valeur_uma DOUBLE DEFAULT 0,
  codeobjet BIGINT, element__principal BIGINT DEFAULT 0, type_element__principal INT DEFAULT 0,
  cloturer_avant_principal VARCHAR(1), code_transition INT DEFAULT 0, code_ticket_transfere VARCHAR(32),
  feuille VARCHAR(1), note DOUBLE, class_faute VARCHAR(32), cat_action VARCHAR(32), coefficient DOUBLE,
  mesure_disciplinaire VARCHAR(255), debordement_accorde VARCHAR(1), type_tache VARCHAR(32), est_dossier VARCHAR(1),
  temps_derniere_maj DOUBLE, tempssynchro BIGINT, id BIGINT, signature VARCHAR(255),
  date_creation VARCHAR(10), date_derniere_maj VARCHAR(10), code_createur INT, code_modificateur INT,
  KEY (code_parent), KEY (code_responsable), KEY (code_demandeur), KEY (zoom_code_30_projet)
);
CREATE TABLE IF NOT EXISTS historiqueticket (
  code VARCHAR(32) PRIMARY KEY, code_ticket VARCHAR(32), code_code_libelle_etatticket_etat VARCHAR(32), code_statut_vie VARCHAR(32),
  date_etat VARCHAR(10), date_delai_traitement VARCHAR(10), date_fin_traitement VARCHAR(10), retard DOUBLE DEFAULT 0,
  nombre_jours_traitements DOUBLE DEFAULT 0, nombre_relances INT DEFAULT 0, memo_observations TEXT,
  code_responsable VARCHAR(32), tempsrestant DOUBLE DEFAULT 0, jours_ouvrables VARCHAR(64), zoom_code_912_nature VARCHAR(32),
  nombre_pieces_transmises INT DEFAULT 0, signature VARCHAR(255), date_creation VARCHAR(10), date_derniere_maj VARCHAR(10),
  code_createur INT, code_modificateur INT, KEY (code_ticket)
);
CREATE TABLE IF NOT EXISTS historiquedelaiticket (
  code VARCHAR(32) PRIMARY KEY, code_ticket VARCHAR(32), date_delai_precedent VARCHAR(10), date_delai VARCHAR(10),
  signature VARCHAR(255), date_creation VARCHAR(10), date_derniere_maj VARCHAR(10), code_createur INT, code_modificateur INT,
  KEY (code_ticket)
);
CREATE TABLE IF NOT EXISTS ticketdocument (
  code VARCHAR(32) PRIMARY KEY, code_ticket VARCHAR(32), chemin_upload_document VARCHAR(1000), code_statut_vie VARCHAR(32),
  KEY (code_ticket)
);
CREATE TABLE IF NOT EXISTS antecedentticket (
  code VARCHAR(32) PRIMARY KEY, code_ticket VARCHAR(32), code_antecedent VARCHAR(32), code_type_antecedent VARCHAR(32),
  code_statut_vie VARCHAR(32)
);
CREATE TABLE IF NOT EXISTS transitionline (
  code VARCHAR(32) PRIMARY KEY, codeobjet BIGINT, champ_audite VARCHAR(64), valeur_modifiee VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS voyagenogo (
  code VARCHAR(32) PRIMARY KEY, bureau__origine VARCHAR(64), date_depart_nexus VARCHAR(10), date_fdc VARCHAR(10)
);
CREATE OR REPLACE VIEW vueticketdemresp AS
  SELECT code_demandeur, code_responsable, COUNT(*) AS nombre_tickets FROM ticket
  WHERE code_code_libelle_etatticket_etat < '7' GROUP BY code_demandeur, code_responsable;
CREATE OR REPLACE VIEW vueticketdemandeurs AS
  SELECT code_responsable, code_demandeur, COUNT(*) AS nombre_tickets FROM ticket
  WHERE code_code_libelle_etatticket_etat < '6' GROUP BY code_responsable, code_demandeur;
CREATE OR REPLACE VIEW vueticketpartenaire AS
  SELECT code_responsable, code_partenaire, COUNT(*) AS nombre_tickets FROM ticket
  WHERE code_code_libelle_etatticket_etat < '7' GROUP BY code_responsable, code_partenaire;
CREATE OR REPLACE VIEW vueticketnatureresp AS
  SELECT code_responsable, zoom_code_912_nature AS nature_ticket, COUNT(*) AS nombre_tickets FROM ticket
  WHERE code_code_libelle_etatticket_etat < '7' GROUP BY code_responsable, zoom_code_912_nature;
CREATE OR REPLACE VIEW vuenatureticketcreationrapidetickets AS
  SELECT code, libelle, delai_traitement, jours_ouvrables FROM categorieactivite;
CREATE OR REPLACE VIEW vueticketindicateurum AS
  SELECT t.*, c.libelle AS libelle_categorie, p.libelle AS libelle_projet, e.libelle AS libelle_etat_ticket,
    CASE WHEN t.code_code_libelle_etatticket_etat >= '6' THEN t.valeur_uma ELSE 0 END AS valeur_uma_propre_,
    CASE WHEN t.code_code_libelle_etatticket_etat < '6' THEN t.valeur_um - t.valeur_uma ELSE 0 END AS valeur_umr_propre_,
    t.duree_prevue AS valeur_ump, r.nom AS nom_responsable
  FROM ticket t LEFT JOIN categorieactivite c ON c.code = t.zoom_code_912_nature
    LEFT JOIN personne r ON r.code = t.code_responsable
    LEFT JOIN projet p ON p.code = t.zoom_code_30_projet
    LEFT JOIN etatticket e ON e.code = t.code_code_libelle_etatticket_etat;

-- GRC
CREATE TABLE IF NOT EXISTS opportunite (
  code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255), contact VARCHAR(255), code_responsable VARCHAR(32),
  zoom_code_510_produit VARCHAR(32), code_personne VARCHAR(32), code_libelle_originepiste_origine VARCHAR(32),
  montant DOUBLE DEFAULT 0, probabilite_de_succes DOUBLE DEFAULT 0, annee_prevue VARCHAR(4), mois_prevu VARCHAR(2),
  periode_prevue VARCHAR(6), montant_pondere DOUBLE DEFAULT 0, date_declenchement VARCHAR(10),
  date_derniere_action VARCHAR(10), date_de_cloture VARCHAR(10), code_libelle_etapeopportunite_etape VARCHAR(32),
  date_etape VARCHAR(10), code_code_libelle_motifetape_motif VARCHAR(32), memo_description TEXT,
  date_creation VARCHAR(10), date_derniere_maj VARCHAR(10), code_createur INT, code_modificateur INT
);
CREATE TABLE IF NOT EXISTS historiqueopportunite (
  code VARCHAR(32) PRIMARY KEY, code_opportunite VARCHAR(32), zoom_code_3219009_etape VARCHAR(32), date_etape VARCHAR(10),
  memo_observations TEXT, code_code_libelle_motifetape_motif VARCHAR(32), code_nom_prenom_utilisateur_responsable VARCHAR(32),
  code_enregistrement VARCHAR(32), KEY (code_opportunite)
);
CREATE OR REPLACE VIEW vueperformancesopportunites AS
  SELECT o.*, o.code_libelle_etapeopportunite_etape AS code_categorie_opportunite, o.montant_pondere AS valeur,
    0 AS valeur_oubli, 1 AS nombre, 0 AS nombre_oublis,
    CASE WHEN o.code_libelle_etapeopportunite_etape IS NULL THEN 0 ELSE 1 END AS nombre_qualifications,
    0 AS valorite, 0 AS cout_prevu, 0 AS cout_effectif, o.montant AS revenu_potentiel,
    0 AS depense_avant_vente_, 0 AS depense_apres_vente_
  FROM opportunite o;
CREATE OR REPLACE VIEW vueopportunitesterminales AS
  SELECT * FROM vueperformancesopportunites WHERE date_de_cloture IS NOT NULL AND date_de_cloture <> '';

-- Parts no screen registers yet (messaging, advertising, selection lists, statement 28)
CREATE TABLE IF NOT EXISTS message (
  code BIGINT PRIMARY KEY, date_envoi VARCHAR(10), expediteur VARCHAR(255), memo_destinataires TEXT, memo_message MEDIUMTEXT,
  code_libelle_etatmessage_etatmessage VARCHAR(32), code_libelle_typedestinaire_typedestinataire VARCHAR(32)
);
CREATE TABLE IF NOT EXISTS typedestinaire (code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255));
CREATE TABLE IF NOT EXISTS etatmessage (code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255));
CREATE TABLE IF NOT EXISTS messagePub (code VARCHAR(32) PRIMARY KEY, libelle VARCHAR(255), memo_message MEDIUMTEXT);
CREATE TABLE IF NOT EXISTS propositionPub (
  code VARCHAR(32) PRIMARY KEY, zoom_code_99999_codemessage VARCHAR(32), libelle VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS selectionentreprise (code VARCHAR(32) PRIMARY KEY, raison_sociale VARCHAR(255), e_mail VARCHAR(255));
CREATE TABLE IF NOT EXISTS selectionutilisateur (code VARCHAR(32) PRIMARY KEY, nom VARCHAR(255), prenom VARCHAR(255), e_mail VARCHAR(255));
