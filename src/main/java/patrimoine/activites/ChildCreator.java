/*
 * Transfers the current ticket row of a TicketDataSet, using the dialog parameters that
 * okPerformed reads. The main transferer first checks the row. It then sets status, reason and
 * state on the source, closing the source when that state sorts at or above "7" and posting it
 * otherwise. Next it either calls lfm.generateOnModel or inserts and dittos a new row. The row
 * then current is reset to state "1", linked to the source by code_parent or
 * code_ticket_transfere, and given the optional responsible, delay, duration, nature and comments;
 * it may also receive copies of the source's document paths. The short overload passes zero units,
 * and the text-delay overload repeats the flow without libelle, units or posting an unclosed
 * source.
 */
package patrimoine.activites;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.Variant;
import com.mdalsoft.ai.ValeurStatutVie;
import com.mdalsoft.util.HtmlAddProcessListener;

import java.awt.event.ActionEvent;

import megasoft.search.LocalFindModule;
import megasoft.util.AwtUtils;
import megasoft.util.TraitementAdapter;

public class ChildCreator extends TraitementAdapter
{
	public ChildCreator(LocalFindModule fm, String libelle, boolean isChild, String etatTransfert)
	{
		lfm = fm;
		this.fm = fm;
		createChild = isChild;
		transfertState = etatTransfert;
		setLibelle(libelle);
		setProcessListener(new HtmlAddProcessListener(fm));
		setParametres(new String[] { "libelle", "zoom_code_3219923_responsable", "delai__traitement", "duree_prevue",
				"zoom_code_912_nature", "bool_laisser_documents", Fticket.Etat, "code_statut", "code_section",
				"nombre_unites", "motif_statut", "bool_transfert_complet","bool_repondre","memo_commentaires" }, true);
		// Indexes follow the names array: 2 is delai__traitement and 9 is nombre_unites, typed INT
		// so okPerformed can read them as a Variant and with getInt.
		getParametres()[2].setDataType(Variant.INT);
		getParametres()[9].setDataType(Variant.INT);
	}

	/**
	 * Passed to transferer as isChild: true links the new ticket through code_parent, false links
	 * it through code_ticket_transfere.
	 */
	boolean createChild=false;
	LocalFindModule lfm;
	/**
	 * State given to the source ticket when the caller leaves etat empty.
	 */
	String transfertState="1";//On etat transfert

	public void okPerformed(java.awt.event.ActionEvent e)
	{
		try
		{
			// Prefers the processing's own data set and falls back to the ticket category data set
			// of the find module.
			TicketDataSet tds = (TicketDataSet) getDataSet();
			if (tds == null)
				tds = (TicketDataSet) lfm.getDataSet(TicketDataSet.CODE_CATEGORIE);
			// Read as a Variant so that an unset delay reaches transferer as null and is skipped
			// there.
			Variant vdel=new Variant();
			getParametersDataSet().getVariant("delai__traitement", vdel);
			transferer(tds, getParameterValue("Libelle"),getParameterValue("zoom_code_3219923_responsable"),
					vdel,
					getParameterValue("duree_prevue"), 
					getParameterValue("zoom_code_912_nature"),
					getParametersDataSet().getBoolean("bool_laisser_documents"),
					getParametersDataSet().getString("code_statut"), 
					getParametersDataSet().getString("motif_statut"), 
					getParametersDataSet().getString(Fticket.Etat), 
					getParametersDataSet().getString("code_section"),createChild,
					getParametersDataSet().getBoolean("bool_transfert_complet"),
					getParametersDataSet().getBoolean("bool_repondre"),
					getParametersDataSet().getString("memo_commentaires"),
					getParametersDataSet().getInt("nombre_unites"));
		} catch (Exception e2)
		{
			// Validation or saving failures are reported to the user and printed, not rethrown.
			notifyError("Erreur!", e2);
			e2.printStackTrace();
		}

	}
	
	
	
