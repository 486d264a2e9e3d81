/*
 * Column-name constants for alarms tied to a task: the two paths, date and time, flag and message.
 * ACTIVE_ALARME maps to the column "active".
 */
package patrimoine.activites;

public class FAlarme {
public static final String CODE="code";
public static final String CODE_TACHE="code_tache";
public static final String CHEMIN_AIR="chemin_air";
public static final String CHEMIN_PROGRAMME="chemin_programme";
public static final String DATE_ALARME="date_alarme";
public static final String HEURE_ALARME="heure_alarme";
public static final String ACTIVE_ALARME="active";
public static final String MESSAGE_ALARME="message_alarme";
}
