package filtre;

import java.io.File;
import java.util.Date;
import java.util.logging.Logger;

public class FiltreModifDate implements Filter {

	private int type;

	private Date refDate;

	/**
	 * @param type
	 *            <ul>
	 *            <li>0 : plus ancien (avant)
	 *            <li>1 : plus ancien ou egal (avant ou egal)
	 *            <li>2 : egal
	 *            <li>3 : plus recent ou egal (apres ou egal)
	 *            <li>4 : plus recent (apres)
	 *            </ul>
	 * @param refDate
	 *            Date de comparaison
	 */
	public FiltreModifDate(int type, Date refDate) {
		this.type = type;
		this.refDate = refDate;
	}

	/**
	 * Compares lastModified in milliseconds with refDate. Type 2 needs an exact millisecond match,
	 * and a type outside 0..4 rejects every file. A file that does not exist has lastModified 0,
	 * so it counts as older than any later date.
	 */
	public boolean filter(File f) throws Exception {
		
		Date fileModifDate = new Date(f.lastModified());
		Logger.global.info(
				"date_derniere_maj fichier " + f.getAbsolutePath() + " "
						+ fileModifDate.toString());
		long refTime = refDate.getTime();
		long lastModif = f.lastModified();
		boolean resultat = false;
		switch (this.type) {
		case 0:
			if (lastModif < refTime)
				resultat = true;
			break;
		case 1:
			if (lastModif <= refTime)
				resultat = true;
			break;
		case 2:
			if (lastModif == refTime)
				resultat = true;
			break;
		case 3:
			if (lastModif >= refTime)
				resultat = true;
			break;
		case 4:
			if (lastModif > refTime)
				resultat = true;
			break;
		}
		Logger.global.info(
				"resultatfiltrage date " + resultat + " " + f.getAbsolutePath()
						+ " datefichier " + fileModifDate.toString()
						+ " date reference " + refDate.toString());
		return resultat;
	}
}
