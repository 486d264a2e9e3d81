package filtre;

import java.io.File;
import java.util.StringTokenizer;

public class FiltreExtensionNom implements Filter {

	boolean inclusif;

	private String[] listeExtension;

	boolean insensibleCasse;

	/**
	 * 
	 * @param inclusif
	 *            boolean
	 * @param listeExtension
	 *            Liste des extensions du nom de fichier qui nons interresse
	 */
	public FiltreExtensionNom(boolean inclusif, String[] listeExtension,
			boolean insensibleCasse) {
		this.inclusif = inclusif;
		this.listeExtension = listeExtension;
		this.insensibleCasse = insensibleCasse;
	}

	/**
	 * 
	 * @param nomFichier
	 *            Nom de fichier
	 * @return Extension du nom de fichier si le nom de fichier ne possede pas
	 *         d'extension retourn "" chaine vide
	 */
	private String getExtension(String nomFichier) {
		StringTokenizer st = new StringTokenizer(nomFichier, ".");
		int i = nomFichier.lastIndexOf(".");
		if (i == -1)
			return "";
		else
			return nomFichier.substring(i + 1);

	}

	/**
	 * 
	 * @param f
	 *            Objet java.io.File
	 * @return Extension de du nom de fichier si le fichier correspond a un repertoire ou si il ne possede pas d'extension retourn "" chaine vide
	 */
	public String getExtension(File f) {
		if (!f.isFile())
			return "";
		if (f.getName().indexOf('.') == -1)
			return "";
		StringTokenizer st = new StringTokenizer(f.getName(), ".");
		String ext = "";
		while (st.hasMoreElements())
			ext = st.nextElement().toString();
		return ext;
	}

	/**
	 * Anything that is not a regular file, such as a directory, is rejected in both modes.
	 * Exclusive mode keeps every file whose extension is not listed, including files with no
	 * extension.
	 */
	public boolean filter(File f) throws Exception {
		if (!f.isFile())
			return false;

		String nomFichier = f.getName();

		String extension=this.getExtension(nomFichier);
		if (inclusif) {
			for (int i = 0; i < listeExtension.length; i++) {
				if (insensibleCasse) {
					if (extension.equalsIgnoreCase(listeExtension[i]))
						return true;
				} else {
					if (extension.equals(listeExtension[i]))
						return true;
				}
			}
			return false;
		} else {
			for (int i = 0; i < listeExtension.length; i++) {
				if (insensibleCasse) {
					if (extension.equalsIgnoreCase(listeExtension[i]))
						return false;
				} else {
					if (extension.equals(listeExtension[i]))
						return false;
				}
			}
			return true;
		}

	}

	public static void main(String args[]) {
	}

}
