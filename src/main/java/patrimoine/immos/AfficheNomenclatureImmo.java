/*
 * Shows a materials nomenclature as a Swing tree in a frame. The root node carries the label given
 * to the constructor. Child nodes are labels read from the MaterielDataSet that the find module
 * returns for CODE_CATEGORIE, one node per row of its donFils result. Selecting a node queries
 * that same dataset for the materiel row whose CODE is the label's text before the first
 * underscore. Selecting a non-root node that has no children yet also loads its children, so the
 * tree grows as the user clicks.
 */
package patrimoine.immos;

import InterGest.util.Messager;

import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;

/**
 * A frame whose only content is the scrollable tree; File > Exit disposes it.
 */
public class AfficheNomenclatureImmo  extends JFrame {
  JPanel contentPane;
  /**
   * Root node. Every node's user object is a String label, which createSons and afficheNoeud cast
   * it to.
   */
  DefaultMutableTreeNode top ;
  JTree jTree1 ;
  JScrollPane treeView;
  DefaultTreeCellRenderer treeRenderer;
  
  JMenuBar jMenuBar1 = new JMenuBar();
  JMenu menuFile = new JMenu();
  JMenuItem menuFileExit = new JMenuItem();
  JMenuItem jMenuItem1 = new JMenuItem();
  private String libRacine;
  /**
   * Dataset whose donFils supplies the children for createSons; it stays null when the no-argument
   * constructor is used.
   */
  MaterielDataSet mds;
  LocalFindModule lfm;


  public AfficheNomenclatureImmo() {
    // Needed so that processWindowEvent receives window events and the frame is disposed on close.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Component initialization.
   *
   * @throws java.lang.Exception
   */
  public void jbInit() throws Exception  {

    contentPane = (JPanel) this.getContentPane();
    // borderLayout1 is declared further down, but as a field initializer it is already set when
    // jbInit runs.
    contentPane.setLayout(borderLayout1);
    this.setSize(new Dimension(400, 300));
    this.setTitle("Nomenclature de materiel");
    this.setJMenuBar(jMenuBar1);
    // The root is built from getLibRacine, and its first level is filled at once through
    // createSons; deeper levels are loaded on selection.
    top = new DefaultMutableTreeNode(getLibRacine());
    jTree1 = new JTree(top);
    treeView = new JScrollPane(jTree1);
    treeRenderer = new DefaultTreeCellRenderer();
    
    createSons(top);
    jTree1.setEditable(true);
    jTree1.getSelectionModel().
      setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    jTree1.setShowsRootHandles(true);
    jTree1.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener(){
      public void valueChanged(TreeSelectionEvent e) {
        jTree1_valueChanged(e);
      }
    });
    treeView.setVerticalScrollBarPolicy(ScrollPaneConstants.
                                        VERTICAL_SCROLLBAR_ALWAYS);
    treeView.setViewportBorder(BorderFactory.createEtchedBorder());
    menuFile.setText("File");
    menuFileExit.setText("Exit");
    menuFileExit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        menuFileExit_actionPerformed(e);
      }
    });
    jMenuItem1.setText("Sample");
    jMenuItem1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItem1_actionPerformed(e);
      }
    });
    jMenuBar1.add(menuFile);
    menuFile.add(menuFileExit);
    contentPane.add(treeView,BorderLayout.CENTER);
  }

  /**
   * Overridden so the frame is disposed when the window is closed.
   *
   * @param e AWTEvent
   */
  protected void processWindowEvent(WindowEvent e) {
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      dispose();
    }
  }
  /**
  *@param top a noeud dans l'arbre des nomenclatures
  *cree les noeuds fils du noed top
  */
  public void createSons(DefaultMutableTreeNode top){
    donCode((String)top.getUserObject());
    // Each row of the donFils result gives one child node, labelled by MaterielDataSet.donLibelle.
    QueryDataSet fils = mds.donFils();
    DefaultMutableTreeNode enfant = null;
    fils.open();
    String lib;
    // An empty result leaves the node without children. first is only called when there is at
    // least one row, and the do-while adds rows until next returns false.
    if(fils.getRowCount() != 0){
      fils.first();
      do{
        lib = MaterielDataSet.donLibelle(fils);
       enfant = new DefaultMutableTreeNode(lib);
       top.add(enfant);
      }while(fils.next());
    }
  }

  void menuFileExit_actionPerformed(ActionEvent e) {
    dispose();
  }

  void jMenuItem1_actionPerformed(ActionEvent e) {
    jTree1.setCellRenderer(treeRenderer);
  }

  BorderLayout borderLayout1 = new BorderLayout();
  
  
  void jTree1_valueChanged(TreeSelectionEvent e) {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)jTree1.
          getLastSelectedPathComponent();
    TreePath pathnode = jTree1.getLeadSelectionPath();
    // Only a visible path is acted on. The node is shown, and a non-root node with no children yet
    // gets its children loaded, so a node whose query finds none is queried again on each later
    // selection.
    if(jTree1.isVisible(pathnode)){
      afficheNoeud(node);
      if (!node.isRoot()) {
        if(node.isLeaf())//aucun fils
          createSons(node);
        else if(node.isNodeAncestor(top)){
          
        }
      }
    }
  }

  public void setLibRacine(String newLibRacine) {
    libRacine = newLibRacine;
  }

  public String getLibRacine() {
    return libRacine;
  }
  
  /**
   * Sets the root label, find module and dataset before jbInit, since jbInit builds the root from
   * libRacine and calls createSons, which reads mds. Any failure is printed and leaves the frame
   * partly built.
   */
  public AfficheNomenclatureImmo(String lib){
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try {
      setLibRacine(lib);
      lfm = (LocalFindModule)FindModuleProvider.getFindModule();
      mds = (MaterielDataSet)lfm.getDataSet(MaterielDataSet.CODE_CATEGORIE);
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * @param node DefaultMutableTreeNode le noeud concerne
   * affiche l'objet qui correspond au noeud
   */
  void afficheNoeud(DefaultMutableTreeNode node){
    String code = donCode((String)node.getUserObject());
    try{
      MaterielDataSet matre = (MaterielDataSet)lfm.getDataSet(MaterielDataSet.CODE_CATEGORIE);
      // The dataset is closed before its query is replaced; executeQuery then runs the new query.
      if(matre.isOpen())matre.close();
      matre.setQuery(new QueryDescriptor( lfm.getDatabase(),
                            "select * from materiel where CODE = '"+code.replace("'", "''")+"'"));
      matre.executeQuery();
    }catch (Exception exp){
      exp.printStackTrace();
      Messager.messageDlg("Erreur!",exp.getMessage(),1);
    }
    
  }
  /**
  *@return String le code contenu dans la chaine libelle
  */
  public String donCode(String libelle){
    int fin = libelle.indexOf("_");
    String code;
    if(fin < 0)code = "-1";
    else code = libelle.substring(0,fin);
    return code;
  }
}
