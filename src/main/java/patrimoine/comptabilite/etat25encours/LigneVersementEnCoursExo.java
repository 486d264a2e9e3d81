/*
 * Models one line of the payments-in-progress statement: a label, a month number, four payment
 * amounts and their total. calculerChampLigne fetches each amount from the versements table
 * through calculValeursChamps, using numero as the key, and then adds them into TOTAL. Callers
 * read the results through the getters. numero must be set before calculerChampLigne runs, because
 * it picks either that month's row or, for "13", a sum over the whole table.
 */
package patrimoine.comptabilite.etat25encours;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;

public class LigneVersementEnCoursExo
{				  

	private String libelle;
	/**
	 * Month key "01" to "12", or "13" for the totals line; calculValeursChamps compares it against
	 * the mois column.
	 */
	private String numero;
	private double  PrecompteSurAchat ;
	private double  AcompteSurImpotRevenuPrinc ;
	private double  AcompteSurImpotRevenuCCX ;
	private double  AutresPrelevements ;
	private double  TOTAL ;
		
	public LigneVersementEnCoursExo()
		{
		}
	
	/**
	 * The amounts stay at 0.0 until calculerChampLigne is called.
	 */
	public LigneVersementEnCoursExo(String libelle,String numero)	
		{
			this.libelle= libelle;
			this.numero=numero;
		
		}
		
	/**
	 * Reads the four amounts first and derives TOTAL from them. If a setter later changes an
	 * amount, TOTAL is not recomputed. A failed lookup is thrown.
	 */
	public void calculerChampLigne() throws Exception	
	  	{  
			
			// Each call passes the same column name as champ and champCumul, so the per-month
			// query and the totals query read the same column.
			setPrecompteSurAchat
			(calculValeursChamps(Fversements.precompte_sur_achats,Fversements.precompte_sur_achats,"versements",numero));
			setAcompteSurImpotRevenuPrinc
			(calculValeursChamps(Fversements.acompte_sur_impot_sur_le_revenu_principal,Fversements.acompte_sur_impot_sur_le_revenu_principal,"versements",numero));
			setAcompteSurImpotRevenuCCX
			(calculValeursChamps(Fversements.acompte_sur_impot_sur_le_revenu_ccx,Fversements.acompte_sur_impot_sur_le_revenu_ccx,"versements",numero));
			setAutresPrelevements
			(calculValeursChamps(Fversements.autres_prelevements,Fversements.autres_prelevements,"versements",numero));
			setTOTAL
			(PrecompteSurAchat+AcompteSurImpotRevenuPrinc+AcompteSurImpotRevenuCCX+AutresPrelevements);
			
			
		}										

	/**
	 * Returns the value of champ for the row whose mois equals champCle, or 0.0 when nothing
	 * matches; a failed query is thrown. champ, champCumul and tableName are pasted into the SQL
	 * text, so they must be plain column and table names.
	 */
	public double calculValeursChamps(String champ, String champCumul,String tableName,String champCle) throws Exception
    { double  valeur=0.0;
      try
        {
        // The connection comes from the current find module's database.
        LocalFindModule lfm = (LocalFindModule) FindModuleProvider.getFindModule();
        Connection connection = lfm.getDatabase().getJdbcConnection();
        PreparedStatement ps ;
        String req="";
        // La ligne 13 est le total des lignes 01 a 12
        if("13".equals(champCle)) 	
			{
				// In SQL 10e-1 is 1.0, so this returns the plain sum. There is no WHERE clause, so
				// every row of the table is included.
				req="select sum("+champCumul+")"+"*10e-1  from "+tableName ;
				ps = connection.prepareStatement(req);
			}
	    else
			{	
				// The month value is bound as a parameter, while the column and table names are
				// concatenated into the SQL text.
				req="select "+champ+" from "+tableName + " where "+Fversements.mois+" = ?";
         		ps = connection.prepareStatement(req);
         		ps.setString(1,champCle);
			}	
        	// Prints the SQL text to standard output on every call, so a full report prints 52
        	// queries.
        	System.out.println("requte :"+req);
		    try
		    {
		    ResultSet rs = ps.executeQuery();
		    // If several rows share a month, the value from the last row returned wins. Per JDBC,
		    // a NULL column reads as 0.0.
		    while (rs.next())
			   {
	           	valeur=rs.getDouble(1);
			   }
	           	ps.clearParameters();
		    }
		    finally
		    {
	           	// Runs whether the query succeeds or throws, and under JDBC closing the statement
	           	// also closes its result set.
	           	ps.close();
		    }
        }
      catch(Exception ec)
        {
        	// The stack trace is printed and the exception rethrown, so calculerChampLigne and
        	// doReport stop at the first failure.
        	ec.printStackTrace();
        	throw ec;
        }   
     return valeur;
    }

	
	
	public void setLibelle(String newLibelle)
		{
			libelle = newLibelle;
		}
	public void setNumero(String newNumero)
		{
			numero= newNumero;
		}
	public void setPrecompteSurAchat(double newPrecompteSurAchat)
		{
			PrecompteSurAchat = newPrecompteSurAchat;
		}
	public void setAcompteSurImpotRevenuPrinc(double newAcompteSurImpotRevenuPrinc)
		{
			AcompteSurImpotRevenuPrinc = newAcompteSurImpotRevenuPrinc;
		}
	public void setAcompteSurImpotRevenuCCX(double newAcompteSurImpotRevenuCCX)
		{
			AcompteSurImpotRevenuCCX = newAcompteSurImpotRevenuCCX;
		}
	public void setAutresPrelevements(double newAutresPrelevements)
		{
			AutresPrelevements = newAutresPrelevements ;
		}
	public void setTOTAL(double newTOTAL)
		{
			TOTAL = newTOTAL;
		}
	
	public String getNumero()
		{
			return this.numero;
		}
	public String getLibelle()
		{
			return this.libelle;
		}
	public double getPrecompteSurAchat()
		{
			return this.PrecompteSurAchat ;
		}	
	public double getAcompteSurImpotRevenuPrinc()
		{
			return this.AcompteSurImpotRevenuPrinc; 
		}	
	public double getAcompteSurImpotRevenuCCX()
		{
			return this.AcompteSurImpotRevenuCCX;
		}	
		
	public double getAutresPrelevements()
		{
			return this.AutresPrelevements;
		}
					
	public double getTOTAL()
		{
			return  this.TOTAL;
	  	}
		
	
}
