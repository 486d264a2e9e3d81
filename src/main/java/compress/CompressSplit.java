package compress;

import deplacer.Deplacer;

import filtre.Filter;
import filtre.FiltreNom;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import utils.Utils;

/**
 * Splits a directory tree into several ZIP archives, each kept near tailleMax bytes by estimating
 * the compressed size of every file before it is added.
 */
public class CompressSplit {

    /**
     * Chemin pour sauvegarder les fichiers temporaires
     */
    String pathTemp = "." + System.getProperty("file.separator") + "tempdsszipptdty"
            + System.getProperty("file.separator");

    public CompressSplit() {
    }

    /**
     * pathTemp must end with a separator because "temp.zip" is appended to it directly, e.g.
     * "/tmp/z/" gives "/tmp/z/temp.zip".
     */
    public CompressSplit(String pathTemp) {
        this.pathTemp = pathTemp;
    }

    /**
     * Comprime l'ensemble des fichiers d'un repértoire en plusieurs splits.
     * @param dir
     * @param zipfile
     * @param tailleMax
     * @throws IOException
     * @throws IllegalArgumentException
     * @return int : nombre de fichiers résultant
     */
    public int zipDirectory2(String dir, String zipfile, long tailleMax) throws IOException, IllegalArgumentException {
        // Splits are named zipfile + index + ".zip", so zipfile "out" gives out0.zip, out1.zip,
        // and so on.
        int nbSplit = 0;
        int nbFichier = 0; // Le nombre de fichiers compressés dans le fichier courant
        long taille = 0; // La taille du fichier courant

        // The first split is opened before the traversal, so out0.zip exists even when dir is not
        // a directory or holds no file, and the method then returns 1.
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipfile + nbSplit + ".zip"));
        // Compress the files
        File fichier = new File(dir);

        // Directories are handled depth-first through the stack. The root has the relative path
        // "", so entry names begin with "/", e.g. "/sub/a.txt".
        Stack<MonFich> pile = new Stack<>();
        if (fichier.isDirectory()) {
            pile.push(new MonFich(fichier, ""));
        }

        try {
        while (!pile.empty()) {
            MonFich mF = pile.pop();

            File[] fs = mF.getFile().listFiles();
            if (fs == null) continue;

            for (int i = 0; i < fs.length; i++) {
                if (fs[i].isDirectory()) {
                    pile.push(new MonFich(fs[i], mF.getPath() + "/" + fs[i].getName()));
                    continue;
                } else if (fs[i].isFile()) {
                    try (FileInputStream in = new FileInputStream(fs[i])) {
                    ZipEntry entry = new ZipEntry(mF.getPath() + "/" + fs[i].getName());
                    System.out.println("My path : " + mF.getPath() + "/" + fs[i].getName());
                    // The size is measured by compressing the file alone into a temporary archive,
                    // so it counts the same bytes the split will receive, plus that archive's own
                    // headers.
                    long tailleFich = getTailleCompressFich(fs[i], entry, pathTemp);
// Si le fichier n'a pas pu étre compressé, tailleFich sera à -1                    
                    if (tailleFich != -1) {
// Si la taille du répertoire est dépassée et que ce n'est pas la premiére fois d'ecriture
// TODO Si un fichier dépasse la taille max, ca marche pas !!!!!
                        if (tailleFich + taille > tailleMax && nbFichier > 0) {
                            // With tailleMax 500000, taille 450000 and tailleFich 60000, the sum
                            // 510000 exceeds the limit, so this split is closed and the file
                            // starts out1.zip. Because of nbFichier > 0, the first file of a split
                            // is always accepted.
                            out.close();
                            // The current file becomes the first one in the new split, so the
                            // counter restarts at 1 and not at 0.
                            nbFichier = 1;
                            nbSplit++;
                            out = new ZipOutputStream(new FileOutputStream(zipfile + nbSplit + ".zip"));
                            taille = tailleFich;
                        } else {
                            nbFichier++;
                            taille += tailleFich;
                        }

                        // The entry is added only after the split may have changed, so it always
                        // lands in the archive that taille was counted for.
                        out.putNextEntry(entry);

                        byte[] buffer = new byte[4096];
                        int bytesRead;
                        while ((bytesRead = in.read(buffer)) != -1) {
                            out.write(buffer, 0, bytesRead);
                        }
                        in.close();
                    }
                    }
                }
            }
        }
        } finally {
            out.close();
        }
        // Number of splits written. decompress expects this value to read files 0 to nbSplit-1.
        return nbSplit + 1;
    }

    /**
     * Compresse un répertoire en plusieurs split
     * @param filter
     * @param dir
     * @param zipfile
     * @param tailleMax
     * @throws IOException
     * @throws IllegalArgumentException
     * @throws Exception
     * @return int
     */
    public int zipDirectory2(Filter filter, String dir, String zipfile, long tailleMax) throws IOException, IllegalArgumentException, Exception {
        // Same splitting as the unfiltered version. Files rejected by the filter are not counted
        // in taille or nbFichier, and directories are always descended whatever the filter says.
        int nbSplit = 0;
        int nbFichier = 0; // Le nombre de fichiers compressés dans le fichier courant
        long taille = 0; // La taille du fichier courant

        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipfile + nbSplit + ".zip"));
        // Compress the files
        File fichier = new File(dir);

        Stack<MonFich> pile = new Stack<>();
        if (fichier.isDirectory()) {
            pile.push(new MonFich(fichier, ""));
        }

        try {
        while (!pile.empty()) {
            MonFich mF = pile.pop();

            File[] fs = mF.getFile().listFiles();
            if (fs == null) continue;

            for (int i = 0; i < fs.length; i++) {
                if (fs[i].isDirectory()) {
                    pile.push(new MonFich(fs[i], mF.getPath() + "/" + fs[i].getName()));
                    continue;
                } else if (fs[i].isFile() && filter.filter(fs[i])) {
                    try (FileInputStream in = new FileInputStream(fs[i])) {
                    ZipEntry entry = new ZipEntry(mF.getPath() + "/" + fs[i].getName());
                    System.out.println("My path : " + mF.getPath() + "/" + fs[i].getName());
                    long tailleFich = getTailleCompressFich(fs[i], entry, pathTemp);
// Si le fichier n'a pas pu étre compressé, tailleFich sera à -1                    
                    if (tailleFich != -1) {
// Si la taille du répertoire est dépassée et que ce n'est pas la premiére fois d'ecriture
// TODO Si un fichier dépasse la taille max, ca marche pas !!!!!
                        if (tailleFich + taille > tailleMax && nbFichier > 0) {
                            out.close();
                            nbFichier = 1;
                            nbSplit++;
                            out = new ZipOutputStream(new FileOutputStream(zipfile + nbSplit + ".zip"));
                            taille = tailleFich;
                        } else {
                            nbFichier++;
                            taille += tailleFich;
                        }

                        out.putNextEntry(entry);

                        byte[] buffer = new byte[4096];
                        int bytesRead;
                        while ((bytesRead = in.read(buffer)) != -1) {
                            out.write(buffer, 0, bytesRead);
                        }
                        in.close();
                    }
                    }
                }
            }
        }
        } finally {
            out.close();
        }
        return nbSplit + 1;
    }

    /**
     * Compresse un répertoire en plusieurs fichiers et copie les fichiers source vers pathSortie
     * @param dir
     * @param zipfile
     * @param tailleMax
     * @param pathSortie
     * @throws IOException
     * @throws IllegalArgumentException
     * @return int
     */
    public int zipDirectoryDeplacSrc(String dir, String zipfile, long tailleMax, String pathSortie) throws IOException, IllegalArgumentException {
        // Same splitting as zipDirectory2, plus a copy of each archived source file into
        // pathSortie.
        int nbSplit = 0;
        int nbFichier = 0; // Le nombre de fichiers compressés dans le fichier courant
        long taille = 0; // La taille du fichier courant

        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipfile + nbSplit + ".zip"));
        // Compress the files
        File fichier = new File(dir);

        Stack<MonFich> pile = new Stack<>();
        if (fichier.isDirectory()) {
            pile.push(new MonFich(fichier, ""));
        }

        try {
        while (!pile.empty()) {
            MonFich mF = pile.pop();

            File[] fs = mF.getFile().listFiles();
            if (fs == null) continue;

            for (int i = 0; i < fs.length; i++) {
                if (fs[i].isDirectory()) {
                    pile.push(new MonFich(fs[i], mF.getPath() + "/" + fs[i].getName()));
                    continue;
                } else if (fs[i].isFile()) {
                    Logger.global.info("Evalue le fichier : " + mF.getPath() + "/" + fs[i].getName());
                    try (FileInputStream in = new FileInputStream(fs[i])) {
                    ZipEntry entry = new ZipEntry(mF.getPath() + "/" + fs[i].getName());
                    System.out.println("My path : " + mF.getPath() + "/" + fs[i].getName());
                    long tailleFich = getTailleCompressFich(fs[i], entry, pathTemp);
// Si le fichier n'a pas pu étre compressé, tailleFich sera à -1                    
                    if (tailleFich != -1) {
// Si la taille du répertoire est dépassée et que ce n'est pas la premiére fois d'ecriture
// TODO Si un fichier dépasse la taille max, ca marche pas !!!!!
                        if (tailleFich + taille > tailleMax && nbFichier > 0) {
                            out.close();
                            nbFichier = 1;
                            nbSplit++;
                            out = new ZipOutputStream(new FileOutputStream(zipfile + nbSplit + ".zip"));
                            taille = tailleFich;
                        } else {
                            nbFichier++;
                            taille += tailleFich;
                        }

                        out.putNextEntry(entry);

                        byte[] buffer = new byte[4096];
                        int bytesRead;
                        while ((bytesRead = in.read(buffer)) != -1) {
                            out.write(buffer, 0, bytesRead);
                        }
                        // The copy below runs only after the file's bytes are in the split. It
                        // passes mF.getPath() so the file keeps its relative subdirectory.
                        in.close();

                        // Copie le fichier source vers le répertoire de sortie
                        Deplacer.copierFichier(dir + "/", pathSortie + "/", fs[i].getName(), mF.getPath() + "/", false);
                    }
                    }
                }
            }
        }
        } finally {
            out.close();
        }
        return nbSplit + 1;
    }

    /**
     * Compresse un répertoire en plusieurs split avec un filtre
     * et copie les fichiers source utilisés dans un autre répertoire
     * @param filter
     * @param dir
     * @param zipfile
     * @param tailleMax
     * @param pathSortie
     * @throws IOException
     * @throws IllegalArgumentException
     * @throws Exception
     * @return int
     */
    public int zipDirectoryDeplacSrc(Filter filter, String dir, String zipfile, long tailleMax, String pathSortie) throws IOException, IllegalArgumentException, Exception {
        int nbSplit = 0;
        int nbFichier = 0; // Le nombre de fichiers compressés dans le fichier courant
        long taille = 0; // La taille du fichier courant

        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipfile + nbSplit + ".zip"));
        // Compress the files
        File fichier = new File(dir);

        Stack<MonFich> pile = new Stack<>();
        if (fichier.isDirectory()) {
            pile.push(new MonFich(fichier, ""));
        }

        try {
        while (!pile.empty()) {
            MonFich mF = pile.pop();

            File[] fs = mF.getFile().listFiles();
            if (fs == null) continue;

            for (int i = 0; i < fs.length; i++) {
                // This logs every entry, directories included, before any filtering.
                Logger.global.info("Evalue le fichier : " + mF.getPath() + "/" + fs[i].getName());
                if (fs[i].isDirectory()) {
                    pile.push(new MonFich(fs[i], mF.getPath() + "/" + fs[i].getName()));
                    continue;
                } else if (fs[i].isFile() && filter.filter(fs[i])) {
                    try (FileInputStream in = new FileInputStream(fs[i])) {
                    ZipEntry entry = new ZipEntry(mF.getPath() + "/" + fs[i].getName());
                    Logger.global.info("My path : " + mF.getPath() + "/" + fs[i].getName());
                    long tailleFich = getTailleCompressFich(fs[i], entry, pathTemp);
// Si le fichier n'a pas pu étre compressé, tailleFich sera à -1                    
                    if (tailleFich != -1) {
// Si la taille du répertoire est dépassée et que ce n'est pas la premiére fois d'ecriture
// TODO Si un fichier dépasse la taille max, ca marche pas !!!!!
                        if (tailleFich + taille > tailleMax && nbFichier > 0) {
                            out.close();
                            nbFichier = 1;
                            nbSplit++;
                            out = new ZipOutputStream(new FileOutputStream(zipfile + nbSplit + ".zip"));
                            taille = tailleFich;
                        } else {
                            nbFichier++;
                            taille += tailleFich;
                        }

                        out.putNextEntry(entry);

                        byte[] buffer = new byte[4096];
                        int bytesRead;
                        while ((bytesRead = in.read(buffer)) != -1) {
                            out.write(buffer, 0, bytesRead);
                        }
                        in.close();

                        // Copie le fichier source vers le répertoire de sortie
                        Deplacer.copierFichier(dir + "/", pathSortie + "/", fs[i].getName(), mF.getPath() + "/", false);
                    }
                    }
                } else if (!filter.filter(fs[i]))//Si le fichier ne correspond pas au filtre
                {
                    // The filter is evaluated again here, so this branch also runs for entries
                    // that are neither directories nor regular files.
                    Logger.global.info("Le fichier " + fs[i] + " ne correspond pas au filtre " + filter.toString() + " " + filter.getClass().getName());
                }
            }
        }
        } finally {
            out.close();
        }
        return nbSplit + 1;
    }

    /**
     * Retourne la taille du fichier une fois compressé dans une archive temporaire
     * @param f
     * @param entry
     * @param pathTemp
     * @return long
     */
    private long getTailleCompressFich(File f, ZipEntry entry, String pathTemp) throws IOException {
        // Returns the length of a one-entry archive holding f. The given entry is written to that
        // archive and reused afterwards for the real split.
        ZipOutputStream out2 = null;
        FileInputStream in = null;
        long taille = -1;
        try {
// Crée le répertoire s'il n'existe pas
            File fd = new File(pathTemp);
            if (!fd.exists()) {
                fd.mkdirs();
            }

            // Every call writes to the same pathTemp + "temp.zip" and overwrites it, so two calls
            // sharing one pathTemp must not run at the same time.
            out2 = new ZipOutputStream(new FileOutputStream(pathTemp + "temp.zip"));
            out2.putNextEntry(entry);
// Compresse dans le fichier intermediaire le fichier désiré

            in = new FileInputStream(f);
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                out2.write(buffer, 0, bytesRead);
            }
// Termine l'archive pour que toutes les données soient écrites sur le disque
            out2.close();
            // Set to null so the finally block does not close the stream a second time.
            out2 = null;

// Récupére la taille du fichier intermediaire
            File fichTemp = new File(pathTemp + "temp.zip");
            // The length is only final once out2 is closed, because closing writes the central
            // directory.
            taille = fichTemp.length();
            fichTemp.delete();
        } finally {
            if (in != null) {
                in.close();
            }
            if (out2 != null) {
                out2.close();
            }
        }
        return taille;

    }

    /**
     * Extracts fileName0.zip up to fileName(nbSplit-1).zip into the same folder, one after the
     * other. nbSplit is the count returned by the zip methods.
     */
    public static void decompress(String fileName, String folderName, int nbSplit) throws IOException {
        for (int i = 0; i < nbSplit; i++) {
            Utils.decompress(new File(fileName + i + ".zip"),
                    new File(folderName), false);
        }
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) throws IOException {
        int nb;
        try {
// Compresse les fichiers java d'un répertoire avec filtre
            Filter filterName = new FiltreNom(true, "[\\w[\\W]]*\\.java");
            // 500000 is the maximum split size in bytes. Sources that are archived are also copied
            // to the third path.
            nb = new CompressSplit().zipDirectoryDeplacSrc(filterName, 
                    "D:/utilisateur/utilisateur/patrimoinejava2/src",
                    "D:/utilisateur/utilisateur/patrimoinejava2/compresses",
                    500000,
                    "D:/utilisateur/utilisateur/patrimoinejava2/compresses2");
            System.out.println(nb);
        } catch (IllegalArgumentException ex) {
            Logger.getLogger(CompressSplit.class.getName()).log(Level.SEVERE, null, ex);
        } catch (Exception ex) {
            Logger.getLogger(CompressSplit.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Classe pour sauvegarder chaque fichier(File)
     * et son adresse relative(path)     
     */
    public class MonFich {

        /**
         * path is the file's location relative to the root of the archive: "" for the root itself,
         * otherwise names joined with "/".
         */
        File file;
        String path;

        public MonFich() {
        }

        public MonFich(File file, String path) {
            this.file = file;
            this.path = path;
        }

        public File getFile() {
            return file;
        }

        public void setFile(File file) {
            this.file = file;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }
}
