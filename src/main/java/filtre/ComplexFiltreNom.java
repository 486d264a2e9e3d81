/*
 * Tests a file name against several regular expressions through FiltreNom's full match: in
 * inclusive mode it accepts when any pattern matches, otherwise only when none does. An empty
 * pattern array rejects in inclusive mode and accepts in exclusive mode.
 */
package filtre;

import java.io.File;

public class ComplexFiltreNom implements Filter {

	private boolean inclusif;

	private String[] patterns;

	/**
	 * @param inclusif
	 *            true si linclusion,false si l'inverse
	 * @param patterns
	 *            liste des expressions regulieres
	 */
	public ComplexFiltreNom(boolean inclusif, String[] patterns) {
		this.inclusif = inclusif;
		this.patterns = patterns;
	}

	public boolean filter(File f) throws Exception {
		if (inclusif) {
			for (int i = 0; i < patterns.length; i++) {
				Filter filtre1 = new FiltreNom(inclusif, patterns[i]);
				if (filtre1.filter(f))
					return true;
			}
			return false;
		} else {
			for (int i = 0; i < patterns.length; i++) {
				Filter filtre1 = new FiltreNom(true, patterns[i]);
				if (filtre1.filter(f))
					return false;
			}
		}
		return true;
	}

}