	/**
	 * Transferer sans modifier le nombre d'unites
	 * @throws Exception
	 */
	public void transferer(TicketDataSet tds, String libelle, String resp,
			Variant delai, String durprev, String nature, boolean laisserDocs,
			String statut, String motifStatut, String etat, String section,
			boolean isChild, boolean transfertComplet, boolean repondre, String comments)
			throws Exception
	{
		// Zero units makes both unit steps skip, so nombre_unites keeps the copied value.
		transferer
		(tds,libelle,resp,delai, durprev,nature, laisserDocs,statut, 
		  motifStatut, etat,section,isChild,transfertComplet,repondre,comments,0);
		
	}

	public void transferer(TicketDataSet tds, String libelle, String resp,
			Variant delai, String durprev, String nature, boolean laisserDocs,
			String statut, String motifStatut, String etat, String section,
			boolean isChild, boolean transfertComplet, boolean repondre, String comments,int nombreUnites)
			throws Exception
	{
		// A closed or empty data set makes the call a silent no-op.
		if (!tds.isOpen())
			return;
		if (tds.getRowCount() == 0)
			return;
		// An empty state, state "7" or life status ValeurStatutVie.CLOTURE throws before any field
		// is written.
		String tetat = tds.getString(Fticket.Etat);
		if (lfm.estVide(tetat))
			throw new Exception("Specifier un etat avant de transferer");

		if (tetat.equals("7"))
			throw new Exception("Impossible de transferer un ticket ferm\u00e9");
		// Si clos
		String sv = tds.getString("code_statut_vie");
		if (sv == null)
			sv = "";
		if (sv.equals(ValeurStatutVie.CLOTURE))
			throw new Exception("Impossible de transferer un ticket ferm\u00e9");
			// Source key, read before the row changes; it feeds the parent or transfer link and
			// the document lookup.
			String par = tds.getString("code");
			//Statut
			if(!lfm.estVide(statut))
				tds.setString("code_statut", statut);
			if(!lfm.estVide(motifStatut))
				tds.setString("motif_statut", motifStatut);
			
			// The state set here decides closing by string order: "8" sorts at or above "7" and
			// goes through closeData with today's date, while "10" sorts below "7" and is only
			// posted.
			if(!lfm.estVide(etat))
				tds.setString(Fticket.Etat, etat);
			else
				tds.setString(Fticket.Etat, transfertState);
			
			//Si Etat Clos
			if(!lfm.estVide(tds.getString(Fticket.Etat))&&tds.getString(Fticket.Etat).compareTo("7")>=0)
			{
				//Cloture
				tds.closeData(AwtUtils.dbToday(),null,motifStatut,comments);
			}
			else
				tds.post();
			// Either generateOnModel works from the source code, or a new row is inserted and
			// dittoed; the steps below edit whichever row is then current.
			if (transfertComplet)
				lfm.generateOnModel(tds.getString("code"), tds, null);
			else
			{
				tds.insertRow(false);
				tds.dittoRow(false);
				tds.setString("code", null); // the new ticket gets its own key and life status
				tds.setString("code_statut_vie", null);
			}
			// Le nombre d'unites ne peut pas depasser celui d'origine
			if(nombreUnites!=0)
			{
				// Clamp to the current row's count: asking for 5 units when the row holds 3 sets
				// 3, and asking for 2 sets 2.
				int oldNbreUnites=tds.getInt("nombre_unites");
				if(nombreUnites>oldNbreUnites)nombreUnites=oldNbreUnites;
			}
			if(nombreUnites!=0)tds.setInt("nombre_unites", nombreUnites);
			if(!lfm.estVide(libelle))
			tds.setString("libelle", libelle);
			tds.setString("date_fin_traitement", null);
			// The current row always restarts at state "1", whatever etat was given for the
			// source.
			tds.setString(Fticket.Etat, "1");
			if(!lfm.estVide(section))
			tds.setString("code_section", section);
			
			// Original requester, saved before the child branch overwrites code_demandeur, for the
			// swap under repondre.
			String demInit=tds.getString("code_demandeur");
			if(isChild)
			{
				tds.setString("code_parent",par );
				// Uses the responsible as it stands before resp is applied below.
				tds.setString("code_demandeur",tds.getString("code_responsable") );
			}
			else 
			{
				// A failure here is only printed; the transfer goes on.
				try
				{
					tds.setString("code_ticket_transfere", par);
				}catch(Exception ig)
				{
					ig.printStackTrace();
				}
			}
			
			if(!lfm.estVide(resp))
			tds.setString("code_responsable", resp);
			
			//Si repondre
			if(repondre)
			{
				// The swap runs after resp: with requester A, responsible B and resp C, the row
				// ends with requester C and responsible A.
				tds.setString("code_demandeur",tds.getString("code_responsable") );
				tds.setString("code_responsable", demInit);
			}
			
			// Only a delay holding a real value is written; a getInt failure is ignored.
			if(delai!=null&&!delai.isNull()&&!delai.isAssignedNull())
			try
			{
				tds.setInt("delai_traitement", delai.getInt());
			}catch(Exception exp){}
			
			if(!lfm.estVide(comments))
			try
			{
				// Comments are put before the existing description, joined by the platform line
				// separator.
				tds.setString("memo_description", comments+(tds.getString("memo_description")==null?"":System.getProperty("line.separator")+tds.getString("memo_description")));
			}catch(Exception exp){}
			
			if(!lfm.estVide(durprev))
			try
			{
				// A non-numeric duration throws in parseInt and is silently ignored.
				tds.setInt("duree_prevue", Integer.parseInt(durprev));
			}catch(Exception exp){}
			
			if(!lfm.estVide(nature))
			try
			{
				tds.setString("zoom_code_912_nature", nature);
			}catch(Exception exp){}
			try
			{
				// The opening date becomes today and the start date is cleared; errors on either
				// are ignored.
				tds.setString("date_ouverture", AwtUtils.dbToday(lfm));
			}catch(Exception exp){}
			try
			{
				tds.setString("date_debut_traitement", null);
			}catch(Exception exp){}
			
			//Documents
			if(!transfertComplet&&!laisserDocs)
			{
				try
				{
					// Created on first need and kept for later calls.
					if(dao==null)
						dao=lfm.createDao();
					// Documents attached to the source ticket, looked up by its saved key.
					DataSet qds=dao.list(null, "ticketdocument", 
							"code_ticket", "=",par , false);
					if(qds.getRowCount()!=0)
					{
						//Ajouter les documents
						tds.post();
						// The row is posted just before its ticketdocument detail is opened and
						// filled.
						DataSet docs=tds.getDetail("ticketdocument");
						if(!docs.isOpen())docs.open();
						do
						{
							// The do-while copies the row qds is on, then each following one; only
							// chemin_upload_document is copied.
							docs.insertRow(false);
							docs.setString("chemin_upload_document", qds.getString("chemin_upload_document"));
							docs.post();
						}while (qds.next());
						// Detail rows are saved here; errors in this block are printed and
						// rethrown, unlike the ignored ones above.
						docs.saveChanges();
					}
				}catch(Exception exp){exp.printStackTrace();throw exp;}
			}
	}
	
