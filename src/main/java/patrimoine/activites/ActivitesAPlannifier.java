/*
 * Array of up to ten planned activities with a cursor: firstTache rewinds it, nextTache advances
 * it, and getTacheAPlannifier reads the slot under it.
 */
package patrimoine.activites;

public class ActivitesAPlannifier implements TachesAPlannifier {

  ActiviteAPlannifier[] tabActivitesAPlannifier = new ActiviteAPlannifier[10];
  int sizeOfTab = 0;
  int currentActivite = 0;

  public ActivitesAPlannifier() {
  }

  public void firstTache() {
    currentActivite = 0;
  }

  public boolean nextTache() {
    // Stops on the last filled slot: with three entries the cursor goes 0, 1, 2 and the next call
    // returns false; an empty list returns false at once.
    if (currentActivite >= sizeOfTab - 1)
      return false;
    currentActivite++;
    return true;
  }

  public TacheAPlannifier getTacheAPlannifier() {
    return tabActivitesAPlannifier[currentActivite];
  }

  public TacheAPlannifier getTacheAPlannifier(int index) {
    return tabActivitesAPlannifier[index];
  }

  public int getSize() {
    return sizeOfTab;
  }

  public void addTacheAPlannifier(TacheAPlannifier tache) {
    tabActivitesAPlannifier[sizeOfTab++] = (ActiviteAPlannifier) tache;
  }

  public int getCurrentId() {
    return currentActivite;
  }

  public void init() {
    // Only the counters are reset; old entries stay in the array until overwritten.
    sizeOfTab = 0;
    currentActivite = 0;
  }
}
