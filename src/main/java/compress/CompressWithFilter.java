package compress;

import filtre.ComplexFilter;
import filtre.Filter;
import filtre.FiltreModifDate;
import filtre.FiltreNom;
import filtre.FiltreTaille;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import utils.GestDate;

/**
 * Zips a file or a directory tree into a single archive, keeping only the files accepted by a
 * Filter.
 */
public class CompressWithFilter {

    Filter filter;


    /**
     * Compress un répertoire ou fichier
     */
    public static void zipDirectory(Filter filter, String dir, String zipfile)
            throws IOException, IllegalArgumentException, Exception {
// Check whether the path is a file or a directory
        File d = new File(dir);
        // A single file is stored under its bare name, with no directory part.
        if (d.isFile()) {
            // A rejected file returns before the output stream is opened, so no archive file is
            // created at all.
            if (!filter.filter(d)) {
                return;
            }
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipfile));
            FileInputStream in = new FileInputStream(d);
            // Add ZIP entry to output stream.
            ZipEntry entry = new ZipEntry(d.getName());
            out.putNextEntry(entry);
            // Transfer bytes from the file to the ZIP file
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
            in.close();
            // Complete the ZIP file
            out.close();
            return;
        }
        if (!d.isDirectory()) {
            throw new IllegalArgumentException("Not a directory:  " + dir);
        }
// Création du fichier ZIP
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipfile));
// Compress des fichiers
        addFile2(filter, d, out, "");
// Complétion du fichier ZIP
        out.close();
    }

    /**
     * Une fonction récursive pour compresser les fichiers et sous-fichiers.
     *    
     * @return void
     */
    public static void addFile2(Filter filter, File f, ZipOutputStream out, String myPath) throws IOException, Exception {
        // Directories never get their own entry and are never passed to the filter, so a directory
        // with no accepted file leaves no trace in the archive.
        byte[] buffer = new byte[4096]; // Create a buffer for reading the files
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            for (int i = 0; i < files.length; i++) {
                // Names are joined with a backslash and start from "", so entries look like
                // "\sub\a.pdf".
                addFile2(filter, files[i], out, myPath + "\\" + files[i].getName());
            }
        } else {
            if (!filter.filter(f)) {
                return;
            }
            FileInputStream in = new FileInputStream(f);
            ZipEntry entry = new ZipEntry(myPath);
            out.putNextEntry(entry);
            // Transférement des bytes du fichier dans le fichier ZIP
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
            in.close();
        }
    }

    public static void main(String[] args) throws IOException {
        String from = "../3gi";
        File f = new File(from);

        FiltreTaille filter1 = new FiltreTaille(0, 2000L);
        Date d = GestDate.getDate("01/01/2010");
        FiltreModifDate filter2 = new FiltreModifDate(0, d);
        Filter filterName = new FiltreNom(false, "[\\w[\\W]]*\\.pdf");

        Filter complexFilter = new ComplexFilter(new Filter[]{filterName});
        try {
            // The archive is written next to the source directory and not inside it, so the
            // traversal never picks it up.
            zipDirectory(complexFilter, from, from + ".zip");
        } catch (IllegalArgumentException ex) {
            Logger.getLogger(CompressWithFilter.class.getName()).log(Level.SEVERE, null, ex);
        } catch (Exception ex) {
            Logger.getLogger(CompressWithFilter.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
