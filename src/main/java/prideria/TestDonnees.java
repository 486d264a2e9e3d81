package prideria;

import com.borland.dx.sql.dataset.ConnectionDescriptor;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * <p>Title: Edition d'Email</p>
 * <p>Description: gestion d'email</p>
 */

public class TestDonnees {
    /**
     * This Database is only connected in bddInDtset; the one passed to HtDtBdd in main is a
     * separate instance.
     */
    private Database mybase = new Database();
    private  String   avertissement = "Avertissement : ";
    private  String  erreur = "Erreur : ";
    private   String  succes = "Succes : ";


    public TestDonnees() {
    }
    /**
     * Compare le contenu du fichier attendu avec celui du fichier obtenu
     * La méthode prend en paramètre deux String qui correspondent aux path
     * des deux fichiers
     * @return un boolean renvoyé par la méthode compareHtable
     */

   public boolean compareFile(String firstFile, String secondFile) throws Exception{

       boolean itIs;
       Hashtable htable1 = new Hashtable();
       Hashtable htable2 = new Hashtable();
       // On insèrera les résultats dans une hashtable
       try{
           htable1 = insertFileInHash(firstFile);
          // Pour le fichier sortie à tester
           htable2 = insertFileInHash(secondFile);
 System.out.println("taille du fichier attendu : "+htable1.size());
 System.out.println("taille du fichier obtenu : "+htable2.size());
     // The files match only when each table's entries are found in the other. The size messages
     // below only cover different sizes; a same-size mismatch is reported by isInHtable.
     itIs = compareHtable(htable1, htable2);

  if (!itIs) { if ((htable1.size() > htable2.size()) ) System.out.println(erreur + "Il y a plus d' éléments attendus qu'obtenus !") ;
               else if ((htable1.size() < htable2.size()) ) System.out.println(erreur + "Il y a plus d' éléments obtenus qu'attendus !") ;
  }
  return itIs;

   } catch (Exception e) { throw e; }

   }

   //Le nom du fichier est donné en paramètre
   public Hashtable insertFileInHash(String file)throws IOException{
  // Expected line format is names followed by the email as last token, the same layout putInFile
  // writes, so obtenu.txt can be read back here.
  return     insertReaderInHash((new BufferedReader(new FileReader(file)))) ; }


    public Hashtable insertStringInHash(String content)throws IOException{
   return insertReaderInHash (new BufferedReader(new StringReader(content))) ;
   }

   public Hashtable insertReaderInHash(BufferedReader infile)throws IOException{
        //on déclare des chaines de caractères pour stocker uns à uné les données
        //à inserer dans la Hasbtable
        String oneLine = "";
        String oneToken = "";

        Hashtable htable = new Hashtable();
        // One MonObjet is reused for every line and only the names are reset. An empty line is
        // skipped.
        MonObjet  myObject = new MonObjet("","");
        // count est la variable qui compte les données d'une ligne
         int count = 0;

         try{
             //Ajoute les informations à jour d'un fichier dans une hashtable
             //La boucle while permet de lire notre fichier ligne par ligne
             while ((oneLine = infile.readLine()) != null){
               //fixe le délimiteur du StringTokenizer;
               StringTokenizer aToken = new StringTokenizer(oneLine);
               //Donne le nombre d'éléments contenu dans la ligne
                count = aToken.countTokens();
                if (count == 0) continue;

               //remettre à zéro les noms( chaines contenant le nom, prénom voire l'organisme
               myObject.setNoms("");
               //Le dernier élément de la ligne est l'email, les autres forment les noms
               for (int i = 1 ; i <= count; i++){
               oneToken = aToken.nextToken();
               if (i == count){ myObject.setEmail(oneToken.toString());
               }
               else if (myObject.getNoms().compareTo("") == 0)
                    {myObject.setNoms(oneToken.toString());  }
               else myObject.setNoms(myObject.getNoms() + " " + oneToken) ;

                  } //Fin du for

             //On insère dans la Hashtable
              if (!htable.containsKey(myObject.getEmail())){

    // le nom est inséré à l'indice correspondant à l'email

              htable.put(myObject.getEmail(), myObject.getNoms());

          } else if  ((htable.get(myObject.getEmail())).toString().compareTo(myObject.getNoms().toString()) != 0) {

              //Si une même entrée est en double ou entree avec une valeur autre que, alors cela signifie que
              //le fichier attendu est lui -même corrompu.

              htable.put(myObject.getEmail(), myObject.getNoms());
              // Same email with other names: the later line wins. Same email with the same names:
              // the entry is kept as is. Both cases print a warning.
              System.out.println(avertissement + "fichier attendu corrompu; le fichier attendu comporte deux entrées dont les clés sont identiques");
          } else   System.out.println(avertissement +"fichier attendu corrompu; le fichier attendu comporte deux entrées identiques ou des retour chariots");
        }//Fin du while

        //Refermer le fichier de données
        infile.close();

      //Exception lors de l'ouverture ou lecture du fichier
     } catch (java.io.IOException ioe) {
        throw ioe;
     }

    return htable;

  }


