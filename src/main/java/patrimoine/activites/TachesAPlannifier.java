/*
 * Contract for a task list with cursor methods, index and size access, an add method and an init
 * step.
 */
package patrimoine.activites;

public interface TachesAPlannifier {
   void firstTache() ;
   boolean nextTache() ;
   TacheAPlannifier getTacheAPlannifier() ;
   public TacheAPlannifier getTacheAPlannifier(int i) ;
   public int getSize() ;
   public void addTacheAPlannifier(TacheAPlannifier tacheAPlan) ;
   int getCurrentId() ;
   public void init() ;
}
