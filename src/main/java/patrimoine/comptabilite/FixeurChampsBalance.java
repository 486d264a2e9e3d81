/*
 * Batch action that asks for an exercise year and its start and end dates, then stamps them on the
 * balance table. The constructor labels the action and its three parameters through the find
 * module's resources. okPerformed reads the values back in the same order, runs one update and
 * reports success or the error to the user.
 */
package patrimoine.comptabilite;

import java.awt.event.ActionEvent;
import java.sql.PreparedStatement;

import megasoft.search.LocalFindModule;
import megasoft.util.AwtUtils;
import megasoft.util.TraitementAdapter;

public class FixeurChampsBalance extends TraitementAdapter {
    public FixeurChampsBalance(LocalFindModule lfm) {
        this.fm=lfm;
        setLibelle(lfm.getDefaultResourceValue("Fixer_les_champs"));
        setDescription(lfm.getDefaultResourceValue("description_fixer_champs"));
        setParametres(new String[]{lfm.getDefaultResourceValue("annee_exercice"),lfm.getDefaultResourceValue("date_debut_exercice"),
                      lfm.getDefaultResourceValue("date_fin_exercice")});
    }

    public void okPerformed(ActionEvent e){
        String annee=getParameterValue(0).trim();
        String debut=getParameterValue(1).trim();
        String fin=getParameterValue(2).trim();
        PreparedStatement st=null;
        try{
           // There is no WHERE clause, so every row of balance receives the same year and dates.
           st=fm.getDatabase().createPreparedStatement("update balance set annee_exercice=? , date_debut_exercice=? , date_fin_exercice=?");
           st.setString(1,annee);
           st.setString(2,AwtUtils.reverse(debut));
           st.setString(3,AwtUtils.reverse(fin));
           st.executeUpdate();
           this.notifyUser(fm.getDefaultResourceValue("Felicitations"),fm.getDefaultResourceValue("traitement_acheve"));
       }catch(Exception exp){
           notifyError(fm.getDefaultResourceValue("erreur"),exp);
       }finally{
           if(st!=null){
               // A failed close is ignored so it cannot hide the outcome already reported.
               try{ st.close(); }catch(Exception ignored){}
           }
       }

       }
}