  /**  Compare les donnés de deux hashtables
    * @return boolea à renvoyer renseigne si le fichie attendu est identique au fichier obtenu
    */

   public boolean compareHtable(Hashtable firstHtable, Hashtable secondHtable) throws Exception{

       boolean itIs;


      // The reverse check only runs if the first passes, and each passing call prints its own
      // success line, so full equality prints it twice.
      try {  if (!isInHtable(firstHtable, secondHtable)) itIs = false;
             else  if (!isInHtable(secondHtable, firstHtable))  itIs = false;
             else    itIs = true;

      return itIs;
    } catch (Exception ex) {
         throw ex; }
    }

    /**
     * Vérifie si les éléments de la hashtable1 sont dans la  Hashtable2
     * @return boolean à renvoyer pour vérifier si les données des fichiers sont identiques
     */
  public boolean isInHtable(Hashtable firstHtable, Hashtable secondHtable) throws Exception {

          boolean isIn = true;
          MonObjet myObject = new MonObjet("","");
        try {
             Set htable1 = firstHtable.entrySet();
             Iterator iter = htable1.iterator();
           // The loop stops at the first missing or differing entry, so only one difference is
           // reported. An empty first table passes.
           while (iter.hasNext() && isIn) {

              // Ici c'est un peu la conversion forcée
              Map.Entry enter = (Map.Entry) iter.next();
              myObject.setEmail((String) enter.getKey());
              myObject.setNoms( (String) enter.getValue());


              if (!secondHtable.containsKey(myObject.getEmail())){
                 isIn = false;
                 System.out.println(erreur + "l' élément "+ myObject.getEmail()+ " "+ myObject.getNoms()+" n'existe que dans un fichier");
              }else   if (((String) secondHtable.get(myObject.getEmail())).toString().compareTo(myObject.getNoms().toString()) != 0)
             { isIn = false;
               // Names are compared as exact strings, so case and word order matter.
               System.out.println(erreur + "l' élément "+ myObject.getEmail()+ " n'a pas les mêmes valeurs dans les deux fichiers");
               System.out.println(" ou alors il y aurait un retour chariot entre la ligne de cet  élément et la ligne suivante dans l'un des fichiers");

             }

              else       isIn = true;

            } // fin du while

           if (isIn)  System.out.println(succes + "attendu = obtenu : Test Réussi" );

         return isIn;
       }

       catch (Exception ex) {
         throw ex; }

  }//fin isInHtable

  /**
   * Insère le contenu de la Hashtable fournie dans un fichier
   * Paramètres fournis: Hashtable à insérer dans le fichier et String qui est le nom
   * du fichier
   * @param htable
   * @param resultFile
   */

public void putInFile(Hashtable htable, String resultFile)throws IOException{
    // Line order follows Hashtable iteration, not any input file. The existing file is
    // overwritten.
    MonObjet myObject = new MonObjet("","");

    try {
   //Créer un outputStream pour écrire dans le fichier
    PrintWriter outfile = new PrintWriter(new FileWriter(resultFile));
    // Parcourt le contenu de la hashtable
    Set table = htable.entrySet();
    Iterator iter = table.iterator();
    while (iter.hasNext()) {
   // Ici c'est un peu la conversion forcée
    Map.Entry enter = (Map.Entry) iter.next();
    myObject.setEmail((String) enter.getKey());
    myObject.setNoms((String) enter.getValue());
    // Pour les valeurs contenues dans la hashtable
    outfile.println(myObject.getNoms()+ " " + myObject.getEmail());
    } //fin du while
    // Refermer le fichier de sortie
    outfile.close();
    //Exception lors de l'ouverture ou de l'écriture du fichier
         }catch (java.io.IOException ioe) { throw ioe; }

} //Fin put in file

/**
 * Récupère les enregistrements de la Base de Donnée et les
 * mets dans une table
 * @return
 */


