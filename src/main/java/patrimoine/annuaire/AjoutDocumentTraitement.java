/*
 * Adds a row to a membership dataset, linking the document on the tree's dataset's current row to
 * a document list. The list is identified by the key of the attached TreeObject. Both doAction
 * variants call ajout, which reports failures through notifyError. Before either runs, setTree and
 * setTreeObject must be called. The membership dataset can be given through setParams or
 * setDataSet; if not, the tree's find module looks it up by category code. The two field names
 * choose which columns receive the document code and the list key.
 */
package patrimoine.annuaire;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetAware;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.mdalsoft.trees.TreeAware;
import com.mdalsoft.trees.ui.DefaultTree;

import java.awt.event.ActionEvent;
import java.util.logging.Logger;

import megasoft.util.TraitementAdapter;
import megasoft.util.TreeObject;

public class AjoutDocumentTraitement extends TraitementAdapter implements TreeAware,DataSetAware
{
    String libelle = "Ajout document";
    String description = "";
    TreeObject to;
    DefaultTree tree;

    public static final int CODE_CATEGORIE_LISTE_DOCUMENTS = 3220930;
    public AjoutDocumentTraitement()
    {
        setLibelle("Ajout document");
    }

    public void setTreeObject(TreeObject to)
    {
        this.to = to;
    }

    public TreeObject getTreeObject()
    {
        return to;
    }

    /**
     * Unlike the ActionEvent variant, this one also prints the stack trace before notifying the
     * error.
     */
    public void doAction(String s)
    {
        System.out.println("Début doAction() : ajout document");
            try
            {
                ajout();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
                notifyError("error",ex);
            }
    }

    /**
     * Defaults used when setParams is never called: the document code goes to code_document and
     * the list key to code_liste_document.
     */
    String fieldDocument = "code_document";
    String fieldListe = "code_liste_document";
    String codeCategorie = "3220931";
    /**
     * Field names and category code only take effect on the next ajout; a null membreDataSet here
     * leaves the lazy lookup in place.
     */
    public void setParams(String fieldDocument,String fieldListe,String codeCategorie,DataSet membreDataSet)
    {
        setFieldListe(fieldListe);
        setFieldDocument(fieldDocument);
        setCodeCategorie(codeCategorie);
        setDataSet(membreDataSet);
    }

    public String getFieldDocument()
    {
        return fieldDocument;
    }

    public void setFieldDocument(String fieldDocument)
    {
        this.fieldDocument = fieldDocument;
    }

    public String getFieldListe()
    {
        return fieldListe;
    }

    public void setFieldListe(String fieldListe)
    {
        this.fieldListe = fieldListe;
    }

    public String getCodeCategorie()
    {
        return codeCategorie;
    }

    public void setCodeCategorie(String codeCategorie)
    {
        this.codeCategorie = codeCategorie;
    }

    public void doAction(ActionEvent ae)
    {
        try
        {
            ajout();
        }
        catch(Exception ex)
        {
            notifyError("error",ex);
        }
    }

    public void ajout() throws Exception
    {
        // Without a tree, nothing is inserted and the method returns quietly.
        if(tree==null)
        {
            System.out.println("The tree object is null");
            return;
        }
        // The cast requires the tree's dataset to be a QueryDataSet, and code is read from its
        // current row.
        QueryDataSet dataSet= (QueryDataSet)tree.getDataSet();
        int codeDocument = dataSet.getInt("code");
        // A null TreeObject throws here; doAction catches it and passes it to notifyError.
        String  codeListe = to.getKeyValue();

        if(membreDataSet==null)
        {
            // The dataset found is stored in the field, so later calls reuse it even if the
            // category code changes afterwards.
            membreDataSet = tree.getLfm().getDataSet(getCodeCategorie());
        }
        Logger.global.info("Paramètre de l'insertion du listemembre : "+codeDocument+" , "+codeListe+" "+ membreDataSet);
        if(!membreDataSet.isOpen()) membreDataSet.open();
        // The new row is inserted after the current one; post then stores it in the dataset and
        // saveChanges writes it to the database.
        membreDataSet.insertRow(false);
        membreDataSet.setInt(getFieldDocument(),codeDocument);
        membreDataSet.setString(getFieldListe(),codeListe);
        membreDataSet.post();
        membreDataSet.saveChanges();
    }

    public void setTree(DefaultTree tree)
    {
        this.tree = tree;
    }

    public DefaultTree getTree()
    {
        return tree;
    }
     DataSet membreDataSet;
     public DataSet getDataSet()
    {
        return membreDataSet;
    }
     public void setDataSet(DataSet dataSet)
    {
        membreDataSet = dataSet;
    }
}
