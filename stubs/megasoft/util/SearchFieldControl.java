/* Small replacement of the utility framework the project is built on, written for this project: only the members the project calls. */
package megasoft.util;

import com.borland.jbcl.model.ItemEditSite;
import com.borland.jbcl.model.ItemEditor;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import megasoft.search.Categorie;
import megasoft.search.LocalFindModule;

/**
 * Lookup editor of a column holding the code of a row of a category: a text field, a button that lists the rows
 * of the category's table matching the text in a box, and below them the same rows, listed again as the text
 * changes; the chosen row (double click, Enter, or the box) gives the value of the return column and ends the
 * edit. Tab ends it as Enter does and goes on to the next field. Type 1 keeps several values separated by commas.
 */
public class SearchFieldControl extends JPanel implements ItemEditor {
  private final String cat, returnCol;
  private final LocalFindModule fm;
  private String customCol;
  private String[] autoCols;
  private int type;
  private FieldItemEditorFilter filter;
  final JTextField text = new JTextField(15);
  /** The propositions for a typed text, {value, shown}: the matching rows of the category unless an editor sets others. */
  Function<String, List<String[]>> proposer = this::search;
  private List<String[]> proposed = new ArrayList<String[]>();
  private final DefaultListModel<String> offered = new DefaultListModel<String>();
  private final JList<String> list = new JList<String>(offered);
  private ItemEditSite site;