   public Hashtable bddInDtset(Database myBase, String theurl, String thedriver)throws Exception{
       //Récupère les adresses Mail de la base de donnée

       Hashtable htable = new Hashtable();
       QueryDataSet myDtset= new QueryDataSet();
       MonObjet myObject = new MonObjet("","");

       try {
       // Connecte la base de données
       myBase.setConnection(new ConnectionDescriptor(theurl,
        "",
        "", false,
        thedriver));

       // Reads the whole mails table; e_mail is the key and nom the value.
       myDtset.setQuery(new QueryDescriptor(myBase,
                      "SELECT * FROM " +"mails"));
       //  exécute la query
       myDtset.executeQuery();

       //si l' enregistrement n' est pas vide

          if (myDtset.getRowCount() != 0) {
              // do-while because the cursor is already on the first row after executeQuery. The
              // row count check skips empty results. Later rows with the same e_mail overwrite
              // earlier ones, and Hashtable rejects null keys or values.
              do {

                  myObject.setEmail(myDtset.getString ("e_mail"));
                  myObject.setNoms(myDtset.getString("nom"));
                  htable.put(myObject.getEmail(),myObject.getNoms());
               } while (myDtset.next() );
          }
       } finally {
           myDtset.close();
           myBase.closeConnection();
       }

   return htable;
   } // fin bddInDtset

     /**
    * Execute les differentes méthodes pour stocker les données
    * dans une table et executer les mises a jour en fonction de cela
    * @param  sauve : object contenu
    */

    public void execute(HtDtBdd sauve) throws Exception{
       // The ReadFile step runs first and its result is closed at once. saveData then reads its
       // output, relative to the working directory.
       Hashtable monhtable =  new Hashtable();
       Hashtable mahtable = new Hashtable();
       try {

           ReadFile jelis = new ReadFile(sauve.datain);
           jelis.readAndFormated().close();
           sauve.addEmailEdit(new EmailEdit());
           monhtable = sauve.saveData("./intermediaires/sortie.txt");

           //Ajoute dans une BdD   vérification et
           mahtable = sauve.ajout(monhtable, sauve.liste);
           // Fusion et remplacement d'adressee en fonction des partenaire
           sauve.saveHashTable(mahtable);
           //mis à jour des coords
           sauve.majMail(mahtable);

       }catch (Exception mye) {
           // Failures are only printed, so main still goes on to read the database and compare
           // files.
           mye.printStackTrace();
       } finally {
           // fermeture de la bdd
           if (sauve.myquery != null) sauve.myquery.close();
       } // Fin try  son  catch

    } // end  execute

    /**
     * All file names are relative to the working directory. The database is reached through the
     * JDBC-ODBC bridge under the name "mailing".
     */
    public static void  main (String[] args)throws Exception{
        Hashtable myhtable = new Hashtable();
       HtDtBdd sauven = new HtDtBdd("donnees.txt", new Database());

       //Create objet TestDonnees
       TestDonnees testDonnees1 = new TestDonnees();

       // Execute
        testDonnees1.execute(sauven);

        myhtable = testDonnees1.bddInDtset(testDonnees1.mybase, "jdbc:odbc:mailing", "sun.jdbc.odbc.JdbcOdbcDriver");
        testDonnees1.putInFile(myhtable,"obtenu.txt");
        System.out.println(testDonnees1.compareFile("attendu.txt","obtenu.txt"));


    }// end main
} //fin TestDonnees
