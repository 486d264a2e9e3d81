/*
 * Holds nothing: its constructor takes a LocalFindModule and ignores it.
 */
package patrimoine.activites;

import megasoft.search.LocalFindModule;

class CompteMessagerieChangeListener
{
	public CompteMessagerieChangeListener(LocalFindModule lfm)
	{
	}
}
