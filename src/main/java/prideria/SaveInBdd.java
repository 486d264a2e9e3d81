package prideria;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Builds an email-to-names table from a text file where each line holds names and one token
 * starting with "<"; the other tokens become the names, joined by single spaces.
 */
public class SaveInBdd {

    String donnees;


    public SaveInBdd() {
    }


    public SaveInBdd(String datafile) {

        donnees = datafile;

    }
    /**
     * Lit le fichier de données et range chaque email avec ses noms
     * @return a Hashtable containing the data
     */

    public Hashtable saveData() throws java.io.IOException {

        String laligne = "";
        // lemail lives across lines, so a line without a "<" token reuses the previous line's
        // email, or "" on the first line.
        String lemail = "";
        String unnom = "";
        Hashtable table = new Hashtable();
        //Charge les infos depuis le fichier des données
        String fichier = donnees;
        int nbre = 0;

        //Créer un inputStream pour lire les données
        try {
            BufferedReader infile = new BufferedReader(new FileReader(fichier));

            //Ajoute les informations à jour d'un fichier dans une hashtable

            //La boucle while permet de lire notre fichier ligne par ligne
            while ((laligne = infile.readLine()) != null) {
                //fixe le délimiteur du StringTokenizer; ici l' espace
                StringTokenizer montoken = new StringTokenizer(laligne);

                //Donne le nombre d'elèements contenu dans la ligne
                nbre = montoken.countTokens();
                String lesnoms = "";

                //Après la lecture d'une ligne:
                //l'on sépare les élèments de la ligne par des délimiteurs,
                //on compare à toutes les positions par rapport au nombre d'objets par ligne

                for (int i = 0; i < (nbre); i++) {

                    //Récupère un élèment  de la ligne
                    unnom = montoken.nextToken();
                    //Vérifie si l'élèment est un email
                    if (unnom.startsWith("<")) {
                        //Récupère l'email à partir du deuxième caractère
                        for (int in = 0; in < unnom.length(); in++) {
                            if (in == 1) {
                                //On recupere sa valeur dans une variable
                                lemail = unnom.substring(in, unnom.length());
                                in = unnom.length(); //On sort de la boucle For
                            }
                        }
                    } else {
                        // The reference comparison holds because lesnoms starts as the literal ""
                        // and is only replaced by non-empty tokens.
                        if (lesnoms == "") {
                            lesnoms = unnom;
                        } else {
                            lesnoms = lesnoms + " "+ unnom;
                        }

                    }


                }

                //Si la table ne contient pas l'email:
                if (!table.containsKey(lemail)) {
                    //On ajoute le mail suivi du nom dans la table
                    table.put(lemail, lesnoms);
                } else {
                    //Le mail existe déjà dans la table
                    //On cherche un mail pour lequel l'on n'a pas retrouvé de nom
                    if (((String) table.get(lemail)).compareTo("") == 0) {
                        //On insère le nom dans la Hashtable
                        table.put(lemail, lesnoms);
                    }
                }

            } //Fin du while

            //Refermer le fichier de données
            infile.close();

            //Exception lors de l'ouverture ou lecture du fichier
        } catch (java.io.IOException ioe) {
            throw ioe;
        }

       // For a repeated email the first names seen are kept; a later line only replaces them when
       // they are still empty.
       return table;

    } //Fin de la méthode SaveData

    /**
     * affiche le contenu d'une hashtable
     * @param hashTable
     */

    public void afficherHashTable(Hashtable hashTable) {

        // The casts require String keys and values. Output order is the Hashtable's, not the
        // file's, and each line prints the names before the address.
        Set table = hashTable.entrySet();
        Iterator iter = table.iterator();
        while (iter.hasNext()) {

            // Ici c'est un peu la conversion forcée
            Map.Entry entree = (Map.Entry) iter.next();
            String adresse = (String) entree.getKey();
            String nom = (String) entree.getValue();
            System.out.println(nom + " " + adresse);
                 } // fin du while


    }
}
