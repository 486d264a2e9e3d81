/*
 * Runs a background thread that polls the tache and alarme tables for the alarms of one
 * responsible person within successive time windows. For each alarm found it beeps, may open a
 * sound file and shows a message. A constructor prepares a query with four parameters: date,
 * window start, window end and responsible person. run calls consulter_alarme every
 * verifIntervalle minutes. consulter_alarme computes the window, fills the parameters, runs the
 * query with reconnection retries and calls alarmer for each row. debutSuivant carries each
 * window's end into the next call.
 */
package patrimoine.activites;

import InterGest.util.DataDescriptor;
import InterGest.util.Messager;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ParameterRow;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.dataset.ConnectionDescriptor;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.mdalsoft.util.MdalUtils;

import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

import megasoft.licence.LicenceChecker;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.AwtUtils;

public class veilleur extends Thread
{
   String date;
   String heure;
   String user;
   String codeResponsable;
   /**
    * The sleep time below is derived from this value when the object is built: 5 * 1000 * 60 =
    * 300000 ms. Changing this field afterwards does not change the sleep time.
    */
   int verifIntervalle = 5;  // 5 minute.
   QueryDataSet rechercheAlarmeDataSet;
   /**
    * Parameter row whose four column names match the :date_alarme, :heure_alarme, :responsable and
    * :heureLimite placeholders of the query.
    */
   ParameterRow pr;
   long sleepValue = verifIntervalle * 1000 * 60;
   Thread bt;
   LocalFindModule lfm;
   Calendar debutSuivant;  // start of the next window to check
   /**
    * Sound path taken from the current alarm row by alarmer and read by chanter on the beep
    * thread.
    */
   String cheminAir;
    
    /**
     * Uses the global find module's database and the current user's person code as the responsible
     * person.
     */
    public veilleur() throws Exception
    {
            pr = new ParameterRow();
            Column coldat = new Column();
            coldat.setColumnName("date_alarme");
            coldat.setDataType(Variant.STRING);
            
            Column colHeur = new Column();
            colHeur.setColumnName("heure_alarme");
            colHeur.setDataType(Variant.STRING);
            
            Column colResp = new Column();
            colResp.setColumnName("responsable");
            colResp.setDataType(Variant.STRING);
            
            lfm = (LocalFindModule)FindModuleProvider.getFindModule();
            
             Column colHeurLim = new Column();
            colHeurLim.setColumnName("heureLimite");
            colHeurLim.setDataType(Variant.STRING);
            
            pr.setColumns(new Column[]{coldat,colHeur,colResp,colHeurLim});
           
           codeResponsable = personne() ;  //la liste des alarm de l'utilisateur en cour
            rechercheAlarmeDataSet = new QueryDataSet();
            
                     
           // Times are strings such as "09H05". Because hours and minutes are zero-padded, string
           // order matches time order, so the range [heure_alarme, heureLimite) selects alarms
           // from the window start up to, but not including, its end.
           String query =
                          " select * from tache,alarme where (code_responsable =:responsable  and  code_tache =tache.code and date_alarme=:date_alarme and heure_alarme >=:heure_alarme and heure_alarme<:heureLimite )" ;   
            
            rechercheAlarmeDataSet.setQuery( new QueryDescriptor( lfm.getDatabase(),query,pr));
           
               
    }
    
   /**
    * With inQuick the behaviour matches the default constructor. Otherwise the responsible code is
    * the trimmed first line of veilleur.properties, and a separate connection is opened from the
    * licence data descriptor. An empty file leaves codeResponsable null, and a missing file throws
    * from here.
    */
   public  veilleur(boolean inQuick) throws Exception
    {
            pr = new ParameterRow();
            Column coldat = new Column();
            coldat.setColumnName("date_alarme");
            coldat.setDataType(Variant.STRING);
            
            Column colHeur = new Column();
            colHeur.setColumnName("heure_alarme");
            colHeur.setDataType(Variant.STRING);
            
            Column colResp = new Column();
            colResp.setColumnName("responsable");
            colResp.setDataType(Variant.STRING);
            
            Column colHeurLim = new Column();
            colHeurLim.setColumnName("heureLimite");
            colHeurLim.setDataType(Variant.STRING);           
           
            
           pr.setColumns(new Column[]{coldat, colHeur,colResp,colHeurLim});
             Database db = new Database();
            if ( inQuick )
            {  codeResponsable = personne() ;  //la liste des alarm de l'utilisateur en cour
               db = FindModuleProvider.getFindModule().getDatabase();
            }
            else
            {
                 FileInputStream fis = new FileInputStream("veilleur.properties");
                 BufferedReader dis = new BufferedReader(new InputStreamReader(fis));

                 String line = dis.readLine();
                 if (line != null)
                 {
                    codeResponsable =  line.trim();

                 }
                dis.close();
                DataDescriptor dd = LicenceChecker.getIncDataDescriptor();
                db.setConnection(new ConnectionDescriptor( dd.url, dd.login, dd.passWord ,false,dd.driver ));

            }
            
            rechercheAlarmeDataSet = new QueryDataSet();
            
            
          String query =
                          " select * from tache,alarme where (code_responsable =:responsable  and  code_tache =tache.code and date_alarme=:date_alarme and heure_alarme >=:heure_alarme and heure_alarme<:heureLimite )" ;   
              
              rechercheAlarmeDataSet.setQuery( new QueryDescriptor(db,query,pr));
    }
    
