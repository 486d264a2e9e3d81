/*
 * Keeps leave return dates in the congepris table in step with public holiday rows, whose day is
 * held in DATE_JOUR. The before-change hooks (updating, adding, deleting) copy the new and old
 * holiday dates into the date and lastDate fields. The after-change hooks then use those fields:
 * added calls ajouter, deleted calls supprimer, and updated calls supprimer on the old date before
 * ajouter on the new one. ajouter and supprimer each load every leave whose span covers the
 * holiday and move its return date one leave day later or earlier through JourFerieDataSet. Each
 * then saves all the changed rows in one saveChanges call.
 */
package patrimoine.conges;

import InterGest.util.KeyProvider;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;

import java.util.Calendar;

import megasoft.search.FindModule;
import megasoft.security.UpdaterEditListener;
import megasoft.util.AwtUtils;

public class FerieEditListener extends UpdaterEditListener{
    public FerieEditListener() {
    }

    public FerieEditListener(KeyProvider key,FindModule fim,int codecat){
	super(key,fim,codecat);
    }

    /**
     * Holds the holiday being added, or the new date of an update. It is set by adding or updating
     * and read by ajouter.
     */
    String date;
    /**
     * Holds the holiday being removed, or the old date of an update. It is set by deleting or
     * updating and read by supprimer.
     */
    String lastDate;

    public void updating(DataSet dataSet, ReadWriteRow newRow,ReadRow oldRow) throws Exception{
	super.updating(dataSet,newRow,oldRow);
	// The dates are captured after the superclass check, so a rejected update leaves both fields
	// unchanged.
	date = newRow.getString("DATE_JOUR");
	lastDate = oldRow.getString("DATE_JOUR");
    }

  public void adding(DataSet dataSet,
                     ReadWriteRow newRow) throws Exception {
    date = newRow.getString("DATE_JOUR");
    super.adding(dataSet,newRow);
  }

  public void deleting(DataSet dataSet) throws Exception {
    // dataSet is still on the row about to be removed, so its date can be read here before the
    // deletion.
    lastDate = dataSet.getString("DATE_JOUR");
    super.deleting(dataSet);
  }
    /**
     * Holiday data set used for the leave-day arithmetic, fetched once when the listener is built.
     */
    JourFerieDataSet jds = JourFerieDataSet.getDataSet();
    public void updated(DataSet dataSet) throws DataSetException{
	try{
	    super.updated(dataSet);
	    // supprimer must run first, because it works on lastDate (the old day) while ajouter works
	    // on date.
	    supprimer(); //supprimer l'ancien decalage
	    ajouter(); //ajouter le nouveau decalage
	}
	catch(Exception exp){
	    exp.printStackTrace();
	    // Any failure is rethrown as a DataSetException that keeps only the message.
	    throw new DataSetException(exp.getMessage());
	}
    }


    public void added(DataSet dataSet) throws DataSetException {
      try {
        super.added(dataSet);
        ajouter();
      }
      catch (Exception exp) {
        exp.printStackTrace();
        throw new DataSetException(exp.getMessage());
      }
    }

    //double les apostrophes pour inserer la valeur dans une requete SQL
    private static String sqlLitteral(String valeur){
	// For example, l'an becomes l''an, and null stays null.
	return valeur == null ? null : valeur.replace("'", "''");
    }

    public void ajouter() throws Exception{
	Calendar cal=AwtUtils.getCalendar(date);
	// A Friday holiday takes the second branch, which also checks for a leave that starts the day
	// before.
	int i=cal.get(cal.DAY_OF_WEEK);
	String datdep,datret;
	if(i!=Calendar.FRIDAY){
	    //selectionner les donnees de conges mis en cause
	    QueryDataSet qds=new QueryDataSet();
	    // Both bounds are inclusive, so a leave that departs or returns on the holiday itself is
	    // selected too.
	    qds.setQuery(new QueryDescriptor(fm.getDatabase(),"select * from congepris where "+
					     Fcongepris.DATE_RETOUR+">='"+sqlLitteral(date)+"' and "+
					     Fcongepris.DATE_DEPART+"<='"+sqlLitteral(date)+"'"));
	    qds.executeQuery();
	    try{
	    qds.first();
	    // No leave covers the holiday, so nothing is written.
	    if(qds.getRowCount()==0){
		qds.close();
		return;
	    }
	    do{
		Calendar cal1=AwtUtils.getCalendar(qds.getString(Fcongepris.DATE_RETOUR));
		//ajouter 1 jour
		cal1 = jds.prochainJourConge(cal1);
		//modifier la date retour
		datret = AwtUtils.getDbDate(cal1);
		qds.setString(Fcongepris.DATE_RETOUR,datret);
		qds.post();
	    }
	    while(qds.next());
      // A single saveChanges writes every row posted in the loop.
      qds.saveChanges();
	    }
	    finally{
		qds.close();
	    }
	}
	else{
	    //selectionner les donnees de conges mis en cause
      QueryDataSet qds=new QueryDataSet();
      qds.setQuery(new QueryDescriptor(fm.getDatabase(),"select * from congepris where "+
                                       Fcongepris.DATE_RETOUR+">='"+sqlLitteral(date)+"' and "+
                                       Fcongepris.DATE_DEPART+"<='"+sqlLitteral(date)+"'"));
      qds.executeQuery();
      try{
      qds.first();
      if(qds.getRowCount()==0){
        qds.close();
        return;
      }

	    do{
		Calendar cal1=AwtUtils.getCalendar(qds.getString(Fcongepris.DATE_RETOUR));
		datdep = qds.getString(Fcongepris.DATE_DEPART);
		Calendar cal2=AwtUtils.getCalendar(datdep);
		// cal2 becomes the day after departure, the only day it is compared against the holiday.
		cal2.add(cal2.DAY_OF_MONTH,1);
		// Calendar.equals compares the time value and the calendar settings, so both sides must be
		// built by AwtUtils.getCalendar in the same way. For example, with a leave departing on a
		// Thursday and a holiday on the next Friday, the return date is rebuilt from the departure
		// and NOMBRE_JOURS by jds.dateRetour.
		if(cal.equals(cal2)){
		    //debut de conge
		    //ajouter 1 jour
		    cal1 = jds.prochainJourConge(cal1);
		    //modifier la date retour
		    datret = jds.dateRetour(datdep,qds.getDouble(Fcongepris.NOMBRE_JOURS));
		    qds.setString(Fcongepris.DATE_RETOUR,datret);
		}
		else{
		    //en milieu de conge
		    //ajouter 1 jour
		    cal1 = jds.prochainJourConge(cal1);
		    //modifier la date retour
		    datret=AwtUtils.getDbDate(cal1);
		    qds.setString(Fcongepris.DATE_RETOUR,datret);
		}
		qds.post();
	    }
	    while(qds.next());
      qds.saveChanges();
      }
      finally{
	qds.close();
      }
	}
    }

