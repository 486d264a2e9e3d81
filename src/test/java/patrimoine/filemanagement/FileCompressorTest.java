/*
 * Runs the backup tool as its own Java process on temporary folders and checks the zip archives it
 * leaves. Each test writes an empty backupdates.txt and a backupparams.txt into the run folder,
 * which is the process's working directory; each line of backupparams.txt is a set of semicolon
 * separated key=value settings for one source. The settings give the source, the archive folder,
 * an archive name, a copy folder and a temp folder, and some lines add a size limit or an
 * extension filter. runMain starts the tool there, and entries lists what the resulting archives
 * hold.
 */
package patrimoine.filemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The incremental backup tool, run as its main in a folder holding backupparams.txt. */
public class FileCompressorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private void runMain(File dir) throws Exception {
        // Same Java home and class path as the test, working directory dir; output goes to out.log
        // there, and any non-zero exit fails the test.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), FileCompressor.class.getName())
                .directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "out.log")).start();
        assertEquals(0, p.waitFor());
    }

    private List<String> entries(File dest) throws IOException {
        // Entry names from every archive in dest, sorted so that the order of archives and entries
        // does not matter; names begin with a slash and are relative to the source.
        List<String> names = new ArrayList<>();
        for (File z : dest.listFiles())
            try (ZipFile zf = new ZipFile(z)) {
                zf.stream().forEach(e -> names.add(e.getName()));
            }
        Collections.sort(names);
        return names;
    }

    private static void write(File f, String text) throws IOException {
        // Missing parent folders are created, so nested paths such as sub/c.txt can be written.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes());
    }

    @Test
    public void archivesChangedFilesOnly() throws Exception {
        File src = tmp.newFolder("src"), run = tmp.newFolder("run");
        File a = new File(src, "a.txt");
        write(a, "alpha");
        write(new File(src, "sub/c.txt"), "gamma");
        write(new File(src, "b.log"), "beta");
        // All three are dated a minute back, so only a later change makes a file new on the second
        // run.
        long old = System.currentTimeMillis() - 60000;
        for (File f : new File[] {a, new File(src, "sub/c.txt"), new File(src, "b.log")})
            f.setLastModified(old);
        String root = tmp.getRoot().getPath();
        // An empty dates file means no earlier backup, so every file qualifies.
        write(new File(run, "backupdates.txt"), "");
        // A comment line comes first; filters=txt keeps b.log out of the archive.
        write(new File(run, "backupparams.txt"), "// sauvegarde\nsrc=" + src.getPath() + ";dest=" + root
                + "/dest1;nomcompress=save;repdep=" + root + "/dep;temp=" + root + "/temp/;maxsize=100000;filters=txt\n");

        runMain(run);
        assertEquals(List.of("/a.txt", "/sub/c.txt"), entries(new File(root, "dest1")));
        // The copy folder receives the archived files in the same tree as the source.
        assertTrue(new File(root, "dep/sub/c.txt").isFile());

        // Only a.txt is made newer than the first run, and a fresh archive folder keeps the second
        // run's output apart.
        a.setLastModified(System.currentTimeMillis() + 5000);
        Files.write(new File(run, "backupparams.txt").toPath(), Files.readString(new File(run, "backupparams.txt").toPath())
                .replace("/dest1", "/dest2").getBytes());
        runMain(run);
        assertEquals(List.of("/a.txt"), entries(new File(root, "dest2")));
    }

    @Test
    public void eachLineHasItsOwnFilter() throws Exception {
        File s1 = tmp.newFolder("s1"), s2 = tmp.newFolder("s2"), run = tmp.newFolder("run3");
        write(new File(s1, "a.txt"), "alpha");
        write(new File(s2, "b.log"), "beta");
        String root = tmp.getRoot().getPath();
        write(new File(run, "backupdates.txt"), "");
        // The second line has no filter, and b.log is archived, so the first line's txt filter
        // does not carry over to it.
        write(new File(run, "backupparams.txt"), "src=" + s1.getPath() + ";dest=" + root + "/d1;nomcompress=a;repdep="
                + root + "/p1;temp=" + root + "/t1/;filters=txt\nsrc=" + s2.getPath() + ";dest=" + root
                + "/d2;nomcompress=b;repdep=" + root + "/p2;temp=" + root + "/t2/\n");
        runMain(run);
        assertEquals(List.of("/b.log"), entries(new File(root, "d2")));
    }

    @Test
    public void aCopyFolderThatIsTheSourceKeepsItsFiles() throws Exception {
        File src = tmp.newFolder("same"), run = tmp.newFolder("run4");
        write(new File(src, "a.txt"), "alpha");
        String root = tmp.getRoot().getPath();
        write(new File(run, "backupdates.txt"), "");
        // The copy folder is the source folder itself.
        write(new File(run, "backupparams.txt"), "src=" + src.getPath() + ";dest=" + root + "/d4;nomcompress=a;repdep="
                + src.getPath() + ";temp=" + root + "/t4/\n");
        runMain(run);
        assertEquals(List.of("/a.txt"), entries(new File(root, "d4")));
        // The file's content survives being copied onto itself.
        assertEquals("alpha", Files.readString(new File(src, "a.txt").toPath()));
    }

    @Test
    public void splitsAtMaxSizeAndRestores() throws Exception {
        File src = tmp.newFolder("big"), run = tmp.newFolder("run2"), back = tmp.newFolder("back");
        // Seeded random bytes hardly compress, so three files of 3000 bytes with maxsize 4000 need
        // three parts.
        java.util.Random r = new java.util.Random(7);
        for (int i = 0; i < 3; i++) {
            byte[] b = new byte[3000];
            r.nextBytes(b);
            Files.write(new File(src, "f" + i + ".bin").toPath(), b);
        }
        String root = tmp.getRoot().getPath();
        write(new File(run, "backupdates.txt"), "");
        write(new File(run, "backupparams.txt"), "src=" + src.getPath() + ";dest=" + root + "/zips;nomcompress=s;repdep="
                + root + "/dep2;temp=" + root + "/temp2/;maxsize=4000\n");
        runMain(run);
        File[] zips = new File(root, "zips").listFiles();
        assertEquals(3, zips.length);
        // Strips one part digit and .zip to get the base name decompress expects, which holds
        // while there are at most nine parts.
        String base = zips[0].getPath().replaceAll("\\d\\.zip$", "");
        // Rejoins the parts and extracts into back, where each file must match its source byte for
        // byte.
        compress.CompressSplit.decompress(base, back.getPath(), zips.length);
        for (int i = 0; i < 3; i++)
            assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File(src, "f" + i + ".bin").toPath()),
                    Files.readAllBytes(new File(back, "f" + i + ".bin").toPath())));
    }
}
