package filtre;

import java.io.File;

public class FiltreTaille implements Filter{
	
	private int type;
	
	private long taille;
	
	/**
	 * 
	 * @param type
	 * <ul>
	 * <li>0: strictement inferieur
	 * <li>1: inferieur ou egal
	 * <li>2: egal
	 * <li>3: superieur ou egal
	 * <li>4: strictement superieur
	 * </ul>
	 * @param taille
	 * Taille en octet
	 */
	public FiltreTaille(int type,long taille) {
		this.type = type;	
		this.taille = taille;
	}

	/**
	 * length is in bytes and is 0 for a missing file. A type outside 0..4 rejects every file.
	 */
	public boolean filter(File f) throws Exception {
		long fileLength = f.length();
		boolean resultat = false;
		switch (this.type) {
		case 0:
			if (fileLength < taille)
				resultat = true;
			break;
		case 1:
			if (fileLength <= taille)
				resultat = true;
			break;
		case 2:
			if (fileLength == taille)
				resultat = true;
			break;
		case 3:
			if (fileLength >= taille)
				resultat = true;
			break;
		case 4:
			if (fileLength > taille)
				resultat = true;
			break;
		}
		return resultat;
	}

}
