-- Base data of bderpdemo. Loaded by db/start; every statement is idempotent.

INSERT IGNORE INTO utilisateur (code, login, password, nom, prenom, administrateur, code_personne)
  VALUES (1, 'system', 'CHANGE_ME', 'Administrateur', 'Systeme', 1, '1');
-- the administrator's person: responsible of its tasks (task form 911, task-alarm watcher)
INSERT IGNORE INTO personne (code, nom, prenoms) VALUES ('1', 'Administrateur', 'Systeme');

SET NAMES utf8mb4;

-- Categories: code, caption, table, menu (NULL: not listed, used as detail, lookup or search), key, required fields
INSERT IGNORE INTO categorie (code, libelle, nomtable, menu, cle, champs_obligatoires) VALUES
-- Comptabilite
(45142, 'Balance', 'balance', 'Comptabilite', 'code', NULL),
(20, 'Mouvements', 'MouvementFinancier', 'Comptabilite', 'code', NULL),
(23, 'Bilan des mouvements', 'MouvementFinancier', 'Comptabilite', 'code', NULL),
(111508, 'Écritures comptables', 'ecriture', NULL, 'code', NULL),
-- Conges
(801, 'Congés', 'conge', 'Conges', 'zoom_code_11111_employe', NULL),
(802, 'Congés pris', 'congepris', 'Conges', 'code', NULL),
(803, 'Congés acquis', 'congeacquis', 'Conges', 'code', NULL),
(804, 'Majorations de congés', 'majorationconge', 'Conges', 'code', NULL),
(807, 'Services', 'service', 'Conges', 'code', NULL),
(11111, 'Personnel', 'personnel', 'Conges', 'code', NULL),
-- Immobilisations
(4, 'Immobilisations', 'materiel', 'Immobilisations', 'code',
  'DATE_ACQUISITION,CODE_DETENTEUR,CODE_LIBELLE_ETAT_ETAT,code_code_libelle_familleimmo_Famille,ZOOM_CODE_41_LOCAL,CODE_PROPRIETAIRE,CODE_LIBELLE_TYPEAMORTISSEMENT_TYPEAMORTISSEMENT,code_libelle_typeacquisition_typeacquisition'),