    /** The Code_personne of the user, which tasks store as their code_responsable. */
    static String personne()
    {
        LocalFindModule m = (LocalFindModule) FindModuleProvider.getFindModule();
        return m.getUser().getUserFieldValue(m, m.getUser().getUserCode(), "Code_personne");
    }

    /**
     * Loops forever. A failed poll and an interrupted sleep are both only printed, so neither
     * stops the thread.
     */
    public void run()
    { while ( true)
      {  try
        {  consulter_alarme();
         
        }
        catch (Exception e)
        {  e.printStackTrace ();
        }
        try
        {  this.sleep ( sleepValue)  ;
        }
        catch (InterruptedException e)
        {  e.printStackTrace ();
        }

       }
    }
    
    public void consulter_alarme()  throws  Exception 
    {
            // The window end is always now plus verifIntervalle minutes. The start is the previous
            // end when one exists, otherwise now. For example, a first call at 10:02 queries
            // "10H02" up to "10H07", and the next call starts at "10H07" whatever the drift of the
            // sleep.
            Calendar c  = Testtimezone.getCalendar();         
            Calendar fin = (Calendar) c.clone ();
            fin.add ( Calendar.MINUTE, verifIntervalle);
            // each window starts where the previous one ended
            if ( debutSuivant != null ) c = (Calendar) debutSuivant.clone ();
            int year   = c.get ( Calendar.YEAR);
            // Calendar months are zero-based, hence the +1. The date is formatted as yyyy/MM/dd,
            // for example 2014/02/08.
            int month = c.get ( Calendar.MONTH) + 1;
            int day    =c.get ( Calendar.DAY_OF_MONTH);
            
            int hour    = c.get ( Calendar.HOUR_OF_DAY );
            int minutes = c.get ( Calendar.MINUTE );
            
            StringBuffer bf = new StringBuffer ();
          
            bf.append ( AwtUtils.lpad ( hour,2,'0') ).append ( 'H' ).append ( AwtUtils.lpad ( minutes,2,'0') );
            String heure = bf.toString ();
            
            bf = new StringBuffer ();
            bf.append ( year).append ( "/");
            if ( month < 10 ) bf.append ( "0");
            bf.append ( month).append ( "/");
            if ( day < 10 ) bf.append ( "0");
            bf.append ( day );
            String date=  bf.toString ();
            
            
            hour    = fin.get ( Calendar.HOUR_OF_DAY );
            minutes = fin.get ( Calendar.MINUTE );
            bf = new StringBuffer ();
            bf.append ( AwtUtils.lpad ( hour,2,'0') ).append ( 'H' ).append ( AwtUtils.lpad ( minutes,2,'0') );
            String heureLimite = bf.toString ();
            // a window that runs past midnight ends, for its start date, at midnight;
            // the next window then starts at midnight of the following day
            Calendar suivant = fin;
            // Example: a start of 23:58 gives an end of 00:03 on the next day. The limit becomes
            // "24H00", which sorts above every time of the start date, and the next window starts
            // at 00:00 of the following day.
            if ( fin.get ( Calendar.YEAR ) != c.get ( Calendar.YEAR ) || fin.get ( Calendar.DAY_OF_YEAR ) != c.get ( Calendar.DAY_OF_YEAR ) )
            {
                heureLimite = "24H00";
                suivant = (Calendar) c.clone ();
                suivant.add ( Calendar.DAY_OF_MONTH, 1 );
                suivant.set ( Calendar.HOUR_OF_DAY, 0 );
                suivant.set ( Calendar.MINUTE, 0 );
            }
            
                        
          // Connection-closed errors are retried. The connection is reopened only on the first
          // failure, and the query runs at most four times before the error is rethrown. Any other
          // error is rethrown at once.
          int tentatives=0;
            
           pr.setString ( "date_alarme", date);
           pr.setString ( "heure_alarme", heure);
           pr.setString ( "responsable" ,codeResponsable);
           pr.setString ("heureLimite",heureLimite);
           
           // retry after reconnecting when the connection was closed
           loop  :  while ( true) 
            {
                try
                {
               // The first successful poll executes the query, and later polls refresh it with the
               // new parameter values.
               if ( this.rechercheAlarmeDataSet.isOpen ())
               {
                    rechercheAlarmeDataSet.refresh();
                    
                    
                }
                else  
                {
                    rechercheAlarmeDataSet.executeQuery();
                }

                } catch (Exception exp)
    {   exp.printStackTrace ();
         if ( tentatives ==3)
        {
             throw  exp;
        }
        else if ( MdalUtils.isConnexionClosedException (exp, lfm))
        { try
          { if ( tentatives == 0 )
            {
                    rechercheAlarmeDataSet.getQuery ().getDatabase ().closeConnection ();
                    rechercheAlarmeDataSet.getQuery ().getDatabase ().openConnection ();
                
            }
          } catch ( Exception ig ){}
          tentatives++;
          if ( tentatives < 5 ) continue loop;
           
        }
        else
        {
           throw exp;
           
        }
        
    }
                
            // The window advances only after a successful query. When the query throws, the next
            // poll reuses the same start with a later end. Alarms are shown after the advance, so
            // a failure in alarmer does not repeat the window.
            debutSuivant = suivant;
            if ( rechercheAlarmeDataSet.getRowCount ()== 0 ) return ;
            rechercheAlarmeDataSet.first ();
            // The do-while visits each returned row, starting from the first.
            do
            {
                 alarmer ();
            }
            while ( rechercheAlarmeDataSet.next ()) ;
            
            return ;
                
        }
    }
    
