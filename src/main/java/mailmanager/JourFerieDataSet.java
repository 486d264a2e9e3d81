/*
 * Holds the holiday table as a data set and computes dates that skip weekends and listed holidays.
 * Day sets are int arrays indexed by Calendar.DAY_OF_WEEK, holding 1 for a worked day.
 * getJourTravailles builds them from day numbers 1 (Monday) to 7 (Sunday) or from a named set. The
 * instance methods step one day at a time and test each date with ferieStatement. The static
 * dateFin and difference instead fetch every holiday in a range through the shared tFerieStatement
 * and walk the calendar between them. That statement is prepared by jbInit of any instance, so
 * these methods call getDataSet while it is still null.
 */
package mailmanager;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.sql.dataset.Load;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryResolver;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.Vector;

import megasoft.search.Categorisable;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.util.AwtUtils;
import megasoft.util.DateTextFormatter;
import megasoft.util.DistributedKeyProvider;
import megasoft.util.LocalCalendar;
import megasoft.util.dbu;

public class JourFerieDataSet  extends QueryDataSet  implements Categorisable  {
  LocalFindModule fm;
  PreparedStatement ferieStatement;
  static PreparedStatement tFerieStatement;

  public  int getCodeCategorie(){
		  return CODE_CATEGORIE;
	}

	 public String getCategorie (){
		  return ""+CODE_CATEGORIE;
	}

	 public void setCodeCategorie(int code){
	}
	public static final int CODE_CATEGORIE =806;
	public static final int CODE_RECHERCHE = 806;
  public static final String CODE_IND_EMPTY_REQ="-1";
  public static final String TABLENAME="jourferie";
  static final long msJours = 24*3600*1000; 
  public static final long CONSTANTE_JOUR= 24*3600*1000;
	
	/**
	 * Maps a day number to a Calendar.DAY_OF_WEEK index: 1 (Monday) gives 2, 6 (Saturday) gives 7
	 * and 7 (Sunday) gives 1. It is declared above the arrays below, so it is filled before their
	 * initialisers call getJourTravailles.
	 */
	static int[] transitionJours={100,2,3,4,5,6,7,1};
	/**
	 * Each named set is one shared array. dateFin and difference compare against tousJours by
	 * reference, so only this exact instance takes their calendar-day shortcut.
	 */
	public static int[] joursOvrables=getJourTravailles("1,2,3,4,5,6");
	public static int[] joursOvres=getJourTravailles("1,2,3,4,5");
	public static int[] tousJours=getJourTravailles("1,2,3,4,5,6,7");
	public static final String OUVRABLES="lundi-samedi";
	public static final String OUVRES="lundi-vendredi";
	public static final String TOUS="tous";
	
	static Calendar cal=LocalCalendar.getCalendar();
	static JourFerieDataSet myDM;
	boolean etat;
	FerieEditListener iel;
	
	/**
	 * Returns the shared array for OUVRABLES, OUVRES or TOUS, ignoring case and outer spaces.
	 * Otherwise it parses day numbers separated by spaces or commas into a new ten-slot array.
	 * Example: "1,2,3,4,5" sets slots 2 to 6, Monday to Friday in Calendar numbering, to 1. A
	 * repeated number just sets the same slot again, and a token that is not a number makes
	 * parseInt throw.
	 */
	public static int[] getJourTravailles(String jours){
	int[] joursTravailles=(int[])null;
	jours=jours.toLowerCase().trim();
	if(jours.toLowerCase().compareTo(OUVRABLES)==0)
		joursTravailles=joursOvrables;
	else{
		if(jours.toLowerCase().compareTo(OUVRES)==0)
			joursTravailles=joursOvres;
		else
			if(jours.toLowerCase().compareTo(TOUS)==0)
				joursTravailles=tousJours;
	}
	if(joursTravailles!=(int[])null)
		return joursTravailles;
	int jt[]=new int[10];
	StringTokenizer st=new StringTokenizer(jours," ,");
	int temp;
	while(st.hasMoreTokens()) {
		temp=Integer.parseInt(st.nextToken());
		jt[transitionJours[temp]]=1;
	}
	return jt;
}
	
