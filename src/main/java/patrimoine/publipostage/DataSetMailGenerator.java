package patrimoine.publipostage;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.Variant;
import com.mdalsoft.mail.Fcourrier;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.AwtUtils;
import megasoft.util.Dao;
import megasoft.util.SimpleDataSet;

/**
 * Met à jour le dataset des emails pour générer les emails 
 *
 */
public class DataSetMailGenerator implements MailGenerator
{	
	
	/**
	 * Les paramètres du mail sont lus dans la table {@link java.util.HashMap} reçue.
	 * On teste d'abord la présence du dataset maildataset.
	 * Si ce dataset n'existe pas on prend celui du module de recherche.
	 * 
	 * Le message et l'objet du modèle sont fusionnés (remplaçant les clés par les 
	 * valeurs) avec l'enregistrement courant du dataset sur lequel on a déclenché l'envoi d'email.
	 * Le nouvel email est sauvé localement avec ses pièces jointes.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void generateMail(HashMap hm)throws Exception
	{	
		// Lower-cased column names of the source dataset. mergeMailFromDataSet uses them to decide
		// which tokens are fields.
		Hashtable cols= new Hashtable();
		// The map must hold "findmodule:", because the next line dereferences it.
		lfm=(LocalFindModule)hm.get("findmodule:");
		adresseRacine=lfm.getAppliParameters().getParameter("msgrc.racineprogrammeweb");
		DataSet tds=(DataSet)hm.get("dataset:");
		
		String objet=(String)hm.get("subject:");
		String dateEnvoi=(String)hm.get("exp-date:");
		if (lfm.estVide(dateEnvoi))
			dateEnvoi= AwtUtils.dbToday();
		String modele=(String)hm.get("model:");
		String 	dest=(String)hm.get("to:");
		String expemail=(String)hm.get("from:");
		String codecourrier=(String)hm.get("mailcode:");
		String messagerie=(String)hm.get("messagerie:");
		String cc=(String)hm.get("cc:");
		String cci=(String)hm.get("cci:");
		String documentTable=(String)hm.get("documents:");
		if (documentTable==null)
			documentTable="ticketdocument";
		
		String	documentFieldName=(String)hm.get("chemindocument:");
		if (documentFieldName==null)
			documentFieldName="chemin_upload_document";
		
		
		if (codecourrier==null)
			codecourrier="";
		
		if (tds!=null)
		{
			for (int i = 0; i < tds.getColumnCount(); i++)
			{
				String col=tds.getColumn(i).getColumnName().toLowerCase();
				cols.put(col, col);
			}
		}
		
		// Without "maildataset:", the mail is written to dataset 540 of the find module.
		DataSet cds = (DataSet)hm.get("maildataset:");
		if (cds== null)
			cds=lfm.getDataSet(540);
		
		if (!cds.isOpen())
			cds.open();
		
		String message = (String)hm.get("message:");
		
		// The model dataset is loaded once and kept for later calls on this instance.
		if (dmod==null)
			dmod =(SimpleDataSet) lfm.getDataSet(541);

		dmod.locateById(modele, true);
		// A new mail row is inserted, and the model message merged, only when "insertcourrier:" is
		// absent. Otherwise the fields below overwrite the current row of cds.
		if (hm.get("insertcourrier:")==null)
		{	cds.insertRow(false);
			// the key is given now, as the tracking links name it (the data set would give it on post)
			if (lfm.estVide(cds.getString("code")))
				cds.setString("code", new megasoft.util.DistributedKeyProvider(540).getNext(1));
			if (lfm.estVide(codecourrier))
        		codecourrier= cds.getString("code");

        	String modMess="";
        	if (dmod.getRowCount()!=0)
        		modMess = dmod.getString("memo_message");
			
        	// A model text of exactly "id" (trimmed) keeps the message unchanged. The same rule
        	// applies to the subject below.
        	if (!lfm.estVide(modMess) && modMess.trim().compareTo("id")!=0)
        		message=mergeMailFromDataSet(tds, modMess, codecourrier, modele, cols);
        	
		}
		
		String objetC=objet;
		if (lfm.estVide(objet))
			objetC=dmod.getString("objet");
		

    	if (!lfm.estVide(objetC) && objetC.trim().compareTo("id")!=0)
    		objet=mergeMailFromDataSet(tds, objetC, codecourrier, modele, cols);
	
    	 // -1 means not given. The map holds these times as Doubles of milliseconds.
    	 long tempsEnvoi=-1;
    	 long tempsDelai=-1;
    	 if (hm.get("tempsenvoi:")!=null)
    		 tempsEnvoi=((Double)hm.get("tempsenvoi:")).longValue();
    	 if (hm.get("tempsdelai:")!=null)
    		 tempsDelai=((Double)hm.get("tempsdelai:")).longValue();
    		
		Calendar cal=null;
    	 // on commence par trouver le temps d'envoi ...
		 if (tempsEnvoi==-1)
		 {	 cal=AwtUtils.getCalendar(dateEnvoi);
			 tempsEnvoi=cal.getTimeInMillis();
		 }
		 else
		 {	cal=Calendar.getInstance();
		 	cal.setTimeInMillis(tempsEnvoi);
		 	dateEnvoi=AwtUtils.dbToday(cal);
		 }
		
		// Falls back to 10 when the model has no readable delai_relance.
		int delai=10;
		try{ delai =dmod.getInt("delai_relance"); } catch (Exception ig){}
		 // sans temps délai, on le place cent ans après l'envoi.
		 if (tempsDelai==-1)
		 {	cal.add(Calendar.YEAR, 100);
		 	tempsDelai=cal.getTimeInMillis();
		 	cal.add(Calendar.YEAR, -100);
		 }

		 // un délai inférieur à LIMITE_DELAI_MINUTES est compté en jours, sinon en minutes.
		 if (delai!=0)
		 {	if (delai<LIMITE_DELAI_MINUTES)
		 		cal.add(Calendar.DAY_OF_MONTH, delai);
		 	else
        		  cal.add(Calendar.MINUTE, delai);
          }
    	  String dateRelance=AwtUtils.getDbDate(cal);
    	
    	
    	
		cds.setString("objet",objet);
		if (messagerie!=null)
			cds.setString("compte_message_", messagerie	);
		cds.setString("date_envoi", dateEnvoi);
		cds.setDouble("temps_delai", tempsDelai);
		cds.setDouble("temps_envoi", tempsEnvoi);
		cds.setString("date_relance", dateRelance);
		cds.setString("zoom_code_541_modele", modele.trim());
		// A new mail starts in state "0".
		cds.setString(Fcourrier.Etatcourrier, "0");
		cds.setString("memo_destinataire",dest);
		cds.setString("expediteur",expemail);
		cds.setString("expediteur",expemail);
		cds.setString("memo_message",message);
		cds.setString("memo_cc", cc);
		cds.setString("memo_cci", cci);
		cds.post();
	
		
		// "attachfiles:" must be present, because unboxing a missing value throws.
		boolean attach=(Boolean)hm.get("attachfiles:");
		if (!attach) return;
		
		String attachedFiles = (String)hm.get("dattachedfiles:");
		
		
		String[] files=null;
		// An explicit comma-separated list takes precedence over the document detail dataset.
		if (attachedFiles!=null &&  attachedFiles.trim().length()!=0 )
		{
			files = attachedFiles.split(",");
		}
		
		
		if (files==null)
		{
			DataSet docTicket = null;
			// The documents come from the detail whose table name matches documentTable, ignoring
			// case. When no detail matches or it is empty, the method returns with the mail
			// already posted and no attachments.
			DataSet[] details=tds.getDetails();
			
			for (int i = 0; i < details.length; i++)
			{
				if (details[i].getTableName().equalsIgnoreCase(documentTable))
				{
					docTicket=details[i];
					break;
				}
			}
			
			if (docTicket==null) 
				return;
			
			if (!docTicket.isOpen())
				docTicket.open();
			
			if (docTicket.getRowCount()==0)
				return;
			
			docTicket.first();
			StringBuffer bfiles=new StringBuffer();
			do 
			{
				String ss=docTicket.getString(documentFieldName);
				if (!lfm.estVide(ss))
				bfiles.append(ss).append(",");
			}
			while (docTicket.next());
			// split drops the trailing comma, so there is no empty last entry.
			files = bfiles.toString().split(",");
		}
		
		if (files!=null)
		{
			DataSet ps = cds.getDetail("messageattachment");
			if (!ps.isOpen())
				ps.open();
			
			// Each non-empty trimmed path becomes one messageattachment row.
			for (String s:files)
			{	String fichem =s.trim();
				if (!lfm.estVide(fichem))
				{
					ps.insertRow(false);
					ps.setString("CHEMIN_UPLOAD_FICHIER",fichem);
					ps.post();
				}
			}
		}
	
	}

	
	 /**
     * On remplace un message qui contient la syntaxe propre à ce logiciel à sa valeur.
     * @param ds le dataset dont on lit les valeurs
     * @param messageModel le modèle, dont les clés sont séparées par '|'
     * @param codeCourrier 
     * @param codeModele 
     * @param cols les colonnes du dataset, en minuscules
     * @return le message fusionné
     */
  public   String mergeMailFromDataSet(DataSet    ds,
                                      String     messageModel,
                                      String     codeCourrier,
                                      String     codeModele, 
                                      Hashtable  cols)     throws Exception
  {   if (adresseRacine==null)
          adresseRacine=((LocalFindModule)FindModuleProvider.getFindModule()).getAppliParameters().getParameter("msgrc.racineprogrammeweb");
      StringTokenizer st=new StringTokenizer(messageModel, "|");
      StringBuffer bf=new StringBuffer(3*messageModel.length()/2);
      String date= AwtUtils.today();
      Variant v = new Variant();
      while (st.hasMoreTokens())
      {   String temp=st.nextToken();
          String tempo=temp.toLowerCase().trim();
          if (tempo.compareTo("date")==0)
              bf.append(date);
          else if (tempo.compareTo("msg.code")==0)
              bf.append(codeCourrier);
         else if (tempo.startsWith("link"))
          {   StringTokenizer st1=new StringTokenizer(temp);
              st1.nextToken();
              temp = createLink(codeCourrier, codeModele, st1.nextToken().trim());
              bf.append(' ').append(temp).append(' ');
          }
          else if (tempo.compareTo("alllink")==0)
          {  temp = createLink(codeCourrier, codeModele);
             bf.append(' ').append(temp).append(' ');
          }
          else if (tempo.indexOf(' ')!=-1)
              bf.append(temp);
          else
          try
          {
              // Names that are not columns are copied as typed, so plain text between '|'
              // survives.
              if (cols.get(tempo)==null)
              {
                  bf.append(temp);
                  continue;
              }
              Column col= ds.getColumn(tempo);
              ds.getVariant(col.getColumnName(), v);
              String val=col.getFormatter().format(v);
              bf.append(val);
          }
          catch (Exception exp)
          {   exp.printStackTrace();
              bf.append(temp);
          }
      }
      return bf.toString();
  }

  
  
