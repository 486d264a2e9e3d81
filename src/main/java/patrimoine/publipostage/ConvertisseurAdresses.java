/*
 * Offers a user action that reads a local file of e-mail addresses, hands its content to
 * HtDtBdd.saveData together with a header text the user types, and then runs TestDonnees on that
 * HtDtBdd. The constructor sets the label, the description and a single memo parameter.
 * okPerformed passes that parameter, trimmed, to process. main does the same with a sample header,
 * without the form.
 */
package patrimoine.publipostage;

import prideria.HtDtBdd;
import prideria.ReadFile;
import prideria.TestDonnees;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Hashtable;
import java.util.logging.Logger;

import megasoft.search.LocalFindModule;
import megasoft.util.Dictionnary;
import megasoft.util.TraitementAdapter;

import patrimoine.MainClass;

public class ConvertisseurAdresses extends TraitementAdapter
{
	public ConvertisseurAdresses(LocalFindModule fm)
	{	try
		{	this.fm= fm;
		}
		catch (Exception e){e.printStackTrace(); }
		this.setLibelle(Dictionnary.getDefaultResourceValue("Convertir_les_adresses"));
		this.setDescription("msgrc.convertspamadresses");
		this.setParametres(Dictionnary.getDefaultResourceValue(new String[]{"memo_adresses"}, fm));
	}
	
	public void okPerformed(ActionEvent e)
	{	try
		{	
			String desc=this.getParameterValue(0).trim();
			process(desc );
		}
		catch (Exception exp){ notifyError("Erreur!", exp ); }
	}
	
	
	private void process(String desc) throws Exception
	{	ReadFile jelis= new  ReadFile("..\\spamemails.txt", false, true);
		java.io.Writer pw=jelis.readAndFormated();
		StringBuffer bf=((StringWriter)pw).getBuffer();
		
		String formatedMail= bf.toString();
		BufferedReader bfr= new BufferedReader(new StringReader(formatedMail));
		// The typed header and the find module go to HtDtBdd. The table returned by saveData is
		// only printed and logged.
		HtDtBdd sauven= new HtDtBdd(fm, desc);
		java.util.Hashtable map=sauven.saveData(bfr);
		
		System.out.println(map.toString());
		Logger.global.info(map.toString());
		map.elements();
		
		
		Hashtable<String, String>  hs= new Hashtable<String, String> ();
		TestDonnees testDonnees1 = new  TestDonnees();
		testDonnees1.execute(sauven);
		
	}
	/**
	 * Runs process without the dialog, using the find module from MainClass and a sample header
	 * whose lines are joined with the platform line separator.
	 */
	public static void main(String[] args) throws Exception
	{
		
		
		LocalFindModule lfm=MainClass.getFindModule();
		ConvertisseurAdresses ca= new ConvertisseurAdresses(lfm);
		String sep=System.getProperty("line.separator");
		String desc="De : jean dupont <jdupont@mail.example> "+
						sep +
						"À : contact-ABC <contact@mail.example>; marie martin <mmartin@mail.example>"+
						sep+
						"Cc : paul durand <pdurand@mail.example>; claire bernard <cbernard@mail.example>; luc petit <lpetit@mail.example>; Mme sophie moreau (ABC) <smoreau@mail.example>";
		ca.process(desc);
	}
}