	/**
	 * Creates the shared instance on first use. jbInit also records the first instance built by
	 * any constructor, so that one is returned if it came first. Returns null only if construction
	 * itself throws.
	 */
	public static JourFerieDataSet getDataSet() {
	 try{ if(myDM==null) myDM=new JourFerieDataSet();
	 	return myDM;
	}catch(Exception ex) {ex.printStackTrace(); return null;}
  }
  
  public JourFerieDataSet() {
  	// Takes the module of the current default provider, so FindModuleProvider must be set up
  	// before this runs.
  	this.fm = (LocalFindModule) FindModuleProvider.getFindModule();
  	try {
  		jbInit();
  	}
  	catch (Exception exp) {
  		exp.printStackTrace();
  	}
  }
public JourFerieDataSet(LocalFindModule lfm) {
	this.fm =lfm;
	try {
		jbInit();
	}
	catch (Exception exp) {
		exp.printStackTrace();
	}
}
public JourFerieDataSet(boolean etat,LocalFindModule lfm) {
		this.etat=etat;
		this.fm =lfm;
		try {
			jbInit();
		}
		catch (Exception exp) {
			exp.printStackTrace();
		}
	}

  /**
   * A failure here is caught and printed by the constructors, leaving the data set partly set up.
   */
  private void jbInit() throws Exception {
  	// Keeps the first instance as the shared one, but every instance built replaces
  	// tFerieStatement below.
  	if(myDM==null) myDM=this; 
  	tFerieStatement=fm.getDatabase().createPreparedStatement
								("select DATE_JOUR from "+TABLENAME+" where DATE_JOUR>=? and DATE_JOUR<=?  order by DATE_JOUR");
    // Opens the data set on rows whose code is -1, with all matching rows loaded at once.
    setQuery(new QueryDescriptor(fm.getDatabase(),"select * from "+TABLENAME+" where code="+CODE_IND_EMPTY_REQ,
                                 null, true, Load.ALL));  
    // Sets the date separator for DateTextFormatter as a whole, not only for this data set.
    DateTextFormatter.setDefaultSep('/');
		fm.setEditors(this,false,CODE_CATEGORIE,true);
    		
		// The key provider and the edit listener are both tied to this category code, 806.
		DistributedKeyProvider keys= new DistributedKeyProvider(CODE_CATEGORIE);
		iel=new FerieEditListener(keys,fm,CODE_CATEGORIE);
		addEditListener(iel);
    
    QueryResolver qr=new QueryResolver();
    qr.setDatabase(fm.getDatabase());
    // Updates and deletes find the row by its key columns only.
    qr.setUpdateMode(QueryResolver.KEY_COLUMNS);
    setResolver(qr);
		// Single-date lookup used by the day-stepping methods; a returned row means that date is a
		// holiday.
		ferieStatement=fm.getDatabase().createPreparedStatement
										("select DATE_JOUR from "+TABLENAME+" where DATE_JOUR=?");

	}
	class MyCalcListener implements CalcFieldsListener {
		public void calcFields(ReadRow readRow, DataRow dataRow,boolean isPosted) throws DataSetException{
		}
	}
 	/**
 	 * Returns the first day after dateDepart that is not Saturday, not Sunday and not in the
 	 * table. It steps a copy, so the argument is left unchanged. The loop ends only when such a
 	 * day is found, and query errors are thrown to the caller.
 	 */
 	public Calendar premierJourOuvre(Calendar dateDepart) throws Exception{
    Calendar cal=Calendar.getInstance();
    cal.setTime(dateDepart.getTime());
    while(true){
      cal.add(Calendar.DATE,1);
      dbu.print("dataj "+AwtUtils.getDbDate(cal));
      int i=cal.get(Calendar.DAY_OF_WEEK);
      if(i==Calendar.SUNDAY|| i==Calendar.SATURDAY) continue;
      ferieStatement.setString(1,AwtUtils.getDbDate(cal));
      ResultSet rs=ferieStatement.executeQuery();
      if(rs.next()) { rs.close(); dbu.print("ferie"); }
      else {
        rs.close();
        return cal;
      }
    }
  }
  /**
   * Works like premierJourOuvre, but only Sunday and table dates are skipped, so a Saturday can be
   * returned.
   */
  public Calendar prochainJourConge(Calendar dateDepart) throws Exception{
    Calendar cal=Calendar.getInstance();
    cal.setTime(dateDepart.getTime());
    while(true){
      cal.add(Calendar.DATE,1);
      int i=cal.get(Calendar.DAY_OF_WEEK);
      if(i==Calendar.SUNDAY) continue;
      ferieStatement.setString(1,AwtUtils.getDbDate(cal));
      ResultSet rs=ferieStatement.executeQuery();
      if(rs.next()) { rs.close(); continue; }
      rs.close();
      return cal;
    }
  }
  
