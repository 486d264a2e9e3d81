package filtre;

import java.io.File;

public class ComplexFilter implements Filter {

	private Filter[] filters;

	/**
	 * @param filters
	 *            liste des filtres qui doivent tous accepter le fichier
	 */
	public ComplexFilter(Filter[] filters) {
		this.filters = filters;
	}

	/**
	 * All filters must accept the file. The loop stops at the first one that rejects it, and an
	 * empty array accepts every file.
	 */
	public boolean filter(File f) throws Exception {
		for (int i = 0; i < filters.length; i++) {
			if (!filters[i].filter(f))
				return false;
		}
		return true;

	}

}
