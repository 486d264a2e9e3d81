package patrimoine.comptabilite;

import java.util.StringTokenizer;
import java.util.Vector;

import megasoft.web.HtmlProperties;

/**
 * Rule for one line of a statement. In simple mode it sums generator values. In calc mode it
 * returns the value of a single other line, named by its 1-based position.
 */
public class RegleCalculLigne
{
	private Vector ligne;
	private String operation;
	private String numeroLigne;
	private GenerateurEtats generateur;
	private boolean isCalc;
	private int exercice;
	
	public RegleCalculLigne()
	{
	}
	
	/**
	Returns the value of the ligne variable.
	*/
	public Vector getLigne(){
		return ligne;
	}
	
	/**
	Cree une nouvelle et unique instance de RegleCalculLigne.
	
	@param ligne value of ligne.
	*/
	public RegleCalculLigne(Vector ligne,HtmlProperties hpp)
	{
		// Unlike the column rule, the year is not read from the properties. It stays 0 until
		// setExercice is called.
		setNumeroLigne(hpp.get("NUMERO"));
		setOperation(hpp.get("VALEUR"));
		setLigne(ligne);
	}
	
	
	public double parseOperationSimple(String operation) throws Exception
	{
		// Signs come back as tokens. "A-B" gives getValeur(A) - getValeur(B), and an unsigned
		// first operand is added. An empty operation throws NoSuchElementException.
		StringTokenizer st=new StringTokenizer(operation,"+-",true);
		double result=0;
		do
		{
			operation=st.nextToken();
			if (operation.compareTo(generateur.OPERATION_PLUS)==0)
			{
				result+=generateur.getValeur(exercice,st.nextToken().trim());
			}
			else if (operation.compareTo(generateur.OPERATION_MOINS)==0)
			{
				result-=generateur.getValeur(exercice,st.nextToken().trim());
			}
			else
			{
				// si on  a mis un entier...
				result+=generateur.getValeur(exercice,operation.trim());
			}
		}
		while( st.hasMoreTokens());
		return result;
	}
	
	
	/**
	 * The whole operation must be one integer: "3" returns the value of ligne.get(2). Any sign or
	 * other text throws NumberFormatException. The year is not passed on to the referenced line.
	 */
	public double parseCalcul(String operation) throws Exception
	{
		StringTokenizer stSum=new StringTokenizer(operation,"SUMDIFF",true);
		StringTokenizer st=new StringTokenizer(operation,":",true);
		double result=0;
		int i=Integer.parseInt(operation);
		RegleCalculLigne reg=(RegleCalculLigne) ligne.get(i-1);
		result+=reg.parseOperation();
		return result;
	}
	
	
	public double parseOperation() throws Exception
	{
		if (isCalc) return parseCalcul(operation);
		else return parseOperationSimple(operation);
	}
	
	/**
	Assigne la valeur a la valeur de la variable ligne.
	
	@param newLigne New value of the ligne variable.
	*/
	public void setLigne(Vector newLigne){
		this.ligne = newLigne;
	}
	
	/**
	Assigne la valeur a la valeur de la variable operation.
	
	@param newOperation New value of the operation variable.
	*/
	public void setOperation(String newOperation){
		this.operation = newOperation;
	}
	
	/**
	Returns the value of the operation variable.
	*/
	public String getOperation(){
		return this.operation;
	}
	
	/**
	Assigne la valeur a la valeur de la variable numeroLigne.
	
	@param newNumeroLigne New value of the numeroLigne variable.
	*/
	public void setNumeroLigne(String newNumeroLigne){
		this.numeroLigne = newNumeroLigne;
	}
	
	/**
	Returns the value of the numeroLigne variable.
	*/
	public String getNumeroLigne(){
		return this.numeroLigne;
	}
	
	/**
	Assigne la valeur a la valeur de la variable generateur.
	
	@param newGenerateur New value of the generateur variable.
	*/
	public void setGenerateur(GenerateurEtats newGenerateur){
		this.generateur = newGenerateur;
	}
	
	/**
	Returns the value of the generateur variable.
	*/
	public GenerateurEtats getGenerateur(){
		return this.generateur;
	}
	
	/**
	Assigne la valeur a la valeur de la variable isCalc.
	
	@param newIsCalc New value of the isCalc variable.
	*/
	public void setIsCalc(boolean newIsCalc){
		this.isCalc = newIsCalc;
	}
	
	/**
	Returns the value of the isCalc variable.
	*/
	public boolean isIsCalc(){
		return this.isCalc;
	}
	
	
	public void setExercice(int newExercice){
		this.exercice = newExercice;
	}
	
	
	public int getExercice(){
		return this.exercice;
	}
	
	
}