  /**
   * Créer un lien à partir de l'état du modèle considéré 
   * @param codeCourrier
   * @param codeModele
   * @param etatModele
   * @return le lien, vide si l'état n'existe pas pour ce modèle
   */
  public String createLink(String codeCourrier, String codeModele, String etatModele ) throws Exception
  {	String sql;
      // The statement is prepared once per instance, from the database of FindModuleProvider's
      // find module rather than lfm.
      if (psEtatModele==null)
      {	sql="select * from etatmodelecourrier where "+
      		Fetatmodelecourrier.Etatcourrier+"=? and "+Fetatmodelecourrier.Code_modele+"=?";
    	  psEtatModele = FindModuleProvider.getFindModule().
                        getDatabase().
                        createPreparedStatement(sql);
      }
      String cible;
      psEtatModele.setString(1, etatModele);
      psEtatModele.setString(2, codeModele);

      ResultSet rs = psEtatModele.executeQuery();
      cible="";
      // For example, root + "?mc=M1&cc=C7&e=2". The values are inserted as they are.
      if (rs.next())
      {	String libelle= rs.getString("designation");
          cible=adresseRacine;
          cible+="?mc="+codeModele+"&cc="+codeCourrier+"&e="+etatModele;
      }
      rs.close();
      return cible;
  }
  
  
  
