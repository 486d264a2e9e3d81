package patrimoine.comptabilite;

import java.util.StringTokenizer;
import java.util.Vector;

import megasoft.web.HtmlProperties;

/**
 * Rule for one column of a statement. Its operation is either a sum of values taken from the
 * generator (simple mode) or a sum of other rules in the same list, named by their 1-based
 * position (calc mode, chosen by isCalc).
 */
public class RegleCalculColonne
{
	private Vector ligne;
	private String operation;
	private String numeroColonne;
	private int exercice;
	private GenerateurEtats generateur;
	private boolean isCalc;
	
	
	
	public RegleCalculColonne()
	{
	}
	
	/**
	Returns the value of the ligne variable.
	*/
	public Vector getLigne(){
		return ligne;
	}
	
	/**
	Cree une nouvelle et unique instance de RegleCalculColonne.
	
	@param ligne value of ligne.
	*/
	public RegleCalculColonne(Vector ligne, HtmlProperties hpp)
	{
		// EXERCICE must be numeric. A missing or non-numeric value throws NumberFormatException
		// before any other field is set. The generator is not set here, so setGenerateur must be
		// called before any parse method.
		setExercice(Integer.parseInt(hpp.get("EXERCICE")));
		setNumeroColonne(hpp.get("NUMERO"));
		setOperation(hpp.get("VALEUR"));
		setLigne(ligne);
	}
	
	public double parseOperationSimple(String operation) throws Exception
	{
		// Delimiters are returned as tokens, so "A+B-C" yields A, +, B, -, C and gives
		// getValeur(A) + getValeur(B) - getValeur(C). An empty operation or a trailing sign throws
		// NoSuchElementException, because the loop always reads at least once and a sign always
		// reads its operand.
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
	
	public double parseCalcul(String operation) throws Exception
	{
		
		// Each operand is a 1-based index into ligne, so "1+3" sums the rules at positions 0 and
		// 2. A non-numeric operand throws NumberFormatException. An index outside the list throws
		// ArrayIndexOutOfBoundsException.
		StringTokenizer st=new StringTokenizer(operation,"+-",true);
		double result=0;
		int i=0;
		do
		{
			operation=st.nextToken().trim();
			if (operation.compareTo(generateur.OPERATION_MOINS)==0)
			{
				i=Integer.parseInt(st.nextToken().trim());
				
				RegleCalculColonne reg=(RegleCalculColonne) ligne.get(i-1);
				// A non-zero year is pushed into the referenced rule so it is evaluated for the
				// same year. The change stays on that rule after the call. Zero leaves the rule's
				// own year.
				if (exercice!=0) reg.setExercice(exercice);
				// The referenced rule may itself be a calc rule, so evaluation recurses.
				// References must not form a cycle, or recursion never ends.
				result-=reg.parseOperation();
			}
			else if (operation.compareTo(generateur.OPERATION_PLUS)==0)
			{
				i=Integer.parseInt(st.nextToken().trim());
				
				RegleCalculColonne reg=(RegleCalculColonne) ligne.get(i-1);
				if (exercice!=0) reg.setExercice(exercice);
				result+=reg.parseOperation();
			}
			else
			{
				// si on  a mis un entier...
				i=Integer.parseInt(operation);
				System.out.println("operation "+i);
				RegleCalculColonne reg=(RegleCalculColonne) ligne.get(i-1);
				if (exercice!=0) reg.setExercice(exercice);
				result+=reg.parseOperation();
			}
		}
		while( st.hasMoreTokens());
		return result;
	}
	
	public double parseOperation() throws Exception
	{
		// Dispatches on isCalc. Both branches read the operation field, so it must be set before
		// evaluation.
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
	Assigne la valeur a la valeur de la variable numeroColonne.
	
	@param newNumeroColonne New value of the numeroColonne variable.
	*/
	public void setNumeroColonne(String newNumeroColonne){
		this.numeroColonne = newNumeroColonne;
	}
	
	/**
	Returns the value of the numeroColonne variable.
	*/
	public String getNumeroColonne(){
		return this.numeroColonne;
	}
	
	/**
	Assigne la valeur a la valeur de la variable exercice.
	
	@param newExercice New value of the exercice variable.
	*/
	public void setExercice(int newExercice){
		this.exercice = newExercice;
	}
	
	/**
	Returns the value of the exercice variable.
	*/
	public int getExercice(){
		return this.exercice;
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
	
	
	public void setIsCalc(boolean newIsCalc){
		this.isCalc = newIsCalc;
	}
	
	
	public boolean isIsCalc(){
		return this.isCalc;
	}
}
