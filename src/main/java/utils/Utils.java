/*
 * Unzips an archive into a folder, creating the directories its entries need, and optionally
 * deletes the archive.
 */
package utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Utils {

    /**
     * Extracts every entry of zip under folder, keeping the entries' paths. The archive is deleted
     * afterwards when supprimerArchive is true.
     */
    public static void decompress(File zip, File folder, boolean supprimerArchive) throws IOException {
        try (ZipFile zf = new ZipFile(zip)) {
            java.util.Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File f = new File(folder, entry.getName());
                String base = folder.getCanonicalPath();
                String target = f.getCanonicalPath();
                // Canonical paths are compared so that a name such as "../x", which resolves
                // outside folder, aborts with IOException before anything is written. Appending
                // the separator keeps "/out2" from passing as inside "/out".
                if (!target.equals(base) && !target.startsWith(base + File.separator))
                    throw new IOException("Entry outside target folder: " + entry.getName());
                if (entry.isDirectory()) {
                    f.mkdirs();
                    continue;
                }
                // Parents are created because a file entry may come before its directory entry, or
                // without one.
                f.getParentFile().mkdirs();
                try (InputStream in = zf.getInputStream(entry); OutputStream out = new FileOutputStream(f)) {
                    in.transferTo(out);
                }
            }
        }
        // Reached only after the ZipFile is closed and every entry written, so a failure leaves
        // the archive in place.
        if (supprimerArchive)
            zip.delete();
    }
}