  /**
   * Créer un lien pour chacun des états du modèle considéré 
   * @param codeCourrier
   * @param codeModele
   * @return les liens, un par ligne
   */
  public String createLink(String codeCourrier, String codeModele ) throws Exception
  {	String sql;
  System.out.println("code modele");
      if (psEtatsModele==null)
      {	sql="select * from etatmodelecourrier where "+
      		Fetatmodelecourrier.Code_modele+"=?";
    	  psEtatsModele = FindModuleProvider.getFindModule().
                        getDatabase().
                        createPreparedStatement(sql);
      }
      
      String cible;
      psEtatsModele.setString(1, codeModele);
    	  ResultSet rs = psEtatsModele.executeQuery();
      cible="";
      StringBuffer bf= new StringBuffer();
      // One link per state of the model, each ending in CRLF. The result is an empty string when
      // the model has no states.
      while (rs.next())
      {	String libelle= rs.getString("designation");
    	  String etatModele=rs.getString(Fetatmodelecourrier.Etatcourrier);
      	  cible=adresseRacine;
      	  cible+="?mc="+codeModele+"&cc="+codeCourrier+"&e="+etatModele;
      	  bf.append(cible).append("\r\n");
       }
      rs.close();
      return bf.toString();
  }  

  /**
   * Reminder delays below this value are counted in days, and delays at or above it in minutes.
   */
  public static final int LIMITE_DELAI_MINUTES= 10;

	
	Dao dao;
	LocalFindModule lfm;
	String adresseRacine;
	SimpleDataSet dmod;
    PreparedStatement psEtatModele;	
    PreparedStatement psEtatsModele;
}
