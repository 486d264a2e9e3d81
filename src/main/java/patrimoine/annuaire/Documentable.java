/*
 * Gives an object's code and label, and reads or replaces the code of its document list.
 */
package patrimoine.annuaire;

public interface Documentable
{
    public String getCode();
    public String getCodeListeDocuments();
    public void setCodeListeDocuments(String code);
    public String getLibelle();
}
