-- Schema of bderpdemo. Loaded by db/start; every statement is idempotent.

-- ---------------------------------------------------------------------------
-- Framework tables (read by the stubs/ replacement of the megasoft framework)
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
  bureau__nogo VARCHAR(64)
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
  nom VARCHAR(128) NOT NULL,
  valeur VARCHAR(2000),
  PRIMARY KEY (code_utilisateur, nom)
);

-- Key counters of DistributedKeyProvider, one per table.
CREATE TABLE IF NOT EXISTS compteur (
  nomtable VARCHAR(64) NOT NULL PRIMARY KEY,
  valeur BIGINT NOT NULL DEFAULT 0
);

-- ---------------------------------------------------------------------------
-- Application tables
-- ---------------------------------------------------------------------------