  /**
   * Same as prochainJourConge but going backwards: returns the nearest earlier day that is neither
   * a Sunday nor in the table.
   */
  public Calendar precedentJourConge(Calendar dateDepart) throws Exception{
    Calendar cal=Calendar.getInstance();
    cal.setTime(dateDepart.getTime());
    while(true){
      cal.add(Calendar.DATE,-1);
      int i=cal.get(Calendar.DAY_OF_WEEK);
      if(i==Calendar.SUNDAY) continue;
      ferieStatement.setString(1,AwtUtils.getDbDate(cal));
      ResultSet rs=ferieStatement.executeQuery();
      if(rs.next()) { rs.close(); continue; }
      rs.close();
      return cal;
    }
  }
  
  /**
   * Returns the date after a leave of nombreJours days: the first weekday after dateDepart that is
   * not a holiday, moved forward once per started day with prochainJourConge. A fractional count
   * rounds up, since 1.5 runs the loop for i equal to 0 and 1. Example: Friday and 2 with no
   * holidays gives Monday, then Tuesday, then Wednesday.
   */
  public String dateRetour(String dateDepart,double nombreJours) throws Exception{
    Calendar cal=AwtUtils.getCalendar(dateDepart);
    if(nombreJours==0) return AwtUtils.getDbDate(cal);
    dbu.print("datlu "+AwtUtils.getDbDate(cal));
    Calendar cal1=premierJourOuvre(cal);
    dbu.print("premouv "+AwtUtils.getDbDate(cal));
    for(int i=0;i<nombreJours;i++)
      cal1=prochainJourConge(cal1);
    return AwtUtils.getDbDate(cal1);
  }
  public static int maxJoursFeries=60;
  /**
   * Counts nombreJours worked days from dateDepart inclusive, skipping table holidays, then
   * returns the next worked day. The first call builds the shared instance when none exists, which
   * prepares tFerieStatement.
   * Example: Monday, 5, joursOvres, no holidays: Monday to Friday are counted and the next Monday
   * is returned.
   */
  public  static synchronized String dateFin(String dateDepart,int nombreJours,int[]joursTravail)throws Exception {
	dbu.print(" date fin ");
	Calendar calDepart=AwtUtils.getCalendar(dateDepart);
	Calendar cal=AwtUtils.getCalendar(dateDepart);
    Vector v=new Vector();
	int njt=0;
	int pjf;
	int ni=0;
	ResultSet rs;
	// Zero returns the start date unchanged.
	if(nombreJours==0) return AwtUtils.getDbDate(cal);
	cal.add(Calendar.DAY_OF_YEAR,nombreJours);
	// With tousJours, holidays are ignored and the result is the start date plus nombreJours.
	if(joursTravail==tousJours) return AwtUtils.getDbDate(cal);
	// Adds 60 days to the end of the holiday query window, because skipped days push the result
	// later. Holidays beyond this window are not seen.
	cal.add(Calendar.DAY_OF_YEAR,60);
	// Builds the shared instance only so that tFerieStatement gets prepared.
	if(tFerieStatement==null) getDataSet();
	tFerieStatement.setString(1,AwtUtils.getDbDate(calDepart));
	tFerieStatement.setString(2,AwtUtils.getDbDate(cal));
	rs=tFerieStatement.executeQuery();
	// Each pass walks from calDepart up to the next holiday, counting worked days, then steps over
	// the holiday at the bottom without counting it. Once nombreJours days are counted, the next
	// worked day is returned. Example: Monday, 5, joursOvres, with a holiday on Wednesday. pjf is
	// 2, so Monday and Tuesday count and Wednesday is skipped. With no holidays left, pjf is
	// 100000: Thursday and Friday count, the weekend adds 0 and Monday makes 5, so Tuesday is
	// returned.
	while(njt<100000){
		if(rs.next()) {
			cal=AwtUtils.getCalendar(rs.getString(1).trim());
			// Whole days from the current position to the holiday, cut down by the integer
			// division.
			pjf=(int)((cal.getTime().getTime()-calDepart.getTime().getTime())/msJours);
		}else{
			// No holidays remain, so the walk goes on until the return inside the loop.
			pjf=100000;
		}
		for(int i=0;i<pjf;i++){
			if(njt<nombreJours){
				njt+=joursTravail[calDepart.get(Calendar.DAY_OF_WEEK)];
				calDepart.add(Calendar.DAY_OF_YEAR,1);
			}else{
				if(joursTravail[calDepart.get(Calendar.DAY_OF_WEEK)]!=0){
					rs.close();
					return AwtUtils.getDbDate(calDepart);
				}
				calDepart.add(Calendar.DAY_OF_YEAR,1);	
			}
		}
		calDepart.add(Calendar.DAY_OF_YEAR,1);
		}
	rs.close();
	return AwtUtils.getDbDate(calDepart);
}
 /**
  * Counts worked days from the earlier date up to, but not including, the later one, skipping
  * holidays from the table. The count is negated when dateDelai is before dateDepart. It shares
  * tFerieStatement with dateFin, and because both are static synchronized, their parameter setting
  * and queries do not interleave. Example: Monday to the next Monday with joursOvres and no
  * holidays gives 5; swapped, it gives -5.
  */
 public  static synchronized int difference(String dateDepart,String dateDelai,int[]joursTravail)throws Exception {
	boolean inf;
	dbu.print(" difference");
	Calendar calDelai, calDepart=AwtUtils.getCalendar(dateDepart);
	Calendar cal=AwtUtils.getCalendar(dateDepart);
    calDelai=AwtUtils.getCalendar(dateDelai);
    inf=calDelai.before(calDepart);
    if(inf) {
    	Calendar tmp=calDelai; calDelai=calDepart; calDepart=tmp;
    }
    // Calendar days between the ordered dates; zero returns 0 at once.
    int nombreJours=(int)((calDelai.getTime().getTime()-calDepart.getTime().getTime())/msJours);
    System.out.println(dateDepart+" "+dateDelai+" nombre de jours calendaires de retard "+nombreJours);
    Vector v=new Vector();

	int njt=0;
	int pjf;
	int ni=0;
	ResultSet rs;
	if(nombreJours==0) return 0;
	// Upper bound of the holiday query, built from dateDepart as given and set 60 days beyond the
	// span.
	cal.add(Calendar.DAY_OF_YEAR,60+nombreJours);
	// With tousJours, the signed calendar-day count is returned without reading holidays.
	if(joursTravail==tousJours) return (inf?-nombreJours:nombreJours);
	if(tFerieStatement==null) getDataSet();
	tFerieStatement.setString(1,AwtUtils.getDbDate(calDepart));
	tFerieStatement.setString(2,AwtUtils.getDbDate(cal));
	rs=tFerieStatement.executeQuery();
	// Same walk as in dateFin, but it stops when calDepart reaches calDelai instead of after a
	// count of worked days.
	while(njt<100000){
		if(rs.next()) {
			cal=AwtUtils.getCalendar(rs.getString(1).trim());
			pjf=(int)((cal.getTime().getTime()-calDepart.getTime().getTime())/msJours);
		}else{
			pjf=100000;
		}
		for(int i=0;i<pjf;i++){
			if(calDepart.before(calDelai)){
				njt+=joursTravail[calDepart.get(Calendar.DAY_OF_WEEK)];
				calDepart.add(Calendar.DAY_OF_YEAR,1);
			}else{
				rs.close();
				return (inf?-njt:njt);
			}
		}
		calDepart.add(Calendar.DAY_OF_YEAR,1);
    }
    rs.close();
    return (inf?-njt:njt);
  }
    public static void main(String[] args) {
		// Prints 2, the Calendar index for day number 1.
		System.out.println(transitionJours[1]);
	}
}
