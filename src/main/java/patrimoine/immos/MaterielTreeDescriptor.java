/*
 * Describes a tree named "Nomenclature" in which every level reads the materiel table: the key is
 * "code" and the caption is LIBELLE, and children are the rows whose zoom_code_46_compose matches
 * the parent's CODE; the level argument is ignored.
 */
package patrimoine.immos;

import megasoft.util.TreeDescriptor;

public class MaterielTreeDescriptor extends TreeDescriptor
{
  public  MaterielTreeDescriptor()
  {
    setName("Nomenclature");
    setTreeRepresentationType(1);
  }
  
  public String getKeyField(int level)
  {
    return "code";
  }
  
  public String getCaptionColumnName(int level)
  {
    return "LIBELLE";
  }
  
  
  public String getLevelQueryTableName(int level)
  {
    return "materiel";
  }
  
  
  public String getDetailQueryField(int level)
  {
    return "zoom_code_46_compose";
  }
  
  
  public String getMasterQueryField(int level)
  {
    return "CODE";
  }
  
}
