package patrimoine.immos;

import java.util.Vector;

/**
 * Cette classe permet de dfinir une rgle de calcul, une rgle regroupe :
 * les donnes de l'opration, l'opration  effectuer et la colonne d'arriv
 */

public class RegleCalculColonne {
	
	/**
	 * Holds the data the operation works on. It stays null until setLigne is called.
	 */
	private Vector ligne;
	/**
	 * Zero until setExercice is called.
	 */
	private int exercice;
	private String operation;
	private String numeroColonne;

	public Vector getLigne() {
		return ligne;
	}

	public void setLigne(Vector newLigne) {
		this.ligne = newLigne;
	}

	public void setOperation(String newOperation) {
		operation = newOperation;
	}

	public String getOperation() {
		return operation;
	}

	public void setNumeroColonne(String newNumeroColonne) {
		this.numeroColonne = newNumeroColonne;
	}

	public String getNumeroColonne() {
		return numeroColonne;
	}

	public void setExercice(int newExercice) {
		exercice = newExercice;
	}

	public int getExercice() {
		return exercice;
	}

}