(41, 'Locaux', 'local', 'Immobilisations', 'code', NULL),
(48, 'Cumul des immobilisations', 'materiel', 'Immobilisations', 'code', NULL),
(481, 'Cumul des immobilisations sorties', 'materielsorti', 'Immobilisations', 'code', NULL),
(14402, 'Pannes', 'panne', 'Immobilisations', 'code', 'date_panne,code_code_libelle_naturepanne_nature,code_materiel'),
(14403, 'Cumul des pannes', 'panne', 'Immobilisations', 'code', NULL),
(14404, 'Critères de maintenance', 'criteremaintenance', 'Immobilisations', 'code', NULL),
(14405, 'Conditions de maintenance', 'conditionmaintenance', 'Immobilisations', 'code', NULL),
(3219941, 'Amortissements', 'ammortissement', 'Immobilisations', 'code', NULL),
(3219942, 'Maintenances', 'maintenance', 'Immobilisations', 'code', NULL),
(3219943, 'Nomenclature des immobilisations', 'nomenclatureimmo', 'Immobilisations', 'code', NULL),
(3219944, 'Immobilisations sorties', 'materielsorti', 'Immobilisations', 'code', 'DATE_ACQUISITION,LIBELLE'),
(3219945, 'Informations de sortie', 'infossortie', 'Immobilisations', 'code', NULL),
(46, 'Recherche d''immobilisations', 'materiel', 'Immobilisations', 'code', NULL),
(47, 'Plan d''amortissement', 'planammortissement', NULL, 'code', NULL),
(111503, 'Virements d''immobilisations', 'virement', NULL, 'code', NULL),
(111504, 'Réévaluations', 'reevaluation', NULL, 'code', NULL),
(111505, 'Familles d''immobilisations', 'familleimmo', 'Immobilisations', 'code', NULL),
(111506, 'Provisions', 'provision', NULL, 'code', NULL),
-- Annuaire
(3219923, 'Personnes et entreprises', 'personne', 'Annuaire', 'code', NULL),
(71, 'Documents', 'document', 'Annuaire', 'code', NULL),
(14410, 'Statistiques des documents', 'document', 'Annuaire', 'code', NULL),
(510, 'Produits', 'produit', 'Annuaire', 'code', NULL),
(3, 'Adresses', 'adresses', 'Annuaire', 'code', NULL),
(13, 'Entreprises', 'personne', NULL, 'code', NULL),
(511, 'Informations produits', 'infosproduits', 'Annuaire', 'code', NULL),
(3219924, 'Recherche de personnes', 'personne', NULL, 'code', NULL),
(3219983, 'Recherche de personnes par nom', 'personne', NULL, 'code', NULL),
(3229923, 'Recherche dans l''annuaire', 'personne', NULL, 'code', NULL),
(3220927, 'Listes de personnes', 'listepersonne', 'Annuaire', 'code', NULL),
(3220928, 'Membres des listes de personnes', 'membrelistepersonne', NULL, 'code', NULL),
(3220930, 'Listes de documents', 'listedocument', 'Annuaire', 'code', NULL),
(3220931, 'Membres des listes de documents', 'membrelistedocument', NULL, 'code', NULL),
-- Publipostage
(541, 'Modèles de courrier', 'modelecourrier', 'Publipostage', 'code', NULL),
(57, 'Statistiques des ventes', 'statVente', 'Publipostage', 'code', NULL),
(3220924, 'Sélection d''adresses', 'selectionadresses', 'Publipostage', 'code', NULL),
(3215003, 'États des modèles de courrier', 'etatmodelecourrier', NULL, 'code', NULL),
(3215004, 'Visites', 'visite', NULL, 'code', NULL),
(547, 'Réponses négatives', 'nbreponseNegative', NULL, 'code', NULL),
(3219946, 'Recherche de modèles de courrier', 'modelecourrier', NULL, 'code', NULL),
(3220923, 'Comptes de messagerie', 'mailuseraccount', NULL, 'code', NULL),
-- Courrier
(540, 'Courriers', 'courrier', 'Courrier', 'code', NULL),
(1010701, 'Intervenants', 'intervenant', 'Courrier', 'code', NULL),
(1010704, 'Types de courrier', 'typecourrier', 'Courrier', 'code', NULL),
(1010709, 'Pièces des courriers', 'messageattachment', 'Courrier', 'code', NULL),
(1010710, 'Historique des états de courrier', 'historiquecourrier', 'Courrier', 'code', NULL),
(709041, 'Cumul des courriers', 'courrier', 'Courrier', 'code', NULL),
(1010706, 'États de courrier', 'etatcourrier', NULL, 'code', NULL),
(1010708, 'Pièces à produire', 'pieceaproduire', NULL, 'code', NULL),
(1010711, 'Historique des délais de courrier', 'historiquedelai', NULL, 'code', NULL),
-- GRC
(3215005, 'Opportunités', 'opportunite', 'GRC', 'code', 'code_libelle_etapeopportunite_etape'),
(3315005, 'Performance des opportunités', 'opportunite', 'GRC', 'code', NULL),
(3325005, 'Opportunités terminées', 'opportunite', 'GRC', 'code', NULL),
(3215006, 'Historique des opportunités', 'historiqueopportunite', NULL, 'code', NULL),
(3219009, 'Étapes d''opportunité', 'etapeopportunite', NULL, 'code', NULL),
-- Activites
(911, 'Tâches', 'tache', 'Activites', 'code', 'DATE_DEBUT,CODE_RESPONSABLE'),
(9911, 'Recherche de tâches', 'tache', 'Activites', 'code', NULL),
(912, 'Catégories de tâches', 'categorieactivite', 'Activites', 'code', NULL),
(913, 'Catégories de projets', 'categorieprojet', 'Activites', 'code', NULL),
(914, 'Contrôles d''activité', 'controleactivite', 'Activites', 'code', NULL),
(919, 'Alarmes', 'alarme', 'Activites', 'code', NULL),
(30, 'Projets', 'projet', 'Activites', 'code', 'DATE_DEBUT,DATE_FIN'),
(981, 'Objectifs des projets', 'objectifprojet', 'Activites', 'code', NULL),
(982, 'Objectifs des utilisateurs', 'objectifutilisateur', 'Activites', 'code', NULL),
(984, 'Critères des utilisateurs', 'critereutilisateur', 'Activites', 'code', NULL),
(985, 'Périodes d''évaluation des projets', 'periodeevaluationprojet', 'Activites', 'code', NULL),
(986, 'Périodes d''évaluation des utilisateurs', 'periodeevaluationutilisateur', 'Activites', 'code', NULL),
(9812, 'Cumul des objectifs des projets', 'objectifprojet', 'Activites', 'code', NULL),
(9821, 'Cumul des objectifs des utilisateurs', 'objectifutilisateur', 'Activites', 'code', NULL),
(9912, 'Cumul par responsable', 'tache', 'Activites', 'code', NULL),
(9913, 'Cumul par utilisateur', 'tache', 'Activites', 'code', NULL),
(9915, 'Cumul par utilisateur et catégorie', 'tache', 'Activites', 'code', NULL),
(9916, 'Cumul par catégorie après contrôle', 'tache', 'Activites', 'code', NULL),
(9917, 'Cumul par utilisateur après contrôle', 'tache', 'Activites', 'code', NULL),
(9918, 'Cumul après contrôle', 'tache', 'Activites', 'code', NULL),
(9920, 'Cumul hiérarchique des activités', 'tache', 'Activites', 'code', NULL),
(9924, 'Cumul financier', 'tache', 'Activites', 'code', NULL),
(9925, 'Cumul prévisionnel', 'tache', 'Activites', 'code', NULL),
(915, 'Difficultés', 'difficulte', NULL, 'code', NULL),
(916, 'Difficultés rencontrées', 'difficulterencontree', NULL, 'code', NULL),
(917, 'Critères à évaluer', 'critereaevaluer', NULL, 'code', NULL),
(918, 'Évaluations', 'evaluation', NULL, 'code', NULL),
(983, 'Critères de projet', 'critereprojet', NULL, 'code', NULL),
(987, 'Ressources des projets', 'ressouceprojet', NULL, 'code', NULL),
-- Tickets
(3219011, 'Tickets', 'ticket', 'Tickets', 'code',
  'code,libelle,zoom_code_912_nature,date_ouverture,delai_traitement,code_code_libelle_etatticket_etat,code_responsable,code_demandeur'),
