/*
 * Converts dates to and from day/month/year text and truncates a date to local midnight; main
 * prints one date before and after truncation.
 */
package utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GestDate
{
    public static String getDate (Date date)
	{
		// H is 0-23.
		SimpleDateFormat sDF = new SimpleDateFormat ("d'/'MM'/'yyyy:H:m:s");
		return sDF.format(date);
	}	
	
	public static Date getDate (String date)
	{
		try {
			SimpleDateFormat sDF = new SimpleDateFormat ("d'/'MM'/'yyyy");
			// Parsing stops after the year, so the ':H:m:s' text written by getDate(Date) is
			// ignored.
			return sDF.parse(date);
		} catch (ParseException ex) {
			return null;
		}
	}
    
    
    /**
     * retourne la date fixée à jour/mois/année : à 0h00m00s00
     */
    public static Date removeTime (Date date){
     // Rebuilds the date from its local year, month and day fields, so the time becomes midnight.
     return new Date(date.getYear(),date.getMonth(),date.getDate());
    }
    
    public static void main (String[] args) {
        Date d = new Date();
        Date d1 = GestDate.removeTime(d);
        System.out.println("Origine : "+GestDate.getDate(d));
        System.out.println("Modifié : "+GestDate.getDate(d1));
    }
}