    /**
     * True when the last query returned at least one row.
     */
    public boolean trouve ()throws Exception
    {
         if ( rechercheAlarmeDataSet.getRowCount ()== 0 ) return false;
            
            return true;
    }
    
    public  void alarmer () throws  Exception
    {
        // a finished BipThread cannot be resumed: each alarm beeps in a new one
        cheminAir = rechercheAlarmeDataSet.getString ( "chemin_air" );
        bt = new BipThread ();
        bt.start ();
        String st = rechercheAlarmeDataSet.getString ( "message_alarme" );
        // When the alarm has no message, a default text naming the task's objet field is shown
        // instead.
        if ( st == null || st.trim ().length() == 0 )
        {
            st = "vous devez executer la tache "+ rechercheAlarmeDataSet.getString ( "objet");                          
        }
        
        Messager.messageDlg ( "Alerte!",  st , 1);
        
       
            bt.suspend ();
    }
     
    /**
     * Beeps, then, when the alarm row gave a non-blank path, launches the command formed by
     * prefixing the path with "explorer ". It beeps again after the launch. Failures are printed
     * and end the method.
     */
    void chanter ()
    {
        try // beep
         {    Toolkit.getDefaultToolkit().beep();
         String air = cheminAir;
         if ( air == null ) return ;
         if ( air.trim ().length () == 0 ) return ;
         Runtime r = Runtime.getRuntime ();
          r.exec ( "explorer " + air);
          Toolkit.getDefaultToolkit().beep();
         }
         catch ( Exception exp )
         {
             exp.printStackTrace ();
             return;
         }
    }
    
    /**
     * Shows a fixed notice dialog; the returned button code leads to no other action.
     */
    public void afficher_message ()
    { int i = Messager.messageDlg ( "Alarme!", "Vous avez une nouvelle tache programm e qui d butera dans un instant" , 1 ); 
      if ( i == 1)
      {
         return;
      }      
    }
    
    /**
     * Beeps once and then calls chanter, which beeps again and may open the sound path.
     */
    class BipThread extends Thread
    {
        public void run ()
        {  try{
          Toolkit.getDefaultToolkit().beep();
            chanter();
        }
        catch ( Exception exp)
        {
            exp.printStackTrace ();
            
        }
        }
        
    }
    
    /**
     * Shows the clock frame and starts the watcher with inQuick false, so the responsible code
     * comes from veilleur.properties and the watcher opens its own connection.
     */
    public  static void main ( String[] args )
    {   try
        {
        HorlogeFrame hf = new HorlogeFrame ( false );
        hf.setVisible ( true );
        
        veilleur v = new veilleur (false);
        v.start ();
        }
        catch ( Exception exp)
        {            
            exp.printStackTrace ();
        }
    }

 
    
}