(3219013, 'Historique des délais des tickets', 'historiquedelaiticket', 'Tickets', 'code', NULL),
(3219014, 'Historique des tickets', 'historiqueticket', 'Tickets', 'code', NULL),
(3219988, 'Indicateurs UM des tickets', 'vueticketindicateurum', 'Tickets', 'code', NULL),
(10206, 'Indicateurs UM par personne', 'vueticketindicateurum', NULL, 'code', NULL),
(3219922, 'Documents des tickets', 'ticketdocument', NULL, 'code', NULL),
(889132, 'Voyages', 'voyagenogo', NULL, 'code', NULL),
-- Parametres
(171, 'États des tâches', 'etatt', 'Parametres', 'code', NULL),
(806, 'Jours fériés', 'jourferie', 'Parametres', 'code', NULL),
(99905, 'Calendrier des jours fériés', 'jourferie', 'Parametres', 'code', NULL),
(-4, 'Utilisateurs', 'utilisateur', NULL, 'code', NULL),
(3217873, 'Index des fichiers', 'documentindexe', NULL, 'code', NULL),
-- Parts no screen registers yet
(29, 'Messages', 'message', NULL, 'code', NULL),
(99999, 'Messages publicitaires', 'messagePub', NULL, 'code', 'code,memo_message'),
(99998, 'Propositions publicitaires', 'propositionPub', NULL, 'code', 'code,zoom_code_99999_CodeMessage,libelle'),
(3220925, 'Sélection d''entreprises', 'selectionentreprise', NULL, 'code', NULL),
(3220926, 'Sélection d''utilisateurs', 'selectionutilisateur', NULL, 'code', NULL);

-- Lookup values named by the code (Valeur* classes, defaults)
INSERT IGNORE INTO etatt (code, libelle) VALUES (0, 'Non commencée'), (7, 'Terminée');
INSERT IGNORE INTO etat (code, libelle) VALUES ('1', 'En service'), ('9', 'Cédé');
INSERT IGNORE INTO typeamortissement (code, libelle) VALUES
  ('L', 'Linéaire'), ('D', 'Dégressif'), ('M', 'Manuel'), ('E', 'Exceptionnel'), ('R', 'Dérogatoire');
INSERT IGNORE INTO typeacquisition (code, libelle) VALUES
  ('achats', 'Achats'), ('achats complets', 'Achats complets'), ('credit bail', 'Crédit-bail'),
  ('credit bail immobilier', 'Crédit-bail immobilier'), ('credit bail mobilier', 'Crédit-bail mobilier'),
  ('autres contrats', 'Autres contrats');
