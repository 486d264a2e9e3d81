/*
 * Small AWT window that asks for two strings, Racine and Niveau, with labels on the left, text
 * fields in the centre and an OK button below. It appears as soon as it is constructed. Pressing
 * OK copies both texts into fields that the getters return, and then hides the window.
 */
package patrimoine.activites;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Parametres extends Frame{
	String racine; String niveau;
	 BorderLayout borderLayout1 = new BorderLayout();
	 Label label1 = new Label();
	 Label label2 = new Label();
  	 TextField textField1 = new TextField();
	 TextField textField2 = new TextField();
	 Panel panel1 = new Panel();
	
	 Panel panel2 = new Panel();
	 VerticalFlowLayout flowLayout1=new VerticalFlowLayout();
	 VerticalFlowLayout flowLayout2=new VerticalFlowLayout();
	 Button button=new Button("OK");
	/**
	 * The constructor returns without waiting for OK, so getRacine and getNiveau return null until
	 * it is pressed.
	 */
	public Parametres() {
		setTitle("Paramtres des cumuls hirarchiques");
		setSize(200, 120);
		 label1.setText("Racine");
		 label2.setText("Niveau");
		 setLayout(borderLayout1);
		 panel1.setLayout(flowLayout1);
		 panel2.setLayout(flowLayout2);
		 add(panel1, BorderLayout.WEST);
		 panel1.add(label1, null);
		 panel1.add(label2, null);
		 add(panel2, BorderLayout.CENTER);		 
		 panel2.add(textField1, null);
		 panel2.add(textField2, null);
		 add(button, BorderLayout.SOUTH);
		 // Any exception from the handler is printed, and the window stays open.
		 button.addActionListener(new ActionListener() {					
			public void actionPerformed(ActionEvent e) {
				try{
					button_actionPerformed(e);
				}
				catch(Exception exp){
					exp.printStackTrace();
				}
				
			}
		});
		 setVisible(true);
	}
	
	void button_actionPerformed(ActionEvent e) throws Exception{
		if((textField1!=null)&&(textField2!=null)){			
			// Copies the current text, and a later edit to the fields does not change the stored
			// values.
			racine=new String(textField1.getText());
			niveau=new String(textField2.getText());
			setVisible(false);
		}
	}
	public String getRacine() {
		return racine;
	}
	public String getNiveau() {
		return niveau;
	}
	 
	

}
