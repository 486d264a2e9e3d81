/*
 * Shows a running clock in a text field. The loop writes the time, sleeps one second, then
 * advances the shared Time object by 1000 ms, and repeats until it is interrupted.
 */
package patrimoine.activites;

import java.awt.TextField;
import java.sql.Time;

public class ThreadHorlogeActivite extends Thread{
    private TextField textField = new TextField();
    private java.sql.Time time = new java.sql.Time(0);
    public ThreadHorlogeActivite(TextField tField, java.sql.Time t){  
        textField = tField;
        time = t;
    }  
    public void run(){  
        try{  
            while(true){  
                textField.setText( ""+time.toString());   
                sleep(1000);
                time.setTime(time.getTime() + 1000);
            }  
        } catch(InterruptedException exp){exp.printStackTrace();}  
    }  
}
