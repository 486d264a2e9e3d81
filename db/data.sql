-- Base data of bderpdemo. Loaded by db/start; every statement is idempotent.

INSERT IGNORE INTO utilisateur (code, login, password, nom, prenom, administrateur)
  VALUES (1, 'system', 'CHANGE_ME', 'Administrateur', 'Systeme', 1);