	/**
	 * Transferer avec un delai donne en texte
	 * @throws Exception
	 */
	public void transferer(TicketDataSet tds, String resp,
			String delai, String durprev, String nature, boolean laisserDocs,
			String statut, String motifStatut, String etat, String section,
			boolean isChild, boolean transfertComplet, boolean repondre,
			String comments) throws Exception
	{
		// Same checks and flow as the Variant overload, except that an unclosed source is not
		// posted and libelle and units are left untouched.
		if (!tds.isOpen())
			return;
		if (tds.getRowCount() == 0)
			return;
		String tetat = tds.getString(Fticket.Etat);
		if (lfm.estVide(tetat))
			throw new Exception("Specifier un etat avant de transferer");

		if (tetat.equals("7"))
			throw new Exception("Impossible de transferer un ticket ferm\u00e9");
		// Si clos
		String sv = tds.getString("code_statut_vie");
		if (sv == null)
			sv = "";
		if (sv.equals(ValeurStatutVie.CLOTURE))
			throw new Exception("Impossible de transferer un ticket ferm\u00e9");
			String par = tds.getString("code");
			//Statut
			if(!lfm.estVide(statut))
				tds.setString("code_statut", statut);
			if(!lfm.estVide(motifStatut))
				tds.setString("motif_statut", motifStatut);
			
			if(!lfm.estVide(etat))
				tds.setString(Fticket.Etat, etat);
			else
				tds.setString(Fticket.Etat, transfertState);
			
			//Si Etat Clos
			if(!lfm.estVide(tds.getString(Fticket.Etat))&&tds.getString(Fticket.Etat).compareTo("7")>=0)
			{
				//Cloture
				tds.closeData(AwtUtils.dbToday(),null,motifStatut,comments);
			}
				
			if (transfertComplet)
				lfm.generateOnModel(tds.getString("code"), tds, null);
			else
			{
				tds.insertRow(false);
				tds.dittoRow(false);
				tds.setString("code", null); // the new ticket gets its own key and life status
				tds.setString("code_statut_vie", null);
			}
			
			tds.setString("date_fin_traitement", null);
			tds.setString(Fticket.Etat, "1");
			if(!lfm.estVide(section))
			tds.setString("code_section", section);
			
			String demInit=tds.getString("code_demandeur");
			if(isChild)
			{
				tds.setString("code_parent",par );
				tds.setString("code_demandeur",tds.getString("code_responsable") );
			}
			else
			{
				try
				{
					tds.setString("code_ticket_transfere", par);
				}catch(Exception ig)
				{
					ig.printStackTrace();
				}
			}
			
			if(!lfm.estVide(resp))
			tds.setString("code_responsable", resp);
			
			//Si repondre
			if(repondre)
			{
				tds.setString("code_demandeur",tds.getString("code_responsable") );
				tds.setString("code_responsable", demInit);
			}
			
			// An empty or non-numeric text throws in parseInt and leaves delai_traitement
			// unchanged.
			if(delai!=null)
			try
			{
				tds.setInt("delai_traitement", Integer.parseInt(delai));
			}catch(Exception exp){}
			
			if(!lfm.estVide(comments))
			try
			{
				tds.setString("memo_description", comments+(tds.getString("memo_description")==null?"":System.getProperty("line.separator")+tds.getString("memo_description")));
			}catch(Exception exp){}
			
			if(!lfm.estVide(durprev))
			try
			{
				tds.setInt("duree_prevue", Integer.parseInt(durprev));
			}catch(Exception exp){}
			
			if(!lfm.estVide(nature))
			try
			{
				tds.setString("zoom_code_912_nature", nature);
			}catch(Exception exp){}
			try
			{
				tds.setString("date_ouverture", AwtUtils.dbToday(lfm));
			}catch(Exception exp){}
			try
			{
				tds.setString("date_debut_traitement", null);
			}catch(Exception exp){}
			
			//Documents
			if(!transfertComplet&&!laisserDocs)
			{
				try
				{
					if(dao==null)
						dao=lfm.createDao();
					// Same document copy as the Variant overload: source paths are added to the
					// current row's detail and saved.
					DataSet qds=dao.list(null, "ticketdocument", 
							"code_ticket", "=",par , false);
					if(qds.getRowCount()!=0)
					{
						//Ajouter les documents
						tds.post();
						DataSet docs=tds.getDetail("ticketdocument");
						if(!docs.isOpen())docs.open();
						do
						{
							docs.insertRow(false);
							docs.setString("chemin_upload_document", qds.getString("chemin_upload_document"));
							docs.post();
						}while (qds.next());
						docs.saveChanges();
					}
				}catch(Exception exp){exp.printStackTrace();throw exp;}
			}
	}
}
