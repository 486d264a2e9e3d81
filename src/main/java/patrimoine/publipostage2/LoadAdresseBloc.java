package patrimoine.publipostage2;

import com.mdalsoft.util.MdalUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;

/**
 * Reads a ';' separated file: field 0 is a number and field 1 is an address. Kept addresses are
 * joined with ','.
 */
public class LoadAdresseBloc
{

    public static String sep_csv=";";
    public static String sep_adresse=",";
    public static String getAdresseToUse(String chemin_adresse_a_utiliser,int debut_bloc,int nombre_adresse) throws IOException,Exception
    {

        // The first line is read and dropped before the loop.
        BufferedReader reader = MdalUtils.getReader(chemin_adresse_a_utiliser);

        StringBuilder sb = new StringBuilder();
        StringBuilder sb_adresse_list = new StringBuilder();
        String ligne = "";

        String[] tabLigne = null;
        
        int k = 0;

            //la premiére ligne doit contenir l'entéte

            ligne=reader.readLine();
             // Each kept address is followed by sep_adresse, so a non-empty result always ends
             // with it.
             while ( (ligne = reader.readLine()) != null && k <(nombre_adresse+debut_bloc))
        {   tabLigne = ligne.split(sep_csv);
                ligne=ligne.trim();
            try
            {
                String val =null;
                if(k >=debut_bloc)
                {   val = tabLigne[0];
                    if (val.length() == 0)
                    {
                        sb.append("--pas de numéro pour la ligne --").append(k);
                    }
                    val = tabLigne[1];

                    if (val.length() == 0)
                    {
                        sb.append("--pas d'adresse pour la ligne --").append(k);
                        continue;
                    }

                    sb_adresse_list.append(val).append(sep_adresse);
                }
            }
            catch (Exception exc)
            {
                exc.printStackTrace();
            }
            finally
            {
                k++;
            }
         }
        reader.close();
        return sb_adresse_list.toString();
    }

     /**
      * Returns, for each block i, a comma-joined address string under key i. The reader is shared
      * and never rewound; the header line is read and dropped before the first block.
      */
     public static HashMap  getAdresseToUse(String chemin_adresse_a_utiliser,int debut_adresse,int nombre_adresse,int nombre_message) throws IOException,Exception
    {
         HashMap mapAdresse=new HashMap();
        BufferedReader reader = MdalUtils.getReader(chemin_adresse_a_utiliser);

        StringBuilder sb = new StringBuilder();
        StringBuilder sb_adresse_list = new StringBuilder();
        String ligne = "";

         String[] tabLigne = null;
         String[] tabAdresse = new String[nombre_message];
        int k = 1;
         int debut_bloc=0;
         ligne=reader.readLine();



            for(int i=0;i<nombre_message;i++)
            {
                sb_adresse_list=new StringBuilder();
                // With debut_adresse 1 and nombre_adresse 5, block 0 starts at 1, block 1 at 6 and
                // block 2 at 11. k keeps counting across blocks, so these offsets are line numbers
                // after the header.
                debut_bloc=debut_adresse+(nombre_adresse*i);
                 //la premiére ligne doit contenir l'entéte
              k=(i==0)?1:debut_bloc;
            // The k test runs before readLine, so each block reads only the lines it processes.
            // Example with nombre_adresse 10 and debut_bloc 1: lines 1 to 10 are read and
            // processed.
            while ( k <(nombre_adresse+debut_bloc) && (ligne = reader.readLine()) != null)
        {                   tabLigne = ligne.split(sep_csv);
                try
                {
                    String val =null;
                    if(k >=debut_bloc)
                    {   val = tabLigne[0];
                        if (val.length() == 0)
                        {
                            sb.append("--pas de numéro pour la ligne --").append(k);
                        }
                        val = tabLigne[1];

                        if (val.length() == 0)
                        {
                            sb.append("--pas d'adresse pour la ligne --").append(k);
                        }
                        else
                        {
                            sb_adresse_list.append(val);
                        }

                        // The last row of a full block gets no trailing comma. If the file ends
                        // early, the string ends with ','.
                        if(k !=(nombre_adresse+debut_bloc-1))
                        {
                            sb_adresse_list.append(sep_adresse);
                        }
                    }
                }
                catch (Exception exc)
                {
                    exc.printStackTrace();
                }

                k++;
            }
            // Blocks with no kept address are left out, so callers find no key for them.
            if(!sb_adresse_list.toString().equals(""))
            {
                    mapAdresse.put(i, sb_adresse_list.toString());
            }
            
            }
        reader.close();
        return mapAdresse;
    }



}
