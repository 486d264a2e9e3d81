/*
 * Prints letters to one PDF as a batch treatment with two parameters: a batch and a default letter
 * model. For each row of the letter data set, it loads the row's model from modelecourrier and
 * reads its memo_message text as whitespace-separated tokens. Tags in those tokens open and close
 * paragraphs, set alignment, mark bold runs and insert values such as the date, the reference or
 * the manager's title. Each letter ends with a page break, and the finished file is passed to
 * show. It can start from okPerformed, with the treatment's data set, or from main, which runs a
 * single letter standalone.
 */
package patrimoine;

import InterGest.util.DataDescriptor;
import InterGest.util.Messager;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.ParameterRow;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.StringTokenizer;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.AwtUtils;
import megasoft.util.Dao;
import megasoft.util.Dictionnary;
import megasoft.util.Parametre;
import megasoft.util.TraitementAdapter;
import megasoft.util.dbu;

public class ImpressionCourrier extends TraitementAdapter {

	/**
	 * Static, so the constructor's assignment sets the module for every instance, and main uses it
	 * to tell whether a module is already present.
	 */
	static LocalFindModule lfm;
	DataSet courrier;
	QueryDataSet modelecourrier;
	QueryDataSet qds = new QueryDataSet();


	/**
	 * Standalone entry that connects, lists one letter by code, prints it, closes the session and
	 * exits. It returns at once if a module is already set, so it does not reconnect inside a
	 * running session.
	 */
	public static void main(String[] args) {
		if (ImpressionCourrier.lfm!=null)
			return ;
		try {
			DataDescriptor dd=new DataDescriptor("jdbc:mysql://localhost:3307/bdqo?user=root&password=<DB_PASSWORD>","","","com.mysql.jdbc.Driver");
			LocalFindModule.setDd(dd);
			MainDataModule.verify("system", "<PASSWORD>");
			FindModuleProvider.setDefaultProvider(MainDataModule.getProvider());
			ImpressionCourrier.lfm = (MainDataModule)MainDataModule.getDataModule(dd.url,dd.login, dd.passWord, dd.driver);
			Dao dao = lfm.createDao();
			DataSet ds = dao.createDataSet();
			dao.list(ds,"courrier","code","=","1000002520",true);
			ImpressionCourrier ip  = new ImpressionCourrier(lfm);
			ip.process(ds);
			lfm.closeSession();
			System.exit(0);
     } catch (Exception ig) {
		ig.printStackTrace();

     }

	}

	public ImpressionCourrier(LocalFindModule fm) {

		Dictionnary.getDictionnary();
		setGroupId(Dictionnary.getString("MassMail"));
		Dictionnary.getDictionnary();
		setLibelle(Dictionnary.getString("impression des courriers"));
		Dictionnary.getDictionnary();
		setDescription(Dictionnary.getString("imprimer les courriers selectionn\ufffds"));

		// Ajout des parametres
		Dictionnary.getDictionnary();
		Dictionnary.getDictionnary();
		Parametre p1 = new Parametre(Dictionnary.getString("lot"), Dictionnary.getString("pr\ufffdciser le lot du courriers \ufffd imprim\ufffds"));
		// The model printed for rows that name none, such as the persons of 3219923.
		Parametre p2 = new Parametre("zoom_code_541_modele", Dictionnary.getString("msgrc.modelecourrier"));
		// p1 is parameter index 0, which process reads first, and p2 is found by its name in
		// modele().
		setParametres(new Parametre[] { p1, p2 });


		try {

			this.lfm = fm;

		}
		catch (Exception e) {
			e.printStackTrace();

		}
	}

	public void okPerformed(java.awt.event.ActionEvent e) {

		courrier = getDataSet();

		process(courrier);
	}

	/** The model of the row, else the one chosen in the parameters. */
	String modele(DataSet courrier) {
		// Rows with no such column go straight to the parameter value.
		String m = courrier.hasColumn("zoom_code_541_modele") == null ? null : courrier.getString("zoom_code_541_modele");
		return lfm.estVide(m) ? getParameterValue("zoom_code_541_modele") : m;
	}

	/** The model of the row as the bound parameter :code of the model query. */
	ParameterRow parametreModele(DataSet courrier) {
		ParameterRow p = new ParameterRow();
		p.addColumn("code", Variant.STRING);
		p.setString("code", modele(courrier));
		return p;
	}

