package filtre;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FiltreNom implements Filter {

	boolean inclusif;

	private String patern;

	public FiltreNom(boolean inclusif, String patern) {
		this.inclusif = inclusif;
		this.patern = patern;
	}

	/**
	 * The pattern must match the whole name, not a part of it. For example, "[a-z]*\\.java"
	 * accepts "qui.java" but not "qui2.java".
	 */
	public boolean filter(File f) throws Exception {
		boolean match = parse(f.getName(), this.patern);
		if (inclusif) {
			return match;
		} else {
			return !match;
		}
	}

	public static boolean parse(String text, String patternString) {
		// The pattern is compiled on every call. An invalid expression throws
		// PatternSyntaxException out of filter.
		Pattern pattern = Pattern.compile(patternString);
		Matcher matcher = pattern.matcher(text);
		return matcher.matches();
	}

	/**
	 * Sample calls whose results are discarded. "[\\w[\\W]]" is the union of word and non-word
	 * characters, so it matches any character and "qui2.java" matches too.
	 */
	public static void main(String args[]) {
		/*
		 * La classe Pattern permet de definir des classes de caracteres [abc]
		 * lettres a,b,c [^abc] n'importe quel caractere sauf a,b,c [a-z] toutes
		 * les lettre minuscules entre a et z [a-z[A-Z48]]
		 * lettres minuscule entre a et z ou majuscules entre A et Z ou le
		 * caractere 4 ou 8 [a-z&&[bc]] intersection lettre minuscule entre a et
		 * z intersecte avec les lettres b ou c [ a-z&&[^bc] ] lettre minuscule
		 * entre a et z sauf b et c Il y a des classes de caracteres predefinies
		 * . n'importe quel caractere \d un chiffre, soit [0-9] \D n'importe quel
		 * caractere qui n'est pas un chiffre, soit [^0-9] \s un espace blanc,
		 * soit [\t\n\x0B\f\r\x20] \S n'importe quel caractere qui n'est pas un
		 * espace blanc, soit [^\s] \w un caractere alphanumerique, soit [a-zA-Z_0-9] \W
		 * n'importe quel caractere qui n'est pas un caractere alphanumerique, soit
		 * [^\w]
		 */
		/*
		 * Quantificateurs : X? X, une fois ou pas du tout
		 * X* X, zero fois ou plus souvent X+ X, une fois ou plus souvent
		 */
		parse("a", "[a-z&&[^bc]]");
		parse("b", "[a-z&&[^bc]]");
		parse("qui.java", "[a-z]*\\.java");
		parse("qui2.java", "[a-z]*\\.java");
		parse("qui.java", "[\\w[\\W]]*\\.java");
		parse("qui2.java", "[\\w[\\W]]*\\.java");
	}
}