INSERT IGNORE INTO etatconge (code, libelle) VALUES ('1', 'Actif'), ('0', 'Inactif');
INSERT IGNORE INTO origineconge (code, libelle) VALUES ('1', 'Congé mensuel'), ('2', 'Majoration d''ancienneté');
INSERT IGNORE INTO etatticket (code, libelle) VALUES
  ('1', 'Ouvert'), ('2', 'En traitement'), ('5', 'En attente'), ('6', 'Résolu'), ('7', 'Fermé'),
  ('8', 'Réassigné'), ('9', 'Échoué'), ('11', 'Inactif'), ('12', 'Brouillon');
INSERT IGNORE INTO etatpiece (code, libelle) VALUES ('N', 'Non fournie'), ('F', 'Fournie');
INSERT IGNORE INTO etatcourrier (code, libelle) VALUES
  ('0', 'Non envoyé'), ('01', 'Non envoyé pour mauvaise adresse'), ('1', 'Envoyé'), ('2', 'Reçu non traité'),
  ('9', 'Relancé'), ('11', 'Envoyé en attente de réponse'), ('112', 'Envoyé en attente de réponse, lu'),
  ('113', 'Envoyé en attente de réponse, non lu'), ('13', 'Envoyé, supprimé sans lecture'),
  ('18', 'Envoyé avec problème'), ('181', 'Envoyé avec problème, relançable'),
  ('1811', 'Envoyé avec problème : quota plein'), ('1812', 'Envoyé avec problème : récursif'),
  ('1813', 'Envoyé avec problème : DNS'), ('189', 'Envoyé avec problème, non relançable'),
  ('1891', 'Envoyé avec problème : fausse adresse'), ('1899', 'Envoyé avec problème inconnu'),
  ('32', 'Mauvaise adresse'), ('90', 'En cours d''envoi'), ('1000000002', 'Répondu');
INSERT IGNORE INTO etatmessage (code, libelle) VALUES ('1', 'Non envoyé'), ('2', 'Envoyé');
INSERT IGNORE INTO etapeopportunite (code, libelle) VALUES
  ('1', 'Prospection'), ('2', 'Qualification'), ('3', 'Proposition'), ('4', 'Négociation'), ('5', 'Gagnée'), ('6', 'Perdue');

-- Mailmanager: a courrier's holder brings his poste (CourrierDataset.DetenteurChangeListener)
INSERT IGNORE INTO parametre (code_utilisateur, code, valeur) VALUES (0, 'msqo.enablecalculdetenteur', '1');
-- Mailing (publipostage) parameters: mail servers on loopback (GreenMail in the tests and tries), and the
-- "Internet database" of the upload/import processes, a second database on this machine (db/internet.sql).
INSERT IGNORE INTO parametre (code_utilisateur, code, valeur) VALUES
  (0, 'outgoing.mail.server', '127.0.0.1:3025'),
  (0, 'incoming_mail_server', '127.0.0.1:3110'),
  (0, 'bdinternet.datasource', 'jdbc:mysql://127.0.0.1:3306/bdinternetdemo'),
  (0, 'bdinternet.driver', 'com.mysql.jdbc.Driver'),
  (0, 'bdinternet.login', 'root'),
  (0, 'bdinternet.password', 'CHANGE_ME');
-- Tickets: field pseudos of the mass load ("column,pseudo;..."), default nature and project of the loaders
INSERT IGNORE INTO parametre (code_utilisateur, code, valeur) VALUES
  (0, 'qo.ticket.fieldspseudo', 'libelle,titre;code_responsable,resp;code_demandeur,dem;zoom_code_912_nature,nature;zoom_code_30_projet,projet;memo_description,desc;delai_traitement,delai'),
-- resolved tickets to close (TicketStateUpdater): dates are held as text, so the day is compared as a date
  (0, 'qo.querytickets.toclose', 'select t.* from ticket t join categorieactivite ca on t.zoom_code_912_nature=ca.code where t.code_code_libelle_etatticket_etat>=''6'' and t.code_statut_vie<''322'' and ca.delai_cloture_resolu is not null and ca.delai_cloture_resolu!=0 and ADDDATE(t.date_etat,ca.delai_cloture_resolu)<DATE('':dbtoday'');');
INSERT IGNORE INTO categorieactivite (code, libelle, delai_traitement, jours_ouvrables) VALUES
  ('1999', 'Tickets chargés en masse', 1, '1-5'), ('19999', 'Tickets chargés d''un fichier', 1, '1-5');
INSERT IGNORE INTO projet (code, libelle) VALUES ('9999', 'Projet par défaut');
