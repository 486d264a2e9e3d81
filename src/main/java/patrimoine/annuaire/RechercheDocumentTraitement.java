package patrimoine.annuaire;

import com.borland.dx.sql.dataset.QueryDataSet;
import com.mdalsoft.trees.MpAtExternTree;
import com.mdalsoft.trees.MpAtTreeObject;
import com.mdalsoft.trees.TreeAware;
import com.mdalsoft.trees.ui.DefaultTree;

import java.awt.event.ActionEvent;
import java.util.Hashtable;
import java.util.logging.Logger;

import megasoft.util.TraitementAdapter;
import megasoft.util.TreeObject;

/**
 * Effectue une recherche sur les documents dans une liste de documents
 */
public class RechercheDocumentTraitement extends TraitementAdapter
        implements TreeAware {

    /**
     * noeud sur lequel la recherche est effectuée
     */
    TreeObject to;

    /**
     * arbre sur lequel la recherche est effectuée
     */
    DefaultTree tree;

    /**
     * propriétés sup
     */
    Hashtable properties;

    /**
     * Category code of the documents.
     */
    public static final int CODE_CATEGORIE_DOCUMENT = 71;

    public RechercheDocumentTraitement() {
        setLibelle("recheche document");
    }

    /**
     * The defaults are built only once. A map supplied through setProperties is kept and never
     * overwritten. This needs tree to be set, because the database is read from it.
     */
    public void initProperties() {
        // copier les données sauf si déjà effectué
        if (properties != null) {
            return;
        }

        properties = new Hashtable();

        // initialiser les propriétés
        properties.put("enreg", "document");
        // The search joins document and listedocument through membrelistedocument. code_document
        // points to the document and code_liste_document points to the list.
        properties.put("tree", "listedocument");
        // table de jointure 
        properties.put("join", "membrelistedocument");

        properties.put("enregcode", "code");
        properties.put("treecode", "code");
        properties.put("joincode", "code");

        // code du document
        properties.put("codejoinenreg", "code_document");
        // code de la liste
        properties.put("codejointree", "code_liste_document");


        // database de l'arbre
        properties.put("database", tree.getLfm().getDatabase());
    }

    public void setTreeObject(TreeObject to) {
        this.to = to;
    }

    public TreeObject getTreeObject() {
        return to;
    }

    @Override
    public void doAction(ActionEvent ae) {
        try {
            Logger.global.info("Début doAction() : recherche document");
            Logger.global.info("Tree : " + tree);

            // With no tree there is nothing to search, so the call returns quietly.
            if (tree == null) {
                return;
            }

            QueryDataSet dataSet = (QueryDataSet) tree.getDataSet();
            String codeNoeudListe = to.getKeyValue();
            // The cast compiles for any TreeObject. A node that is not an
            // MpAtTreeObject throws ClassCastException, which is caught below.
            String pathNoeudListe = ((MpAtTreeObject) to).getPath();
            // This is called only after the tree check, since it reads the database from the tree.
            initProperties();
            // The tree's dataset is closed before its query is rewritten, then executed again.
            dataSet.close();
            MpAtExternTree.setQuerySelectEnregChildrenNode2(codeNoeudListe,
                    pathNoeudListe, dataSet, true, properties);

            dataSet.executeQuery();
            System.out.println("Data set : " + dataSet);
        } catch (Exception ex) {
            ex.printStackTrace();
            notifyError("erreur", ex);
        }
    }

    @Override
    public Hashtable getProperties() {
        return properties;
    }

    /**
     * définition des propriétés de la recherche
     */
    @Override
    public void setProperties(Hashtable properties) {
        // Setting a non-null map here stops initProperties from filling in defaults.
        this.properties = properties;
    }

    @Override
    public void setTree(DefaultTree tree) {
        this.tree = tree;
    }

    @Override
    public DefaultTree getTree() {
        return tree;
    }
}