  public SearchFieldControl(String cat, String returnCol, LocalFindModule fm) {
    super(new BorderLayout());
    this.cat = cat; this.returnCol = returnCol; this.fm = fm;
    JButton b = new JButton("...");
    b.addActionListener(e -> choose());
    add(text, BorderLayout.CENTER);
    add(b, BorderLayout.EAST);
    list.setVisibleRowCount(8);
    add(new JScrollPane(list), BorderLayout.SOUTH);
    text.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) { propose(); }
      public void removeUpdate(DocumentEvent e) { propose(); }
      public void changedUpdate(DocumentEvent e) { }
    });
    text.setFocusTraversalKeysEnabled(false);
    text.addActionListener(e -> pick(list.getSelectedIndex()));
    text.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        int i = list.getSelectedIndex() + (e.getKeyCode() == KeyEvent.VK_DOWN ? 1 : e.getKeyCode() == KeyEvent.VK_UP ? -1 : 0);
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) done(false);
        else if (e.getKeyCode() == KeyEvent.VK_TAB) pick(list.getSelectedIndex());
        else if (i >= 0 && i < offered.size()) list.setSelectedIndex(i);
      }
    });
    list.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) { if (e.getClickCount() == 2) pick(list.locationToIndex(e.getPoint())); }
    });
  }

  /** The column whose value is returned instead of the return column. */
  public void setCustomColumnName(String c) { customCol = c; }
  /** The columns searched and shown. */
  public void setCustomAutoCompleteColumns(String[] cols) { autoCols = cols; }
  public void setType(int t) { type = t; }
  /** Restricts the rows offered. */
  public void setFilter(FieldItemEditorFilter f) { filter = f; }

  private String valueCol() { return customCol != null ? customCol : returnCol; }

  /** Rows of the category matching text: {value, shown text}. */
  List<String[]> search(String typed) {
    List<String[]> out = new ArrayList<String[]>();
    String table = Categories.table(Integer.parseInt(cat.trim()));
    if (table == null) return out;
    try {
      List<String> existing = new ArrayList<String>(), shown = new ArrayList<String>();
      try (PreparedStatement ps = fm.getDatabase().createPreparedStatement("select * from " + table + " where 1=0"); ResultSet rs = ps.executeQuery()) {
        ResultSetMetaData md = rs.getMetaData();
        for (int i = 1; i <= md.getColumnCount(); i++) existing.add(md.getColumnLabel(i).toLowerCase());
      }
      List<String> wanted = new ArrayList<String>(Arrays.asList(autoCols != null ? autoCols : new String[] {valueCol()}));
      if (autoCols == null) {
        // the columns a lookup on the category shows, then the usual captions
        Categorie c = Categorie.get(cat.trim(), fm);
        if (c != null) wanted.addAll(c.zoomColumns(true));
        wanted.addAll(Arrays.asList("libelle", "nom", "prenom", "designation", "raison_sociale"));
      }
      for (String w : wanted) if (existing.contains(w.toLowerCase()) && !shown.contains(w.toLowerCase())) shown.add(w.toLowerCase());
      if (!shown.contains(valueCol().toLowerCase())) shown.add(0, valueCol().toLowerCase());
      StringBuilder sql = new StringBuilder("select ").append(String.join(", ", shown)).append(" from ").append(table).append(" where (");
      for (int i = 0; i < shown.size(); i++) sql.append(i > 0 ? " or " : "").append(shown.get(i)).append(" like ?");
      sql.append(')');
      String cond = filter == null ? null : filter.getCondition();
      if (cond != null) sql.append(" and ").append(cond);
      sql.append(" order by ").append(shown.get(shown.size() > 1 ? 1 : 0)).append(" limit 200");
      try (PreparedStatement ps = fm.getDatabase().createPreparedStatement(sql.toString())) {
        for (int i = 0; i < shown.size(); i++) ps.setString(i + 1, "%" + (typed == null ? "" : typed.trim()) + "%");
        try (ResultSet rs = ps.executeQuery()) {
          while (rs.next()) {
            StringBuilder b = new StringBuilder();
            for (int i = 1; i <= shown.size(); i++) b.append(i > 1 ? " - " : "").append(rs.getString(i) == null ? "" : rs.getString(i));
            out.add(new String[] {rs.getString(1), b.toString()});
          }
        }
      }
    } catch (SQLException e) {
      throw new RuntimeException("recherche dans la categorie " + cat + " : " + e.getMessage(), e);
    }
    return out;
  }

  /** The values of col in the category's table that begin with typed (the filter applied), in order. */
  List<String> values(String col, String typed) {
    List<String> out = new ArrayList<String>();
    String table = Categories.table(Integer.parseInt(cat.trim())), cond = filter == null ? null : filter.getCondition();
    if (table == null) return out;
    try (PreparedStatement ps = fm.getDatabase().createPreparedStatement("select distinct " + col + " from " + table + " where " + col
        + " like ?" + (cond == null ? "" : " and " + cond) + " order by 1 limit 200")) {
      ps.setString(1, (typed == null ? "" : typed.trim()) + "%");
      try (ResultSet rs = ps.executeQuery()) {
        while (rs.next()) out.add(rs.getString(1));
      }
    } catch (SQLException e) {
      throw new RuntimeException("recherche dans la categorie " + cat + " : " + e.getMessage(), e);
    }
    return out;
  }

  /** The text searched: for type 1 what follows the last comma. */
  private String typed() {
    String t = text.getText();
    return type == 1 && t.contains(",") ? t.substring(t.lastIndexOf(',') + 1) : t;
  }

  /** Lists the propositions for the text, while an edit goes on. */
  private void propose() {
    if (site == null) return;
    proposed = proposer.apply(typed());
    offered.clear();
    for (String[] r : proposed) offered.addElement(r[1]);
  }

  /** Puts the proposition i (when there is one) and ends the edit. */
  private void pick(int i) {
    if (i >= 0 && i < proposed.size()) put(proposed.get(i)[0]);
    done(true);
  }

  private void done(boolean post) { if (site != null) site.finishEdit(post); }

  /** Lets the user pick one of the propositions in a box; puts its value in the field. */
  void choose() {
    List<String[]> rows = proposer.apply(typed());
    String[] labels = new String[rows.size()];
    for (int i = 0; i < labels.length; i++) labels[i] = rows.get(i)[1];
    JList<String> choices = new JList<String>(labels);
    if (JOptionPane.showConfirmDialog(this, new JScrollPane(choices), Dictionnary.getString("Rechercher"), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION
        || choices.getSelectedIndex() < 0) return;
    put(rows.get(choices.getSelectedIndex())[0]);
    done(true);
  }

  /** Puts a chosen value: replaces the text, or appends it for type 1. */
  void put(String v) {
    String t = text.getText().trim();
    if (type == 1 && t.length() > 0) {
      int c = t.lastIndexOf(',');
      text.setText((c >= 0 ? t.substring(0, c + 1) + " " : t + ", ") + v);
    } else text.setText(v);
  }

  public Object getValue() { return text.getText(); }
  public Component getComponent() { return this; }
  public void startEdit(Object data, Rectangle bounds, ItemEditSite site) {
    this.site = site;
    text.setText(data == null ? "" : data.toString());
    if (bounds != null) setBounds(bounds);
  }
  public void changeBounds(Rectangle bounds) { setBounds(bounds); }
  public boolean canPost() { return true; }
  public void endEdit(boolean posted) {
    site = null;
    if (!posted) text.setText("");
  }
}
