/*
 * Reports a message as sent by printing the recipient to standard output and returning true.
 */
package patrimoine;

public class Mailer {
	public Mailer() {
		
	}
	 
	   public boolean send(String emeteur, String destinataire, String message){ 
        	  System.out.println("Le message a \ufffdt\ufffd  correctement envoy\ufffd \ufffd "+destinataire);  	   
        	  
        	    return true;
	    }
	}
