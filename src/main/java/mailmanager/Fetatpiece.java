/*
 * Column names of the piece-state table: code and libelle.
 */
package mailmanager;

public class Fetatpiece {
	public static final String code = "code";
	public static final String libelle = "libelle";
}
