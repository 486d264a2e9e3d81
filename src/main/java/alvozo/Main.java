/*
 * Declares the package's entry class, whose main method does nothing.
 */
package alvozo;

public class Main {
    public static void main(String args[]){
    }
}
