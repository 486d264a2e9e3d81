/*
 * Normalizes a text of addresses in three passes linked by intermediate files. searchMail turns
 * commas, quotes, semicolons, colons and '>' into spaces; eraseSpace collapses whitespace and puts
 * '<' in front of any word containing '@'; oneMail writes one line per address, with the words
 * before it as the name. readAndFormated runs the passes in that order and returns a StringWriter
 * that holds the result when resultInString is set. With useDesc, the filename argument is the
 * text itself, not a path, and the output always goes to the string.
 */
package prideria;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.StringTokenizer;

/**
 *
 * Meth de parse du fichier en entree
 */
public class ReadFile {

	String nomfichier;
	String formated;
	String theline = "";
	/**
	 * Intermediate files use paths relative to the working directory; '/' separates them on every
	 * system. The constructor creates them.
	 */
	String sortie1 = "./intermediaires/sortie1.txt";
	String sortie2 = "./intermediaires/sortie2.txt";

	public ReadFile(String filename) throws Exception {
		this(filename, false);
	}


	boolean useDesc = false;
	boolean resultInString;

	public ReadFile(String filename, boolean useDesc) throws Exception {
		this(filename,useDesc,false);
	}
	
	public ReadFile(String filename, boolean useDesc, boolean resultInString) throws Exception {
		nomfichier = filename;
		this.useDesc = useDesc;
		this.resultInString = resultInString;
		if( useDesc )
		{
			// useDesc forces string output, so in that mode oneMail never opens the formated file.
			this.resultInString = true;
		}
		formated = "./intermediaires/sortie.txt";
		File file = new File(sortie1);
		// All three files share './intermediaires', so creating that folder once is enough;
		// createNewFile leaves existing files untouched.
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		file.createNewFile();
		file = new File(sortie2);
		file.createNewFile();
		file = new File(formated);
		file.createNewFile();
	}

	/*
	 * fonction pour lire et mettre en forme
	 */
	public Writer readAndFormated() throws IOException {

		// Order matters: each pass reads the file the previous one wrote, and each pass closes its
		// writer before the next one reads.
		this.searchMail(nomfichier, sortie1);
		this.eraseSpace(sortie1, sortie2);
		return this.oneMail(sortie2, formated);
	} // end read

	/*
	 * fonction pour eliminer les virgules inutiles
	 */
	public void searchMail(String datafile, String resultfile)
			throws IOException {

		BufferedReader infile = new BufferedReader(useDesc ? new StringReader(datafile) :  new FileReader(datafile));
		PrintWriter outfile = new PrintWriter(new FileWriter(resultfile));
		this.searchMail(infile, outfile);
	} // end search

	public void searchMail(BufferedReader infile, PrintWriter outfile)
			throws IOException {

		boolean oui = true;
		String mail;
		try {
			while ((theline = infile.readLine()) != null) {
				mail = theline.replace(',', ' ');
				mail = mail.replace('\"', ' ');
				mail = mail.replace(';', ' ');
				mail = mail.replace(':', ' ');
				mail = mail.replace('>', ' ');

				theline = mail;

				if (theline.toString() != "") {
					outfile.println(theline);
				} else {
					outfile.print(theline);
				}
			}
			infile.close();
			outfile.close();
		} catch (IOException io) {
			throw io;
		}
	} // end search

	/*
	 * fonction pour eliminer les espaces inutiles
	 */
	public void eraseSpace(String datafile, String resultfile)
			throws IOException {

		BufferedReader infile = new BufferedReader(new FileReader(datafile));
		PrintWriter outfile = new PrintWriter(new FileWriter(resultfile));
		this.eraseSpace(infile, outfile);

	} // end search

	public void eraseSpace(BufferedReader infile, PrintWriter outfile)
			throws IOException {

		try {
			String arow = "";
			String word = "";
			String therow = "";
			int nbretoken = 0;
			int j;
			int index;
			while ((arow = infile.readLine()) != null) {
				StringTokenizer token = new StringTokenizer(arow);
				nbretoken = token.countTokens();
				for (j = 1; j <= nbretoken; j++) {
					word = token.nextToken();
					for (index = 0; index < word.length(); index++) {
						if ((word.charAt(index) == '@')
								&& (word.startsWith("<") == false)) {
							word = "<" + word;
						}
					}
					if (j == 1) {
						therow = word;
					} else {
						therow = therow + " " + word;
					}

				}
				// Tokens are rejoined with single spaces, so runs of spaces or tabs shrink to one,
				// and a blank line stays an empty line.
				outfile.println(therow.toString());
				therow = "";
			} // end while
			infile.close();
			outfile.close();
		} catch (IOException io) {
			throw io;
		}
	} // end search

	/*
	 * fonction pour un mail par ligne
	 */
	public Writer oneMail(String datafile, String resultfile) throws IOException {

		BufferedReader infile = new BufferedReader(new FileReader(datafile));
		StringWriter sw = new StringWriter();
		FileWriter fw = null ;
		// fw stays null in string mode, and the PrintWriter then wraps sw instead; the returned
		// StringWriter is empty when output went to the file.
		if( !useDesc && !resultInString  )
		{
			fw = new FileWriter (resultfile);
		}
		PrintWriter outfile = new PrintWriter( (resultInString)?  sw : fw );
		this.oneMail(infile, outfile);
		// flush the result file; closing has no effect on the StringWriter
		outfile.close();
		return( sw );
	} // end oneMail

	public void oneMail(BufferedReader infile, PrintWriter outfile)
			throws IOException {

		try {
			String arow = "";
			String aword = "";
			String names = "";
			String adresse = "";
			int nbre = 0;
			while ((arow = infile.readLine()) != null) {
				StringTokenizer token = new StringTokenizer(arow);
				nbre = token.countTokens();
				for (int t = 0; t < nbre; t++) {
					aword = token.nextToken();
					if (aword.startsWith("<") == false) {
						if (names == "") {
							names = aword;
						} else {
							names = names + " " + aword;
						}

					} else {
						if (names == "") {
							adresse = aword;
						} else {
							adresse = names + " " + aword;
						}
						outfile.print(adresse);
						outfile.println();

						names = "";
					}
				}
			}
			infile.close();
		} catch (IOException io) {
			throw io;
		}
	} // end oneMail
} // end ReadFile