    public void supprimer() throws Exception{
	String datdep,datret;
	//selectionner les donnees de conges mis en cause
	//analyser la date deja presente originellement
	Calendar cal=AwtUtils.getCalendar(lastDate); //lastDate en lieu et place de date
	int i=cal.get(cal.DAY_OF_WEEK);
	// Mirrors the two branches of ajouter, but works on lastDate and steps return dates back with
	// precedentJourConge.
	if(i!=Calendar.FRIDAY){
	    //selectionner les donnees de conges mis en cause
      QueryDataSet qds=new QueryDataSet();
      qds.setQuery(new QueryDescriptor(fm.getDatabase(),"select * from congepris where "+
                                       Fcongepris.DATE_RETOUR+">='"+sqlLitteral(lastDate)+"' and "+
                                       Fcongepris.DATE_DEPART+"<='"+sqlLitteral(lastDate)+"'"));
      qds.executeQuery();
      try{
      qds.first();
      if(qds.getRowCount()==0){
        qds.close();
        return;
      }

	    do{
		Calendar cal1=AwtUtils.getCalendar(qds.getString(Fcongepris.DATE_RETOUR));
		//diminuer le decalage de 1 jour
		cal1 = jds.precedentJourConge(cal1);
		//modifier la date retour
		datret=AwtUtils.getDbDate(cal1);
		qds.setString(Fcongepris.DATE_RETOUR,datret);
		qds.post();
	    }
	    while(qds.next());
      qds.saveChanges();
      }
      finally{
	qds.close();
      }
	}
	else{
	    //selectionner les donnees de conges mis en cause
      QueryDataSet qds=new QueryDataSet();
      qds.setQuery(new QueryDescriptor(fm.getDatabase(),"select * from congepris where "+
                                       Fcongepris.DATE_RETOUR+">='"+sqlLitteral(lastDate)+"' and "+
                                       Fcongepris.DATE_DEPART+"<='"+sqlLitteral(lastDate)+"'"));
      qds.executeQuery();
      try{
      qds.first();
      if(qds.getRowCount()==0){
        qds.close();
        return;
      }

	    do{
		Calendar cal1=AwtUtils.getCalendar(qds.getString(Fcongepris.DATE_RETOUR));
		datdep = qds.getString(Fcongepris.DATE_DEPART);
		Calendar cal2=AwtUtils.getCalendar(datdep);
		cal2.add(cal2.DAY_OF_MONTH,1);
		if(cal.equals(cal2)){
		    //debut de conge
		    //diminuer le decalage de 1 jour
		    cal1 = jds.precedentJourConge(cal1);
		    //modifier la date retour
		    datret = jds.dateRetour(datdep,qds.getDouble(Fcongepris.NOMBRE_JOURS));
		    // As in ajouter, a leave starting the day before a Friday holiday has its return date
		    // rebuilt from its departure date and day count.
		    qds.setString(Fcongepris.DATE_RETOUR,datret);
		}
		else{
		    //en milieu de conge
		    //diminuer le decalage de 1 jour
		    cal1 = jds.precedentJourConge(cal1);
		    //modifier la date retour
		    datret=AwtUtils.getDbDate(cal1);
		    qds.setString(Fcongepris.DATE_RETOUR,datret);
		}
		qds.post();
	    }
      while(qds.next());
      qds.saveChanges();
      }
      finally{
	qds.close();
      }
	}
    }


  public void deleted(DataSet dataSet) throws DataSetException {
    try {
      super.deleted(dataSet);
      // Works on lastDate, which was captured in deleting.
      supprimer();
    }
    catch (Exception exp) {
      exp.printStackTrace();
      throw new DataSetException(exp.getMessage());
    }
  }

}
