/*
 * Process that asks for one criterion and sends it as a LuceneRequest to a request server. The
 * matching documents are then loaded into the find module's dataset 71. The QueryTranslator,
 * RequestClient and LuceneRequest are created on the first search and reused afterwards.
 */
package patrimoine.annuaire;

import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.mdalsoft.ged.LuceneRequest;
import com.mdalsoft.ged.QueryTranslator;

import java.awt.event.ActionEvent;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import megasoft.search.LocalFindModule;
import megasoft.util.RequestClient;
import megasoft.util.TraitementAdapter;

/**
 * recherche avancée dans le contenu des documents
 */
class RechercheAvancee extends TraitementAdapter{


     QueryTranslator qt;

     RequestClient client;

     LuceneRequest lc;

   RechercheAvancee(LocalFindModule lfm){
         fm=lfm;
         setLibelle(lfm.getDefaultResourceValue("recherche_avanceee"));
         setDescription(lfm.getDefaultResourceValue("effectue_une_recherche_selon_le_contenu_du_document"));
         setParametres(new String[]{lfm.getDefaultResourceValue("critere")});
    }


     /**
      * A criterion that fm.estVide treats as empty does nothing.
      */
     public void okPerformed(ActionEvent       e)
    {
       String req=getParameterValue(0);
       if(fm.estVide(req))
       return;

       rechercher(req);


    }

    void rechercher(String req){
    try{


    if(qt==null)
    qt=new QueryTranslator();


    String host=fm.getAppliParameters().getParameter("mdal.requestserverhost");
    if(fm.estVide(host)){
    host="localhost";
    Logger.global.log(Level.INFO,"le param tre mdal.requestserverhost est vide ou inexistant ");
    }


    // The client is built only once, so it keeps the host read on the first search.
    if(client==null)
    client=new RequestClient(host,-1);

    if(lc==null)
    lc=new LuceneRequest();

    lc.setRequest(req);
    lc.setResType(0);
    Vector res=(Vector)client.makeRequest(lc);
    // When there is no hit, the user is told and dataset 71 keeps its previous rows.
    if(res.size()==0)
    {
    notifyUser("Info",fm.getDefaultResourceValue("pas_de_resultat_correspondant"));
    return;
    }


    // The hits are joined with commas and no quotes. For example, results 12, 7 and 30 give
    // (12,7,30) and the query select * from document where code in (12,7,30).
    StringBuffer bf=new StringBuffer();
    bf.append("(").append(res.get(0));
    for(int i=1;i<res.size();i++)
       bf.append(",").append(res.get(i));
    bf.append(")");


    String query="select * from document where code in "+bf.toString();
    QueryDataSet qds=fm.getDataSet(71);
    // The dataset is closed before its query is replaced, then executed again to load the matching
    // rows.
    qds.close();
    qds.setQuery(new QueryDescriptor(fm.getDatabase(),query));
    qds.executeQuery();
    
    }
    catch(Exception exp){
    // Any failure, including a reply that is not a Vector, is printed and shown to the user.
    exp.printStackTrace();
    notifyError("Erreur!",exp);
    }
    }


     public void cancelPerformed(ActionEvent       e)
    {

    }



 }
