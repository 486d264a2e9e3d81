/*
 * Copies a file into a destination directory with a 4096-byte read/write loop, and moves it by
 * copying and then deleting the source. Every move path deletes the source only while the shared
 * static flag enableFileDeplacement is true, so setting it to false turns moves into plain copies.
 * Each copy refuses a target whose canonical path equals the source's, and turns an IOException
 * into a false result after printing it.
 */
package deplacer;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Deplacer {

	public Deplacer() {
	}

	/**
	 * dest names a directory: a '/' is added unless already present, then the source's name, so
	 * src 'a/x.txt' with dest 'out' writes 'out/x.txt'.
	 */
	public static boolean copierFichier(String src, String dest) {
		File f = new File(src);
		if (!f.exists())
			return false;

		FileInputStream in = null;
		FileOutputStream out = null;
		try {

			File cible = new File(dest.endsWith("/") ? dest + f.getName() : dest + "/" + f.getName());
			// This check runs before the output is opened because FileOutputStream truncates its
			// file, which would empty the source when both paths name the same file, e.g. dest
			// 'a/./' for source 'a/x.txt'.
			if (cible.getCanonicalPath().equals(f.getCanonicalPath()))
				return false;
			in = new FileInputStream(f);
			if (dest.endsWith("/"))
				out = new FileOutputStream(dest + f.getName());
			else
				out = new FileOutputStream(dest + "/" + f.getName());

			// Transfer bytes from in to out
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				System.out.println("Ici");
			}
			in.close();
			out.close();
			return true;
		} catch (IOException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			fermer(in);
			fermer(out);
		}
	}

	/**
	 * Deletes the source only after a successful copy while moves are enabled; if the delete fails
	 * it returns false and both files remain.
	 */
	public static boolean deplacerFichier(String src, String dest) {
		File f = new File(src);
		if (copierFichier(src, dest) && isEnableFileDeplacement()) {
			return f.delete();
			
		}
		return false;
	}

	private static boolean enableFileDeplacement=true;
	
	public static void setEnableFileDeplacement(boolean bool	){
		enableFileDeplacement=bool;
	}
	
	public static boolean isEnableFileDeplacement(){
		return enableFileDeplacement;
	}
	
	
	public static boolean deplacerFichier(File f, String dest) {
		
		if (copierFichier(f, dest) && isEnableFileDeplacement()) {
			
			return f.delete();
			
		}

		
		return false;
	}
	

	public static boolean copierFichier(File f, String dest) {
		if (!f.exists()) {
		}

		FileInputStream in = null;
		FileOutputStream out = null;
		try {

			File cible = new File(dest.endsWith("/") ? dest + f.getName() : dest + "/" + f.getName());
			if (cible.getCanonicalPath().equals(f.getCanonicalPath()))
				return false;
			in = new FileInputStream(f);
			if (dest.endsWith("/"))
				out = new FileOutputStream(dest + f.getName());
			else
				out = new FileOutputStream(dest + "/" + f.getName());

			// Transfer bytes from in to out
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				System.out.println("Ici");
			}
			in.close();
			out.close();
			return true;
		} catch (IOException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			fermer(in);
			fermer(out);
		}
	}

	/**
	 * Copie le fichier en conservant l'arborescence : cree le sous dossier
	 * arborescence dans la destination et lit le fichier depuis le meme sous
	 * dossier de la source
	 * 
	 */

	public static boolean copierFichier(String pathSrc, String pathDest, String nomFichier,
			String arbores, boolean delAfter) {
		// Paths are joined by plain concatenation, so pathSrc, pathDest and arbores are expected
		// to end with a separator, e.g. 'in/' + 'a/b/' + 'x.txt'.
		File destFolder = new File(pathDest + arbores);
		if ((destFolder.exists() && destFolder.isDirectory())
				|| destFolder.mkdirs()) {
			File entree = new File(pathSrc + arbores + nomFichier);
			File sortie = new File(pathDest + arbores + nomFichier);
			FileInputStream in = null;
			FileOutputStream out = null;
			try {

				if (sortie.getCanonicalPath().equals(entree.getCanonicalPath()))
					return false;
				in = new FileInputStream(entree);
				out = new FileOutputStream(sortie);

				// Transfer bytes from in to out
				byte[] buf = new byte[4096];
				int len;
				System.out.println("Ici");
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
					System.out.println("Ici");
				}
				in.close();
				out.close();
				// The result of the delete is ignored, so true is returned even if the source
				// remains.
				if (delAfter && isEnableFileDeplacement())
					entree.delete();
				return true;
			} catch (IOException ex) {
				ex.printStackTrace();
				return false;
			} finally {
				fermer(in);
				fermer(out);
			}
		}
		return false;
	}

	/**
	 * Closes without failing on null, for use in finally blocks; a close failure is only printed
	 * and never changes the caller's return value.
	 */
	private static void fermer(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void main(String[] args) {

	}

}