	public void process(DataSet courrier) {


		try {
			getParameterValue(0);

			String requete;
			String paragraphe;
			String message="";
			// "0" stays only when the first model query finds nothing; the loop then compares "0"
			// with the row's model and queries again.
			String modele="0";
			String align="justify";
			Phrase myPhrase = new Phrase();


			if (courrier == null ) {

				// With no data set given, the module's data set 540 is used.
				courrier = (DataSet) lfm.getDataSet(540);
			}


			modelecourrier = new QueryDataSet();

			dbu.print("debut if");

			// An empty data set produces no PDF and no message.
			if (courrier.getRowCount()!=0) {

				// Only the current row's model is checked here; later rows are checked as the loop
				// reaches them.
				if (lfm.estVide(modele(courrier))) {
					notifyUser(getLibelle(), Dictionnary.getDefaultResourceValue("choisir_modele_courrier", "Choisissez un modele de courrier."));
					return;
				}
				requete = "select * from modelecourrier where code=:code";
				System.out.println(requete);
				modelecourrier.setQuery(new QueryDescriptor(lfm.getDatabase(), requete, parametreModele(courrier), true, Load.ALL));
				System.out.println(" req execution");
				modelecourrier.executeQuery();
				dbu.print("fin requete modele1");
				System.out.println("fin requete modele2");
				// When no model matches, message stays empty and the letter gets no paragraphs.
				if (modelecourrier.getRowCount()!=0) {
					modele=modelecourrier.getString("code");
					message=modelecourrier.getString("memo_message");
				}


				// Events are turned back on after the document closes, or in the outer catch.
				courrier.enableDataSetEvents(false);
				dbu.print("nombre courrier: "+courrier.getRowCount());

				int nbcType = 0;

				Document doc = new Document();
				String pointdepartage = "/";
				// The path is fixed and relative to the working directory, so each run overwrites
				// courriers/courrier1.pdf.
				String docName="courriers"+pointdepartage+"courrier1.pdf";
				File f = new File(docName);
				File pat = f.getParentFile();
//				Si le dossier ciblé correspondant au chemin n'existait pas
				if(!pat.exists()){
					//On utilise la fonction mkdirs() plutôt que mkdir() -> On veut tout créer :
					pat.mkdirs(); //on crée donc ce dossier et ses parents
				}
					FileOutputStream fos = new FileOutputStream(docName);
					PdfWriter.getInstance(doc, fos);
					doc.open();
					try {
					System.out.println("debut boucle");
				// every row shown gets its letter, from the first
				courrier.first();
				do{
				// Si le modèle n'a pas changé ne pas relire sa structure
					if (modele.compareTo(modele(courrier))!=0) {

						modelecourrier.close();

						requete = "select * from modelecourrier where code=:code";

						dbu.print(requete);
						System.out.println(requete);
						modelecourrier.setQuery(new QueryDescriptor(lfm.getDatabase(), requete, parametreModele(courrier), true, Load.ALL));
						modelecourrier.executeQuery();
						modelecourrier.open();
						modele=modelecourrier.getString("code");
						message=modelecourrier.getString("memo_message");
					}


					// The default delimiters are whitespace, so a tag is only recognized when
					// spaces separate it from its neighbours.
					StringTokenizer st = new StringTokenizer(message);

					paragraphe="";

						// Each pass builds one paragraph, which ends at </parag> or at the end of
						// the text.
						while (st.hasMoreTokens()) {
								paragraphe = "";

								Paragraph par =new Paragraph(" ");
								myPhrase = new Phrase("",FontFactory.getFont("Times-Roman", 12, Font.BOLD));
								String mot=st.nextToken();


					    	while ((mot.compareTo("</parag>")!=0)&(st.hasMoreTokens())) {

					        // A replaced placeholder sets mot to "", so the normal-font add below
					        // appends only a space.
					        if (mot.compareTo("|date|")==0) {
					           align="right";

					           mot=AwtUtils.today();

					           myPhrase.add(new Phrase(mot+" ", FontFactory.getFont("Helvetica", 12, Font.BOLD)));
					           mot = "";

					        }



					        // The value comes from the current letter row's TitreDirigeant column,
					        // and the paragraph becomes right-aligned.
					        if (mot.compareTo("|titreDirigeant|")==0) {
											   align="right";

											   mot=courrier.getString("TitreDirigeant");

											   myPhrase.add(new Phrase(mot+" ", FontFactory.getFont("Helvetica", 12, Font.BOLD)));
											   mot = "";

									}

					        // Unlike the title, this value leaves the alignment unchanged.
					        if (mot.compareTo("|interpellationDirigeant|")==0) {


											   mot=courrier.getString("InterpellationDirigeant");

											   myPhrase.add(new Phrase(mot+" ", FontFactory.getFont("Helvetica", 12, Font.BOLD)));
											   mot = "";

									}
					        if (mot.compareTo("|ref|")==0) {

					        	mot=courrier.getString("code");

					           myPhrase.add(new Phrase(mot+" ", FontFactory.getFont("Helvetica", 12, Font.BOLD)));
					           mot = "";
					        }
					        // gg opens a bold run that goes until the next gg, </parag> or the end
					        // of the text, and the closing gg is consumed: "gg Objet : relance gg"
					        // adds "Objet : relance" in bold.
					        if (mot.compareTo("gg")==0) {

					        	mot=st.nextToken();;
						    	while ((mot.compareTo("</parag>")!=0)&(mot.compareTo("gg")!=0)&(st.hasMoreTokens())) {
						        myPhrase.add(new Phrase(mot+" ",FontFactory.getFont("Helvetica", 12, Font.BOLD)));
								mot=st.nextToken();
							    }
						    	// When the text ends inside a bold run, its last word is added
						    	// unless it is a closing tag.
						    	if (!st.hasMoreTokens()&(mot.compareTo("</parag>")!=0)&(mot.compareTo("gg")!=0)) myPhrase.add(new Phrase(mot+" ",FontFactory.getFont("Helvetica", 12, Font.BOLD)));
					        mot = "";
					        }


					        // Alignment tags affect only the paragraph being built, since align
					        // returns to justify after each add.
					        if (mot.compareTo("<Lparag>")==0) {
					        	align="left";
					        	mot = "";
					        }
					        if (mot.compareTo("<Rparag>")==0) {
					        	align="right";
					        	mot = "";
					        }
					        if (mot.compareTo("<Cparag>")==0) {
					        	align="center";
					        	mot = "";
					        }
					        if (mot.compareTo("<Jparag>")==0) {
					        	align="justify";
					        	mot = "";
					        }


				            myPhrase.add(new Phrase(mot+" ",FontFactory.getFont("Helvetica", 12, Font.NORMAL)));

				           paragraphe= paragraphe+" "+mot;
				           if (!st.hasMoreTokens()) break;
				           mot=st.nextToken();
				         }
					    // When the loop stops because tokens ran out, the token just read has not
					    // been added yet; it is added here unless it is the closing tag.
					    if (mot.compareTo("</parag>")!=0) myPhrase.add(new Phrase(mot+" ",FontFactory.getFont("Helvetica", 12, Font.NORMAL)));




					    // align only ever takes one of these four values, so the " " placeholder
					    // paragraph is always replaced.
					    if (align.compareTo("left")==0) {
					        par =new Paragraph(myPhrase);par.setAlignment(Paragraph.ALIGN_LEFT);
					        }
					        if (align.compareTo("right")==0) {
								        par =new Paragraph(myPhrase);par.setAlignment(Paragraph.ALIGN_RIGHT);
								        }

					        if (align.compareTo("center")==0) {
								        par =new Paragraph(myPhrase);par.setAlignment(Paragraph.ALIGN_CENTER);
								        }
					        if (align.compareTo("justify")==0) {
								        par =new Paragraph(myPhrase);par.setAlignment(Paragraph.ALIGN_JUSTIFIED);
								        }


							doc.add(par);
							align="justify";
					  }



						// One page break per row, so each letter starts on its own page.
						doc.newPage();




			        }while (courrier.next());





				} catch (Exception exp) {
				// The stream is closed and the error is rethrown, so the outer catch re-enables
				// events and shows the message.
				fos.close();
				throw exp;
				}
				doc.close();

				courrier.enableDataSetEvents(true);
				show(docName, "mescourriers");

			}


		}
		catch (Exception exp) {
			exp.printStackTrace();
			// The data set can still have events off when the failure happens inside the loop.
			if (courrier != null)
				courrier.enableDataSetEvents(true);
			Messager.messageDlg("Erreur!",
                          exp.getMessage(),
                          1);
		}
	}

}
