/*
 * Reads job lines from backupparams.txt and, for each one, zips the files under a source folder
 * into size-limited archives through CompressSplit. The last successful run time of each source is
 * kept in backupdates.txt, keyed by the lowercased, trimmed source path. On the next run that time
 * becomes a modification-date filter, so only newer files are taken. Both execute overloads first
 * create any missing archive, move and temp folders, then return CompressSplit's int result, or -1
 * when an exception was caught.
 */
package patrimoine.filemanagement;

import com.mdalsoft.util.MdalUtils;

import compress.CompressSplit;

import deplacer.Deplacer;

import filtre.ComplexFilter;
import filtre.Filter;
import filtre.FiltreExtensionNom;
import filtre.FiltreModifDate;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * classe qui compresse les fichiers selon une date de dernière modification de fichier
 */

public class FileCompressor {

    /**
     * Hands the filter, the source folder, the archive base path repCompress + "/" + nomCompress,
     * the size limit and the move folder to a CompressSplit working in temp; compress treats a -1
     * result as failure and then keeps the old date.
     */
    public int execute(Filter filtre, String repEntree, String repCompress, String nomCompress, long tailleMax, String repDeplac, String temp) {

        File compressDirectory = new File(repCompress);
        // The boolean from mkdirs is ignored, so a folder that cannot be created is not reported
        // here.
        if (!compressDirectory.exists() || !compressDirectory.isDirectory())
            compressDirectory.mkdirs();
        
        File deplacDirectory = new File(repDeplac);
        if (!deplacDirectory.exists() || !deplacDirectory.isDirectory())
            deplacDirectory.mkdirs();
        
        File tempDir = new File(temp);
        if (!tempDir.exists() || !tempDir.isDirectory())
            tempDir.mkdirs();

        // All three catch blocks log at SEVERE and fall through to return -1, so IOException and
        // IllegalArgumentException end up handled exactly like any other Exception.
        try {
            return new CompressSplit(temp).zipDirectoryDeplacSrc(filtre,
                    repEntree, repCompress + "/" + nomCompress, tailleMax, repDeplac);
        }
        catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        }
        catch (IllegalArgumentException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        }
        catch (Exception ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        }
        return -1;
    }
    
    /**
     * Same steps as the filtered overload, but with no filter; compress picks this one when
     * neither an extension filter nor a date filter applies.
     */
    public int execute(String repEntree, String repCompress, String nomCompress, long tailleMax, String repDeplac, String temp) {
        
        File compressDirectory = new File(repCompress);
        if (!compressDirectory.exists() || !compressDirectory.isDirectory())
            compressDirectory.mkdirs();
        
        File deplacDirectory = new File(repDeplac);
        if (!deplacDirectory.exists() || !deplacDirectory.isDirectory())
            deplacDirectory.mkdirs();
        
        File tempDir = new File(temp);
        if (!tempDir.exists() || !tempDir.isDirectory())
            tempDir.mkdirs();
        
        try {
            return new CompressSplit(temp).zipDirectoryDeplacSrc(repEntree, repCompress + "/" + nomCompress, tailleMax, repDeplac);
        }
        catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        }
        catch (IllegalArgumentException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        }
        catch (Exception ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        }
        return -1;
    }

    /**
     * The args are ignored; every setting comes from the two text files in the working folder.
     */
    public static void main(String[] args) throws Exception {
        compress();
    }

    /**
     * The dates file is loaded completely into p and closed before any job line is read, so the
     * later rewrites of that file never overlap an open reader.
     */
    public static void compress() throws Exception {
        
        Properties p = new Properties();
        final String pfile = "." + System.getProperty("file.separator") + "backupparams.txt";
        final String dfile = "." + System.getProperty("file.separator") + "backupdates.txt";
        
        // Set once, before the job loop, so every execute call below runs after this switch.
        Deplacer.setEnableFileDeplacement(false);
        try {
            
            // Only logs the absolute paths of both files, to show where they resolve from the
            // working folder; any exception here is swallowed.
            File f = new File(pfile); f.getAbsolutePath();
            java.util.logging.Logger.global.info(f.getAbsolutePath());
            f = new File(dfile); f.getAbsolutePath();
            java.util.logging.Logger.global.info("chemin fichier backupupdate " + f.getAbsolutePath());
        } catch (Exception ig) { }
        BufferedReader bfr = MdalUtils.getReader(pfile);
        try {
        BufferedReader dfr = MdalUtils.getReader(dfile);
        try {
            p.load(dfr);
        } finally {
            dfr.close();
        }
        java.util.logging.Logger.global.info("taille de properties " + p.size() + " et p " + p.toString());
        Filter filtree = null;
        Filter filtred = null;
        Filter filtre1 = null;
        int nline = 0;
        String line;
        // Each non-blank line not starting with // is one job; nline counts it before the src
        // check, so jobs skipped for a missing src are still counted.
        while ((line = bfr.readLine()) != null) {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("//"))
                continue;
            nline++;
            // Both filters are reset per line so one job's extensions or date never leak into the
            // next; filtre1 is reassigned in every branch below.
            filtree = null;
            filtred = null;
            Map params = MdalUtils.mergeParams(line, null);
            String filters = (String) params.get("filters");
            if (filters != null && filters.trim().length() != 0) {
                // A filters value such as "txt, doc" becomes the trimmed array {"txt", "doc"}.
                String[] extensions = filters.split(",");
                for (int i = 0; i < extensions.length; i++)
                    extensions[i] = extensions[i].trim();
                filtree = new FiltreExtensionNom(true, extensions, true);
            }
            String src = (String) params.get("src");
            if (src == null)
                continue;
            String dest = (String) params.get("dest");
            java.util.logging.Logger.global.info("compression de src : " + src + " pour dest :" + dest);
            String nomcompress = (String) params.get("nomcompress");
            // The millisecond time is appended so repeated runs give different names; a missing
            // nomcompress yields "null" followed by the time.
            nomcompress = nomcompress + System.currentTimeMillis();
            String repdep = (String) params.get("repdep");
            String reptemp = (String) params.get("temp");
            String tailmax = (String) params.get("maxsize");
            // The default limit is 10*1024*1024 = 10485760; a maxsize that is not a valid int
            // throws NumberFormatException and ends the whole run.
            int ltailmax = 10*1024*1024;
            if (tailmax != null)
                ltailmax = Integer.parseInt(tailmax);
            // The key is the lowercased, trimmed src, the same key written back after success, so
            // paths that differ only by case share one date.
            String date = p.getProperty(src.toLowerCase().trim());
            java.util.logging.Logger.global.info("taille de properties " + p.size() + " et p " + p.toString());
            java.util.logging.Logger.global.info("date modif lue " + src + " " + date);
            long ldate = 0;
            if (date != null)
                ldate = Long.parseLong(date);
            // A missing date or a stored 0 gives no date filter, so the first run for a source
            // takes every file.
            if (ldate != 0)
                filtred = new FiltreModifDate(4, new Date(ldate));
            // Both filters present gives a ComplexFilter of the two, one present gives that one
            // alone, and none gives null, which selects the unfiltered execute.
            if (filtree != null && filtred != null)
                filtre1 = new ComplexFilter(new Filter[]{ filtree, filtred});
            else if (filtree != null)
                filtre1 = filtree;
            else
                filtre1 = filtred;

            FileCompressor fc = new FileCompressor();
            int nbFich;
            if (filtre1 != null)
                nbFich = fc.execute(filtre1, src, dest, nomcompress, ltailmax, repdep, reptemp);
            else
                nbFich = fc.execute(src, dest, nomcompress, ltailmax, repdep, reptemp);
            // sauvegarde de la date actuelle
            if (nbFich != -1) {
                p.put(src.toLowerCase().trim(), "" + System.currentTimeMillis());
                // The time is stored after execute returns, only when it did not return -1.
                java.util.logging.Logger.global.info("sauvegardebackup " + dfile);
                // The whole property set is rewritten after every successful job, not once at the
                // end, so the dates of earlier jobs survive a later failure.
                FileOutputStream fos = new FileOutputStream(dfile);
                try {
                    p.store(fos, "");
                } finally {
                    fos.close();
                }
            }
        }
        java.util.logging.Logger.global.info("nombre lignes parametres " + nline);
        } finally {
            bfr.close();
        }
    }
    
}
