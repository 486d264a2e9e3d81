-- The "Internet database" of the mailing processes (parameters bdinternet.*): the tables that the process
-- "Creer les tables sur Internet" (541) creates, for the uploads of letters and model states and the
-- import of site visits. Loaded by db/start into bdinternetdemo; idempotent.
CREATE TABLE IF NOT EXISTS courrier (code CHAR(10) PRIMARY KEY, expediteur CHAR(250), memo_message TEXT, objet CHAR(200),
  code_code_libelle_etatcourrier_etat CHAR(10), date_etat CHAR(10));
CREATE TABLE IF NOT EXISTS etatmodelecourrier (code CHAR(10) PRIMARY KEY, code_Modele CHAR(10),
  code_code_libelle_etatcourrier_etatcourrier CHAR(10), designation CHAR(100), memo_description CHAR(100), delai INTEGER,
  page CHAR(250), zoom_code_3215002_Suivant CHAR(10), date_creation CHAR(10), date_derniere_maj CHAR(10),
  code_createur INTEGER, code_modificateur INTEGER, date_dernier_upload CHAR(10));
CREATE TABLE IF NOT EXISTS visite (code INTEGER AUTO_INCREMENT PRIMARY KEY, date_visite CHAR(10), lien_visite CHAR(250),
  lien_referent CHAR(250), report_effectue CHAR(1), mois CHAR(2), annee CHAR(4), jour_semaine CHAR(1), etat_modele CHAR(10),
  courrier CHAR(10));
