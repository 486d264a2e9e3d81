/*
 * Builds HTML statement pages from text templates and fills their cells with amounts taken from
 * the balance table of the accounting database. parse reads one template: a title line and a
 * page-number line, then |TABLEAU| blocks handed to parseTableau, NEWLINE lines and |CALCUL|
 * blocks handed to parseCalcul, and Reporter then writes the page into dsfDir. Expressions are
 * evaluated by parseOperation and its CREDIT, DEBIT and EXE variants. Each term comes from the
 * static variables cache, then from the application parameters, then from balance queries run
 * through prepared statements kept on the instance. Values stored in that shared cache are reused
 * by later cells and later templates, so the order of definitions matters.
 */
package patrimoine.comptabilite;

import InterGest.util.Messager;

import com.borland.dx.sql.dataset.Database;

import java.awt.event.ActionEvent;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.search.Reporter;
import megasoft.util.AppliParameters;
import megasoft.util.ArrondiDouble;
import megasoft.util.CumulDataSet;
import megasoft.util.Dictionnary;
import megasoft.util.MemoryManager;
import megasoft.util.TraitementAdapter;
import megasoft.web.HtmlCell;
import megasoft.web.HtmlElement;
import megasoft.web.HtmlGrid;
import megasoft.web.HtmlObject;
import megasoft.web.HtmlPage;
import megasoft.web.HtmlProperties;
import megasoft.web.HtmlRow;
import megasoft.web.Text;

import patrimoine.MainDataModule;
import patrimoine.immos.EnteteLiasse;

/**
 * Runs as a processing step with two parameters, the year and an optional template path, and
 * okPerformed starts the work. An instance holds the years in force, the column rules of its
 * tables and its prepared statements, while computed values live in the static variables table
 * that all instances share.
 */
public class GenerateurEtats extends TraitementAdapter
{
    /**
     * Application parameters loaded in the constructor. getValeur and parseCalcul consult them by
     * name before querying the balance, so a parameter holding a number takes the place of the
     * account total with the same name.
     */
    AppliParameters ap;
    /**
     * The same module as the inherited fm. Its estVide test decides whether a file path or a
     * parameter value counts as empty, and its database runs supprimeDoublonsBalance; the balance
     * queries get their module from FindModuleProvider instead.
     */
    LocalFindModule lfm;

    /**
     * Delimits terms inside a cell or calculation token. In 'X|A+B', the text before the first
     * marker names the term and the text after it holds the expression; mergeCell treats text
     * between a pair of markers as an expression.
     */
    public static final String MARQUEUR = "|";
    public static final String T2 = "_T2_";

    /**
     * Separates the cells of a table row and the tokens of a calculation line.
     */
    public static final String fieldSeparator = ";"; 

    /**
     * Registers the label, the two parameter names and their help text with the processing
     * framework, then loads the application parameters from the module. The module passed in
     * becomes both fm and lfm.
     */
    public GenerateurEtats(LocalFindModule fm) throws Exception
    {
        Dictionnary.getDictionnary();
        setLibelle(Dictionnary.getString("Generer_la_dsf"));
        String[] strs = {"exercice","fichier"};
        setParametres(strs);
        setDescription("preciser l\'annee de l\'exercice et le chemin du fichier"+
                       " s\'il faut travailler avec un seul fichier, rien s\'il"+
                       " faut tous les fichiers");

        this.fm = fm;
        lfm = fm;
        ap = lfm.getAppliParameters();
        ap.initParameters(lfm);
    }

    public void print(Object o)
    {
        System.out.println(o);
    }
    
    /**
     * The year comes from the first parameter; a blank or non-numeric year throws
     * NumberFormatException from parseInt before any template is read.
     */
    public void okPerformed(ActionEvent e)
    {
        int annee = Integer.parseInt(getParameterValue(0).trim());
        String file = getParameterValue(1);
        if(lfm == null)
        {
            return;
        }
        // With no file, every state listed for generateReports is built. With a file, the
        // reference year and the lookup year are set, then only that file is built.
        if(lfm.estVide(file))
        {
			generateReports(lfm,annee);
        }
        else
        {
            try
            {
                // Unlike generateReports, this path does not clear variables, so values cached by
                // an earlier run in the same process are reused even when they were computed for
                // another year.
                setExercice(annee);
                setExerciceCourant(annee);
                parse(file);
            }
            catch(Exception exp)
            {
                exp.printStackTrace();
            }
        }
    }

    public static final String[] tokens = {"VAR", "E",
                                           "DEBIT", "CREDIT", "MIN",
                                           "MAX", "COND", "CALCUL",
                                           "FINCALCUL", "TABLE",
                                           "FINTABLE"};

    public final static String PLUS = "+";
    public final static String MOINS = "-";
    public final static String OPERATION_PLUS = PLUS, OPERATION_MOINS = MOINS;

    public final static String MAX0 = "MAX0";
    public final static String MIN0 = "MIN0";

    public final static String CELL_PROPERTIES = "<>";
    
    public final static String VARIABLE = "VAR";
    public final static String EXERCICE = "E";
    public final static String DEBIT = "DEBIT";
    public final static String CREDIT = "CREDIT";
    /**
     * These are longer forms of CREDIT and DEBIT, which are prefixes of them. Any test for CREDIT
     * or DEBIT must therefore come after the EXE form or exclude it, as parseOperation and
     * parseCalcul do.
     */
    public final static String CREDITEXE = "CREDITEXE";
    public final static String DEBITEXE = "DEBITEXE";

    public final static String MIN = "MIN";
    public final static String MAX = "MAX";
    public final static String GRIS = "GRIS";
    public final static String COND = "COND";
    /**
     * Block markers include their surrounding pipes. FINCALCUL and FINTABLEAU are compared with
     * the whole trimmed line, while TABLEAU, COLONNE and CALCUL are matched as line prefixes.
     */
    public final static String CALCUL = "|CALCUL|";
    public final static String FINCALCUL = "|FINCALCUL|";
    public static final String FINTABLEAU = "|FINTABLEAU|";
    public static final String TABLEAU = "|TABLEAU|";
    public static final String COLONNE = "|COLONNE|";

    public static final String LIGNE = "|LIGNE|";
    /**
     * Unlike the block markers it carries no pipes, because it is compared with the term before
     * the first marker of a row token, where it ends that row.
     */
    public static final String FINLIGNE = "FINLIGNE";

    public static final String INCONNU = "|INCONNU|";

    /**
     * Shared by every instance and every state of a run, so a value computed in one file is reused
     * by later files. A run of every file (generateReports) starts it empty. Keys are upper-case
     * names or expressions.
     */
    public static Hashtable variables = new Hashtable();
    /**
     * Column count taken from the NBCOLS property of the last |TABLEAU| line that had properties;
     * parseTableau pads shorter rows up to it. It is static and starts at zero, so zero disables
     * padding and a table line without properties keeps the previous table's count.
     */
    private static int nbrecol;

    /**
     * Renders one template into a page. When dsfDir is still unset, it becomes a fresh dsf folder
     * named with the current time in milliseconds under the working directory; generateReports
     * sets the folder itself, so all pages of one run share it.
     */
    public void parse(String fileName) throws Exception
    {
      if(dsfDir == null)
      {
          dsfDir = "."+System.getProperty("file.separator")
              +"dsf"+System.currentTimeMillis()
                  +System.getProperty("file.separator");
      }

      FileInputStream fis = new FileInputStream(fileName);
      DataInputStream dis = new DataInputStream(fis);

      
      String line;

      //la premiere ligne contient le titre
      line = dis.readLine();
      // StringTokenizer skips a leading delimiter, so the title is the second token: a line
      // 'X|Title' gives 'Title', while '|Title' has only one token and the second nextToken
      // throws.
      StringTokenizer st = new StringTokenizer(line,"|");
      st.nextToken();
      String titre = st.nextToken().trim();

      HtmlPage hp = HtmlPage.getHtmlPage();
      hp.setTitle(titre);

      //la ligne suivante contient le numero de page
      line = dis.readLine();
      // This line has the same layout as the title line; its second token is shown bold and
      // centred, followed by a line break and the header built by EnteteLiasse.
      st = new StringTokenizer(line,"|");
      st.nextToken();

      String numpage = st.nextToken().trim();
      hp.addBodyPart(Text.getText(HtmlElement.BOLD,numpage),"center");
      hp.addBodyPart(HtmlElement.NEWLINE);
	  hp.addBodyPart(EnteteLiasse.getEntete());

      // The remaining lines are dispatched by prefix. A line matching none of the three forms,
      // blank lines included, is ignored at this level, as is a |COLONNE| line outside a table.
      while((line = dis.readLine()) != null)
      {


        //si la ligne contient un tableau
        if(line.toUpperCase().startsWith(TABLEAU))
        {
            //creer une grille
            HtmlGrid g = HtmlGrid.getGrid();
            //ajouter les proprietes
            int i = line.indexOf("<");
            // Table properties sit between the first '<' and the first '>'. NBCOLS must then be
            // present and numeric, because parseInt throws NumberFormatException on a missing or
            // non-numeric value.
            if(i != -1)
            {
                HtmlProperties hpr = HtmlProperties.getProperties(line.substring(i+1,line.indexOf(">")));
                nbrecol = Integer.parseInt(hpr.get("NBCOLS"));
                g.setProperties(line.substring(i+1,line.indexOf(">")));
            }
            // parseTableau reads lines up to |FINTABLEAU| from the same stream, so this loop
            // resumes after the table.
            parseTableau(dis,g);
            //ajouter le tableau les parties du corps
            hp.addBodyPart(g);
        }
        else  if(line.toUpperCase().startsWith("NEWLINE"))
        {
            hp.addBodyPart(HtmlElement.NEWLINE);
        }
            else
            if(line.startsWith(CALCUL))
            {
                //faire la resolution de la condition
                parseCalcul(dis);
            }
      }
      // The folder is created only after the whole template has been read, just before the page is
      // written. mkdir creates the last level only, which is enough for a folder directly under
      // the working directory.
      dis.close();
      File f = new File(dsfDir);
      if(!f.exists())
          f.mkdir();

      Reporter.showPage(dsfDir,hp.getTitle(),hp);
    }

    /**
     * Column rules from |COLONNE| lines, keyed by their NUMERO text; a data row looks them up by
     * its 1-based column number turned into a string. Nothing here clears the table, so a rule
     * stays in force for later tables and files parsed by this instance until a line with the same
     * NUMERO replaces it.
     */
    Hashtable regles = new Hashtable();
    Hashtable regles1 = new Hashtable();

    /**
     * The 1-based column reached in the row being parsed. parseTableau resets it for each row, and
     * both addCell methods move it forward for column spans.
     */
    int tokNumber;
    String updateBalanceDoublonQuery;
    /**
     * Statement used by getSolde, prepared on first use and then reused with new parameters for
     * every later term.
     */
    PreparedStatement psolde;
    
    /**
     * Adds a numeric cell for a computed term, together with a matching rule entry. Text before
     * the first marker is kept as a prefix only when the marker is not at position zero and that
     * text is not blank; otherwise the number stands alone and is right-aligned. Example: for the
     * token '|VAR X|A+B' with value -1250, the cell shows '-' followed by 1250 formatted; for a
     * token 'P|...', it shows P, then ' -' or a space, then the formatted magnitude.
     */
    public HtmlCell addCell(String temp,double value,Vector ligne,Vector ligneRegles,
                            String operation,int tokNumber)
    {
        String debut= "";
        
        int ncol = 1;        
        HtmlCell cell = HtmlCell.getCell();
        if(temp.indexOf(MARQUEUR) > 0)
        {
            debut = temp.substring(0,temp.indexOf(MARQUEUR));
        }
            
        if(debut.trim().length() == 0)
        {
            cell.set("ALIGN","right");

            debut = ArrondiDouble.format(Math.abs(value));
            if(value < 0)
                debut = "-"+debut;

        }
        else
            debut = debut + (value < 0 ?  " -" : " ") + 
                             ArrondiDouble.format(Math.abs(value));
                
       cell.add(debut);
               
        // Properties apply to the cell. COLSPAN n moves the row's column counter by n-1 and
        // appends n-1 copies of temp to ligneRegles, so the rule list keeps pace with the columns
        // covered.
        int i = temp.indexOf("<");
        if(i != -1)
		{
            cell.setProperties(temp.substring(i+1,temp.indexOf(">")));
            HtmlProperties hpr =
                HtmlProperties.getProperties(temp.substring(i+1,
                                                            temp.indexOf(">")));
            //si le colspan est precise
            String cols = hpr.get("COLSPAN");
            if(cols != null)
            {
                ncol = Integer.parseInt(cols.trim());
            }
            System.out.println(ncol+" "+temp);
            // The colspan moves the column counter of the row being parsed.
            this.tokNumber += ncol-1;

            //alors ajouter autant de cellules
            for(int k = 0;k<ncol-1;k++)
            {
                ligneRegles.add(temp);
            }
        }
        
        ligne.addElement(cell);
        if(debug)
            print("ajoute TEMP0");
        // The rule appended last stands for this cell's column. It carries the row's rule list,
        // the term name or expression as its operation, and the year in force.
        RegleCalculColonne rgc = new RegleCalculColonne();
        rgc.setGenerateur(this);
        rgc.setLigne(ligneRegles);

        //la valeure peut aussi etre une operation
        rgc.setOperation(operation);
        rgc.setExercice(getExercice());
        ligneRegles.add(rgc);
        return cell;
    }

    /**
     * Reads table lines until |FINTABLEAU|, collecting the cells of each data row in a vector and
     * adding all rows to the grid only at the end. It handles three kinds of line: column-rule
     * definitions, data rows whose ';'-separated tokens become cells, and the end marker.
     * ligneRegles is filled alongside each row's cells, with strings for plain cells and span
     * copies and RegleCalculColonne objects for computed ones, and it is handed to column rules as
     * they are evaluated.
     */
    public void parseTableau(DataInputStream dis,HtmlGrid g) throws Exception
    {
        String line;
        Vector tableau = new Vector();
        
        while((line = dis.readLine()) != null)
        {            
            line = line.trim();
            // Blank lines and lines starting with '#' are comments inside a table.
            if(line.length() == 0 || line.startsWith("#"))
            {
                continue;
            }
            
            // If the stream ends before this marker, the collected rows are never added and the
            // grid stays empty.
            if(line.compareTo(FINTABLEAU) == 0)
            {
                //parcourir le vecteur et ajouter les values a la grille
                //pour l'instant on ne gere pas l'heredite des proprietes
                //des lignes aux cellules de la ligne 
                for(int i = 0;i<tableau.size();i++)
                {
                    Vector v = (Vector)tableau.get(i);
                    HtmlRow hr = HtmlRow.getRow();
                    for(int j = 0;j<v.size();j++)
                    {
                        hr.add((HtmlObject)v.get(j));
                    }
                    g.add(hr);
                }
                break;
            }
				else
					if(line.toUpperCase().startsWith(COLONNE))
					{
						//le mettre dans la hastable des regles...
						int i = line.indexOf("<");
						// A column-rule line must carry '<...>' properties. NUMERO is the column
						// the rule fills, VALEUR is its value or expression, and EXERCICE is a
						// year read by getExercice(String). Example: with current year Y,
						// EXERCICE=n-1 makes the rule evaluate against Y-1.
						HtmlProperties hp = HtmlProperties.getProperties(line.substring(i+1,line.indexOf(">")));
						RegleCalculColonne rgc = new RegleCalculColonne();
						int exercice = getExercice(hp.get("EXERCICE"));
						if(debug)
                                                  print("je fixe l'exercice");
						rgc.setExercice(exercice);

						if(debug)
                                                    print(""+exercice);

						//il s'agir soit d'une valeur soit d'une regle de calcul
						rgc.setOperation(hp.get("VALEUR"));
						rgc.setIsCalc(true);
						rgc.setGenerateur(this);
                                                if(debug)
                                                    print("numero "+hp.get("NUMERO"));
						// The rule is stored under the NUMERO text and replaces any earlier rule
						// with the same number.
						regles.put(hp.get("NUMERO"),rgc);
					}
						else
						{
                            // A data row: each ';'-separated token is one column, counted in
                            // tokNumber from 1. StringTokenizer drops empty fields, so ';;' does
                            // not create an empty column; a column is left for its rule, or blank,
                            // with a 'V' token instead.
                            StringTokenizer st = new StringTokenizer(line,fieldSeparator);
                            Vector ligneRegles = new Vector();
                            Vector ligneRegles1 = new Vector();
                            
                            HtmlGrid.getGrid();
            
                            Vector ligne = new Vector();
                            
        			if(debug)
                    				print("initialise toknumber  line "+line);
                            tokNumber = 0;
                                
                            while(st.hasMoreTokens())
                            {
                                String temp = st.nextToken().trim();

                                if(debug)
                                    print("incremente toknumber "+temp);
                                tokNumber += 1 ;
                                
                                //trouver la premiere cellule qui contient
                                //une regle(d'abord par le numero et apres par
                                //le contenu et paranteses rondes)

                                //si y a pas specification de regle ou de
                                //parenteses rondes alors ajouter une 
                                //cellule vide
                                String terme;
                                StringTokenizer st1;
                                // Plain text: a token without a marker that is neither 'V' nor
                                // blank. Without '<', the whole token is the cell text. With
                                // properties, the text comes from VALEUR, and a missing or 'V'
                                // value becomes a non-breaking space; FOND=GRIS greys the cell,
                                // FORMAT=GRAS makes the text bold and COLSPAN spreads the cell
                                // over several columns.
                                if(temp.indexOf(MARQUEUR) == -1 &&
                                   ((temp.toUpperCase().trim().compareTo("V") != 0 &&
                                   temp.toUpperCase().trim().compareTo("") != 0)))
                                {
                                    int i = temp.indexOf("<");
                                    HtmlCell cell = HtmlCell.getCell();
                                    if(i == -1)
                                    {
                                        cell.add(temp);
                                    }
                                    else
                                    {
		      	                HtmlProperties hpr =
                                          HtmlProperties.getProperties(temp.substring(i+1,temp.indexOf(">")));
                                        cell.setProperties(hpr);
                                        String valeure = hpr.get("VALEUR");

                                        if(valeure == null || 
                                           valeure.toUpperCase().trim().compareTo("V") == 0)
                                            valeure = "&nbsp;";
                                     
                                        if(hpr.get("FOND") != null && hpr.get("FOND").toUpperCase().compareTo("GRIS") == 0)
                                        {
                                            //bgcolor="#CCCCCC"
                                            cell.set("BGCOLOR","#CCCCCC");
                                        }

                                        String form = hpr.get("FORMAT");
                                        if(form != null &&
                                           form.toUpperCase().compareTo("GRAS") == 0)
                                        {
                                            Text t = Text.getText(HtmlElement.BOLD,valeure);
                                            cell.add(t);                                            
                                        }
                                        else
                                        {
                                            //sinon
                                            cell.add(valeure);
                                        }

                                        //si le colspan est precise
                                        String cols = hpr.get("COLSPAN");
                                        int ncol = 1;
                                        if(cols != null)
                                        {
                                            ncol = Integer.parseInt(cols.trim());   
                                        }
                                        System.out.println(ncol+" "+temp);
                                        // As in addCell, a span of n moves the column counter by
                                        // n-1 and adds n-1 placeholders to ligneRegles ahead of
                                        // the cell's own entry below.
                                        tokNumber +=  ncol-1;
                                        
                                        //alors ajouter autant de cellules
                                        for(int k = 0;k<ncol-1;k++)
                                        {
                                            ligneRegles.add(temp);
                                        }
                                    }
                                    ligne.addElement(cell);
                                    ligneRegles.add(temp);
                                    continue;
                                }
                                else
                                {
                                    // A token with a marker takes as its term the text before the
                                    // first marker, or the first marked segment when the token
                                    // starts with a marker.
                                    if(temp.toUpperCase().trim().compareTo("V") != 0 && 
                                       temp.toUpperCase().trim().compareTo("") != 0)
                                    {
                                        st1 = new
                                               StringTokenizer(temp.trim(),
                                                               MARQUEUR);
                                        terme = st1.nextToken();
                                        if(debug)
                                          print(" il y a un marqueur "+temp
                                                                  +" "+terme);
                                    }
                                    else
                                    {
                                        // A 'V' or blank token is filled by the column rule
                                        // registered for this column number, if there is one, and
                                        // shows a non-breaking space otherwise. Example: in the
                                        // row 'Label;V;V', the second token looks up regles under
                                        // '2'. The rule's result is displayed as an absolute
                                        // value.
                                        RegleCalculColonne rgc =
                                            ((RegleCalculColonne)regles.get(""+tokNumber));
                                        
                                        if(rgc == null)
                                        {
                                            temp = "&nbsp;";
                                            HtmlCell cell = HtmlCell.getCell();
                                            cell.add(temp);
                                            if(debug)
                                                print("ajoute la cellule");
                                            ligne.add(cell);
                                            if(debug)
                                                print("ajoute TEMP1");
                                            ligneRegles.add(temp);
                                            continue;
                                        }

					// The rule receives this row's list as it stands so far, before its own entry
					// is appended after the evaluation.
					rgc.setLigne(ligneRegles);
                                        ligne.add(getCell(Math.abs(rgc.parseOperation())));
                                        ligneRegles.add(rgc);
                                        //modifier aussi les lignes regles !!!!
                                        continue;
                                    }           

                                }

                                //l'operation peut etre aussi valeure simple
                                if(terme.toUpperCase().startsWith(GRIS))
                                {
                                    // GRIS yields a grey cell with no value; whatever follows the
                                    // term in the token is not read.
                                    ligne.addElement(HtmlCell.getGrayCell());        
                                    if(debug)
                                        print("je continue");
                                    continue;
                                }
                                else
                                    if(terme.toUpperCase().startsWith(VARIABLE))
                                    {
                                        // VAR name|expression: a cached value of the name takes
                                        // precedence. Otherwise the expression after the first
                                        // marker is evaluated and cached under the upper-cased
                                        // name, so later cells and files reuse it. A token with no
                                        // expression after the marker throws
                                        // NoSuchElementException.
                                        String varName =(terme.substring(terme.indexOf(" ")).trim().toUpperCase());
                                        
                                        //chercher la  valeur de la variable
                                        Double doub = (Double) variables.get(varName.toUpperCase());
                                        
                                        double result;
                                        if(doub != null)
                                        {
                                            result = doub.doubleValue();
                                        }
                                        else
                                        {
                                            String operation = st1.nextToken();
                                            result = parseOperation(operation);
                                            putVariable(varName.toUpperCase(),new Double(result));
                                        }
                                        addCell(temp,result,ligne,ligneRegles,varName,tokNumber);
                                    }
                                    else
                                        if(terme.trim().toUpperCase().startsWith(MAX)
                                           || terme.trim().toUpperCase().startsWith(MIN))
                                        {
                                            //il y a une operation simple MAX ou MIN
                                            String operation1 = terme.substring(terme.indexOf(" ")).trim().toUpperCase();
                                            // For MAX x or MIN x, the text after the first space
                                            // is both the cache key and the expression, so the
                                            // unclamped value of x is what gets cached. It is
                                            // clamped for this cell only: MIN keeps negatives and
                                            // gives 0 otherwise, and MAX keeps positives. Example:
                                            // if x is worth -300, MIN x shows -300 and MAX x shows
                                            // 0.
                                            if(debug)
                                                print("minmaxou "+terme+" "+operation1);

                                            //chercher la  valeur de la variable
                                            Double doub = (Double) variables.get(operation1);
                                        
                                            double result;
                                            if(doub != null)
                                            {
                                                result = doub.doubleValue();
                                            }
                                            else
                                            {
                                                result = parseOperation(operation1);
                                                putVariable(operation1.toUpperCase(),new Double(result));
                                            }
                                            if(terme.trim().toUpperCase().startsWith(MIN))
                                            { 
                                                result = (result < 0 ?  result : 0);
                                            }
                                            else
                                            {
                                                result = (result > 0 ?  result : 0);
                                            }
                                            
                                            if(debug)
                                                print("minmaxou "+terme+" "+operation1+" "+result+" "+result);

                                            //ajouter une cellule dans la ligne
                                            //du tableau avec la valeur calculee
                                            addCell(temp,result,ligne,ligneRegles,operation1,tokNumber);
                                        }
                                        else
                                            if(terme.toUpperCase().startsWith(FINLIGNE))
                                            {
                                                // FINLIGNE ends the row at once. Setting the counter
                                                // to nbrecol also skips the padding below, so the
                                                // row keeps only the cells built so far.
                                                tokNumber = nbrecol;
                                                break;
                                            }
                                            else
                                            {
                                                // Any other marked token is text with embedded
                                                // expressions, rendered by the three-argument
                                                // addCell; its return value adds the extra columns
                                                // of a span.
                                                tokNumber += addCell(temp,ligne,ligneRegles);
                                            }                                        
                            }
                            
                            // Pads short rows up to nbrecol. Example: with NBCOLS=5, the row
                            // 'Label;V' ends with the counter at 2, so columns 3, 4 and 5 are
                            // added, each from the rule registered under that number or as a blank
                            // cell.
                            if(nbrecol != 0)
                            {
                                //completer avec autant de cellules qu'il faut pour
                                //avoir nbrecol
                                while(tokNumber < nbrecol)
                                {
                                    tokNumber = tokNumber+1;
                                    if(debug)
                                    print("ajtohnom nbcol "+tokNumber+" "+nbrecol);
                                    RegleCalculColonne rgc =
                                        ((RegleCalculColonne)regles.get(""+tokNumber));
                                    if(rgc == null)
                                    {
                                        String temp = "&nbsp;";
                                        HtmlCell cell = HtmlCell.getCell();
                                        cell.add(temp);
                                        ligne.add(cell);
                                        if(debug)
                                            print("ajoute TEMP2");
                                        ligneRegles.add(temp);
                                        continue;
                                    }
                                    
					rgc.setLigne(ligneRegles);
                                    ligneRegles.add(rgc);
                                    ligne.add(getCell(Math.abs(rgc.parseOperation())));
                                }
                            }
                            
                            if(debug)
                                print("ajoute la ligne");
                            // Rows wait in tableau until |FINTABLEAU|, where all of them are added
                            // to the grid in one pass.
                            tableau.addElement(ligne);
			}
		}
    }
    
	
    /**
     * Renders a text token whose marked parts are expressions and returns the number of extra
     * columns its COLSPAN covers, or 0 without a span. With '<...>' properties, the displayed text
     * is VALEUR rather than the token, so VALEUR must be present because mergeCell is called on
     * it. FORMAT=GRAS places that text in a bold element inside the cell.
     */
    public int addCell(String temp,Vector ligne,Vector ligneRegles) throws Exception, Exception
    {
        int i = temp.indexOf("<");
        HtmlCell cell = HtmlCell.getCell();
        int tokNumber  = 0;
        cell.set("ALIGN","right");        
        String valeur = temp;
        HtmlObject object = cell;
        if(i != -1)
        {
            HtmlProperties hpr =
                HtmlProperties.getProperties(temp
                .substring(i+1,temp.indexOf(">")));
            cell.setProperties(hpr);
            //si le colspan est precise
            String cols = hpr.get("COLSPAN");
            int ncol = 1;
            if(cols != null)
            {
                ncol = Integer.parseInt(cols.trim());             
            }
            System.out.println(ncol+" "+temp);
            tokNumber += ncol-1;

            //alors ajouter autant de cellules
            for(int k = 0;k<ncol-1;k++)
            {
                ligneRegles.add(temp);
            }
            
            valeur = hpr.get("VALEUR");
            
            if(hpr.get("FOND") != null && hpr.get("FOND").toUpperCase().compareTo("GRIS") == 0)
                cell.set("BGCOLOR","#CCCCCC");
            
            String form = hpr.get("FORMAT");
            if(form != null &&
               form.toUpperCase().compareTo("GRAS") == 0)
            {
                Text t = Text.getText(HtmlElement.BOLD,"");
                object = t;
                cell.add(t);
            }
        }
        
        ligne.addElement(cell);
        //pour que la synchronisation soit faite en faisant
        //le maximum
        ligneRegles.add(temp);
        ((HtmlElement)object).add(mergeCell(valeur));
         return tokNumber;
    }            

    /**
     * Replaces each segment between a pair of markers with its value and copies the rest as it is;
     * a value of 'v' alone gives a non-breaking space. The tokenizer also returns the markers, and
     * each one toggles between text and expression, so a final unmatched marker makes the rest of
     * the string an expression. Example: 'Total |60+61|' gives 'Total ' followed by the formatted
     * sum of getValeur for 60 and 61, and that sum is cached under '60+61'.
     */
    public String mergeCell(String valeur) throws Exception
    {
        
        if(valeur.trim().toLowerCase().compareTo("v") == 0)
            return "&nbsp;";

        StringTokenizer st = new StringTokenizer(valeur,MARQUEUR,true);
        StringBuffer bf = new StringBuffer(valeur.length());
        String ttok;
        boolean intok = false;
        ttok = null;
        while(st.hasMoreTokens())
        {
            String token = st.nextToken();
            String token1 = token.toLowerCase().trim();
            if(token1.compareTo(MARQUEUR) == 0)
            {
                intok = !intok;
                continue;
            }

            
            if(!intok)
            {
                bf.append(token);
                continue;
            }

            // VAR, MIN and MAX segments keep only the text after the first space, and MIN and MAX
            // show that value without clamping. Any other segment is used whole, lower-cased, as
            // both expression and cache key.
            String varName = "";
            
            if(token1.toUpperCase().startsWith("VAR")||
               token1.toUpperCase().startsWith(MIN)||
               token1.toUpperCase().startsWith(MAX))
            {
                varName =(token1.substring(token1.indexOf(" ")).trim().toUpperCase());
            }
            else
            {
                varName =  token1;
            }
            
            //chercher la  valeur de la variable
            Double doub = (Double) variables.get(varName.toUpperCase());
            double result;
            if(doub != null)
            {
                result = doub.doubleValue();
            }
            else
            {
                result = parseOperation(varName);
                putVariable(varName.toUpperCase(),new Double(result));
            }
            // The magnitude is formatted and a leading '-' is added for negatives, the same
            // convention as in the five-argument addCell.
            String debut = ArrondiDouble.format(Math.abs(result));
            if(result < 0)
                debut = "-"+debut;
            bf.append(debut);
        }
        return bf.toString();
    }


	public void buildTableau(String temp,HtmlGrid g,int tokNumber)
		throws Exception
	{
	}
    
    /**
     * Evaluates an expression for the year held in the exercice field. The EXE keywords are tested
     * first because CREDIT and DEBIT are their prefixes; each keyword passes the text after the
     * first space to its variant. Otherwise terms joined by '+' and '-' are combined left to right
     * through getValeur. Example: '60+61-609' is getValeur('60') + getValeur('61') -
     * getValeur('609'). An empty expression throws NoSuchElementException at the first nextToken.
     */
    public double parseOperation(String operation) throws Exception
    {
        StringTokenizer st = new StringTokenizer(operation.trim(),PLUS+MOINS,true);
        if(debug)
            print("parse operation "+operation);
        
        if(operation.toUpperCase().startsWith(CREDITEXE))
        {
            return parseOperationCreditExe(operation.substring(operation.indexOf(" ")+1),true);
        }

        if(operation.toUpperCase().startsWith(DEBITEXE))
        {
            return parseOperationCreditExe(operation.substring(operation.indexOf(" ")+1),false);
        }

        if(operation.toUpperCase().startsWith(CREDIT))
        {
            return parseOperationCredit(operation.substring(operation.indexOf(" ")+1),true);
        }

        if(operation.toUpperCase().startsWith(DEBIT))
        {            
            return parseOperationCredit(operation.substring(operation.indexOf(" ")+1),false);
        }
        
        
        double result = 0.0D;
        // The signs come back as tokens, and each sign consumes the term that follows it. A term
        // with no sign before it, the first one included, is added, so a leading '-' subtracts the
        // first term.
        do
        {
            operation = st.nextToken();
            if(operation.compareTo(PLUS) == 0)
            {
                result += getValeur(exercice,(st.nextToken().trim()));
            }
            else
                if(operation.compareTo(MOINS) == 0)
                {
                    result -= getValeur(exercice,st.nextToken().trim());                    
                }
                else
                {
                    result += getValeur(exercice,operation);
                }
        }while (st.hasMoreTokens());
        if(debug)
            print("parse operation "+operation+" "+result);
        return result;
    }    

    /**
     * The same evaluation as parseOperation, except that each uncached term is read by
     * getSoldeCredit. That method sums only the accounts whose balance is on the credit side when
     * credit is true, or on the debit side when it is false.
     */
    public double parseOperationCredit(String operation,boolean credit) throws Exception
    {
        StringTokenizer st = new StringTokenizer(operation,PLUS+MOINS,true);
        if(debug)
            print("parseoperationcredit "+operation);
        
        
        double result = 0.0D;
        do
        {
            operation = st.nextToken();
            if(operation.compareTo(PLUS) == 0)
            {
                result += getValeurCredit(exercice,(st.nextToken().trim()),credit);
            }
            else
                if(operation.compareTo(MOINS) == 0)
                {
                    result -= getValeurCredit(exercice,st.nextToken().trim(),credit);                    
                }
                else
                {
                    result += getValeurCredit(exercice,operation,credit);
                }
        }while (st.hasMoreTokens());
        if(debug)
            print("parse operation "+operation+" "+result);
        return result;
    }

    /**
     * The same evaluation again, except that each uncached term is taken from getMouvementExe: the
     * year's total credit or debit movements for the account prefix.
     */
    public double parseOperationCreditExe(String operation,boolean credit) throws Exception
    {
        StringTokenizer st = new StringTokenizer(operation,PLUS+MOINS,true);
        if(debug)
            print("parseoperationcreditexe "+operation);
        
        
        double result = 0.0D;
        do
        {
            operation = st.nextToken();
            if(operation.compareTo(PLUS) == 0)
            {
                result += getValeurCreditExe(exercice,(st.nextToken().trim()),credit);
            }
            else
                if(operation.compareTo(MOINS) == 0)
                {
                    result -= getValeurCreditExe(exercice,st.nextToken().trim(),credit);                    
                }
                else
                {
                    result += getValeurCreditExe(exercice,operation,credit);
                }
        }while (st.hasMoreTokens());
        if(debug)
            print("parse operation "+operation+" "+result);
        return result;
    }

    /**
     * For one year, deletes the balance rows of every imputation that is a strict prefix of
     * another imputation of that year, so only the most detailed accounts remain. Example: with
     * 401 and 4011, the search for '401%' greater than '401' finds 4011, so the rows for 401 are
     * deleted; 4011 is kept unless a longer code such as 40111 exists.
     */
    public void supprimeDoublonsBalance(String annee) throws Exception
    {
        if(lfm == null)
            return;
        
        Thread.dumpStack();
        String queryImput = "select imputation from balance where annee_exercice=?";

        if(debug)
            print("query imput "+queryImput);
        PreparedStatement pimput =
            lfm.getDatabase().createPreparedStatement(queryImput);
        pimput.setString(1,annee);
        ResultSet rs = pimput.executeQuery();
        updateBalanceDoublonQuery = "delete from balance where imputation=?"
            +" and  annee_exercice=?";

        if(debug)
        {
            print("query update "+updateBalanceDoublonQuery);
        }
        //extraire les imputations
        Vector imputations = new Vector();
        while(rs.next())
        {
            imputations.add((rs.getString("imputation").trim()));
        }
        rs.close();
        // The year is bound once on both statements; only the imputation changes from one check or
        // deletion to the next.
        PreparedStatement psupdate =
            lfm.getDatabase().createPreparedStatement(updateBalanceDoublonQuery);
        psupdate.setString(2,annee);
        String elimineDoublon =
            "select * from balance where imputation like ? and imputation>?"+
            " and annee_exercice=?";
        PreparedStatement ps =  lfm.getDatabase().createPreparedStatement(elimineDoublon);
        ps.setString(3,annee);
        if(debug)
            print("elimine doublon "+elimineDoublon);
        for(int i = 0;i<imputations.size();i++)
        {
            String param = (String) imputations.get(i);
            ps.setString(1,param+"%");
            ps.setString(2,param);
            rs = ps.executeQuery();
            if(debug)
                print("cherche doublon "+param);
            if(rs.next())
            {
                rs.close();
                if(debug)
                    print("trouve doublon "+param);
                psupdate.setString(1,param);
                psupdate.executeUpdate();
            }
            else
                rs.close();
        }
        psupdate.close();
        ps.close();        
    }
  
    /**
     * Resolves a single term. A cached value comes first, then an application parameter of that
     * name when it is non-empty and numeric, then the balance total for the account prefix from
     * getSolde. Errors while reading or parsing the parameter are printed and the balance is used
     * instead. Nothing is cached here; callers cache the whole expression they evaluated.
     */
    public double getValeur(int exercice,String variable) throws Exception
    {
        //maintenir une liste de valeurs des variables deja calculees
        Double d = (Double) variables.get(variable.toUpperCase());

        if(d == null)
        {
            try
            {
                String val = ap.getParameter(variable);
               
                if(!lfm.estVide(val))
                {
                    if(debug)
                        print("parametre "+variable+" "+val);
                    return Double.valueOf(val.trim()).doubleValue();
                }
            }
            catch(Exception ignore)
            {
                //tant pis
                ignore.printStackTrace();
            }
            //trouver le cumul parmi les imputations balances pour les comptes
            //dont l'imputation commence par la variable
            return getSolde(exercice,variable,true);
        }
        return d.doubleValue();
    }    
    
    /**
     * Returns the cached value or the result of getSoldeCredit; application parameters are not
     * consulted on this path.
     */
    public double getValeurCredit(int exercice,String variable,boolean credit) throws Exception
    {
        //maintenir une liste de valeurs des variables deja calculees
        Double d = (Double) variables.get(variable.toUpperCase());

        if(d == null)
        {
            return getSoldeCredit(exercice,variable,credit);
        }
        
        return d.doubleValue();
    }

    /**
     * Returns the cached value or the result of getMouvementExe; as with getValeurCredit,
     * parameters are skipped.
     */
    public double getValeurCreditExe(int exercice,String variable,boolean credit) throws Exception
    {
        //maintenir une liste de valeurs des variables deja calculees
        Double d = (Double) variables.get(variable.toUpperCase());

        if(d == null)
        {
            return getMouvementExe(exercice,variable,credit);
        }
        
        return d.doubleValue();
    }

    
    /**
     * Stores the value under the key exactly as given, so callers upper-case names to match the
     * upper-cased lookups. In debug mode, storing one particular key also prints a stack trace.
     */
    public void putVariable(String varName,Double value)
    {

        if(debug)
        {
          if(varName.toUpperCase().compareTo("AIB11") == 0)
          {
				Thread.dumpStack();
				if(debug)
                    print("AIB11 "+value);
          }
        }
        variables.put(varName,value);
    }

    /**
     * Evaluates a |CALCUL| block up to |FINCALCUL| and only caches results for later cells and
     * files; nothing is displayed. Each ';'-separated token with a marker reads 'TERM|expression',
     * and tokens without a marker are skipped. A name already cached or present as a parameter is
     * left alone, so the first definition in a run takes effect. An E line sets the year for the
     * expressions after it, and because the field persists, also for templates parsed later in the
     * run.
     */
    public void parseCalcul(DataInputStream dis) throws Exception
    {
        String line;
        Vector tableau = new Vector();
        
        while((line = dis.readLine()) != null)
        {            
            line = line.trim();
            if(line.startsWith("#"))
            {
                continue;
            }
            
            if(line.compareTo(FINCALCUL) == 0)
            {
                break;
            }

            //prendre l'argument
            //si l'argument est une variable et qu'elle a deja ete calculee
            //faire une nouvelle assignation sinon lancer la procedure
            StringTokenizer st = new StringTokenizer(line,fieldSeparator);
            Vector ligne = new Vector();
            while(st.hasMoreTokens())
            {
                String temp = st.nextToken();

                if(temp.indexOf(MARQUEUR) == -1)
                {
                    continue;
                }

                //le token est un calcul
                StringTokenizer st1 = new StringTokenizer(temp,MARQUEUR);

                String terme = st1.nextToken();
                if(debug)
                    print("terme "+terme);
                

                // VAR name|expression is evaluated with parseOperation. A parameter with that name
                // only causes the calculation to be skipped and is not stored, and a non-numeric
                // parameter makes Double.valueOf throw NumberFormatException out of this method.
                if(terme.toUpperCase().startsWith(VARIABLE))
                {
                    String varName =(terme.substring(terme.indexOf(" ")).trim().toUpperCase());
                    //chercher la  valeur de la variable
                    Double doub = (Double) variables.get(varName.toUpperCase());
                    if(debug)
                        print("Variable "+varName);
                    if(doub == null)
                    {
                        String td = ap.getParameter(varName);
                        if(debug)
                            print("Variable1 "+varName);
                        if(td != null)
                        {
                            doub = 
                                Double.valueOf(td.trim()); 
                        }
                    }
                    if(debug)
                        print("Variable2 "+varName);                    
                    if(doub != null)
                        continue;

                    if(debug)
                        print("Variable3 "+varName);
                    
                    String operation1 = st1.nextToken();
                    double result = parseOperation(operation1);
                    putVariable(varName.toUpperCase(),new Double(result));

                    if(debug)
                        print("Variable "+varName+" "+operation1+" "+result);
                }
                else
                {
                    // CREDIT name|expression (excluding CREDITEXE, which shares the prefix) sums
                    // credit-side balances through parseOperationCredit and caches the result
                    // under the name.
                    if(terme.toUpperCase().startsWith(CREDIT) && !terme.toUpperCase().startsWith(CREDITEXE))
                    {
                        String varName = terme.substring(terme.indexOf(" ")).trim().toUpperCase();
                        //chercher la  valeur de la variable
                        Double doub = (Double) variables.get(varName.toUpperCase());
                        if(doub == null)
                        {
                            String td = ap.getParameter(varName);
                            if(td != null)
                            {
                                doub = 
                                    Double.valueOf(td.trim()); 
                            }
                        }
                        if(doub != null)
                            continue;
                    
                        String operation1 = st1.nextToken();
                        
                        double result = parseOperationCredit(operation1,true);
                        putVariable(varName.toUpperCase(),new Double(result));

                        if(debug)
                            print("Variable "+varName+" "+operation1+" "+result);
                    }
                    else                    
                        if(terme.toUpperCase().startsWith(DEBIT) && !terme.toUpperCase().startsWith(DEBITEXE))
                        {
                            // DEBIT name|expression works the same way with debit-side balances,
                            // excluding DEBITEXE.
                            String varName = terme.substring(terme.indexOf(" ")).trim().toUpperCase();
                                    //chercher la  valeur de la variable
                            Double doub = (Double) variables.get(varName.toUpperCase());
                            if(doub == null)
                            {
                                String td = ap.getParameter(varName);
                                if(td != null)
                                {
                                    doub = 
                                        Double.valueOf(td.trim()); 
                                }
                            }
                            if(doub != null)
                                continue;
                    
                            String operation1 = st1.nextToken();
                        
                            double result = parseOperationCredit(operation1,false);
                            putVariable(varName.toUpperCase(),new Double(result));

                            if(debug)
                                print("Variable "+varName+" "+operation1+" "+result);
                        }
						else                    
                        if(terme.toUpperCase().startsWith(DEBITEXE))
                        {
                            // DEBITEXE and CREDITEXE results are cached under the keyword joined
                            // to the name, for example 'DEBITEXEX' for 'DEBITEXE X', while the
                            // parameter check uses the bare name.
                            String varName = terme.substring(terme.indexOf(" ")).trim().toUpperCase();
                                    //chercher la  valeur de la variable
                            Double doub = (Double) variables.get(DEBITEXE+varName.toUpperCase());
                            if(doub == null)
                            {
                                String td = ap.getParameter(varName);
                                if(td != null)
                                {
                                    doub = 
                                        Double.valueOf(td.trim()); 
                                }
                            }
                            if(doub != null)
                                continue;
                    
                            String operation1 = st1.nextToken();
                        
                            double result = parseOperationCreditExe(operation1,false);
                            putVariable(DEBITEXE+varName.toUpperCase(),new Double(result));

                            if(debug)
                                print("Variable "+varName+" "+operation1+" "+result);
                        }
						else                    
                        if(terme.toUpperCase().startsWith(CREDITEXE))
                        {
                            String varName = terme.substring(terme.indexOf(" ")).trim().toUpperCase();
                                    //chercher la  valeur de la variable
                            Double doub = (Double) variables.get(CREDITEXE+varName.toUpperCase());
                            if(doub == null)
                            {
                                String td = ap.getParameter(varName);
                                if(td != null)
                                {
                                    doub = 
                                        Double.valueOf(td.trim()); 
                                }
                            }
                            if(doub != null)
                                continue;
                    
                            String operation1 = st1.nextToken();
                        
                            double result = parseOperationCreditExe(operation1,true);
                            putVariable(CREDITEXE+varName.toUpperCase(),new Double(result));

                            if(debug)
                                print("Variable "+varName+" "+operation1+" "+result);
                        }
                    else                    
                    if(terme.toUpperCase().trim().equalsIgnoreCase(EXERCICE))
                    {
						//fixer l'exercice
						String exo = st1.nextToken();
                                                if(debug)
							 print(" fixe l'exercice "+exo);
						// Sets the year for the calculations that follow. Example: 'E|n-1' with
						// current year Y moves balance lookups to Y-1 until another E line or a
						// new run resets it.
						exercice = getExercice(exo);
                                                if(debug)
                                                  print(""+exercice);
                    }
                    else
                        if(terme.toUpperCase().startsWith(MIN))
                        {
                            
                            // MIN x caches the lower of x's value and 0 under 'MIN' joined to the
                            // upper-cased x, for example 'MINX'; MAX below caches the higher of
                            // x's value and 0 under 'MAXX'. Example: if x is worth 250, MIN stores
                            // 0 and MAX stores 250. x is looked up through getValeur as a single
                            // term, not as an expression.
                            String operation1 = terme.substring(terme.trim().indexOf(" ")).trim();
                            double value = getValeur(exercice,operation1);
                            value = (value < 0 ?  value : 0);
                            putVariable(MIN+operation1.trim().toUpperCase(),new Double(value));
                        }
                        else
                            if(terme.toUpperCase().startsWith(MAX))
                            {
                                String operation1 = terme.substring(terme.trim().indexOf(" ")).trim();
                                double value = getValeur(exercice,operation1);
                                value = (value > 0 ?  value : 0);
                                putVariable(MAX+operation1.trim().toUpperCase(),new Double(value));
                            }
                }
                
            }
        }
    }    

	/**
	 * Turns year text into an absolute year based on exerciceCourant. 'n' gives the current year;
	 * text containing '-' or '+' gives the current year minus or plus the number after the first
	 * such sign; '0' gives 0. The checks run in order and the last match wins, and any other text
	 * yields 0. Example: with current year Y, 'n-2' gives Y-2 and 'n+1' gives Y+1.
	 */
	public int getExercice(String exercice) throws Exception
	{
		int e = 0;
		if(exercice.toLowerCase().compareTo("n") == 0)
			e = getExerciceCourant();
		int i = exercice.indexOf("-");
		if(i != -1)
		{
			e = getExerciceCourant() - Integer.parseInt(exercice.substring(i+1).trim());
		}

		
		i = exercice.indexOf("+");
		if(i != -1)
			e = getExerciceCourant() + Integer.parseInt(exercice.substring(i+1).trim());
		if(exercice.toLowerCase().compareTo("0") == 0)
			return 0;
		return e;
	}
	/**
	 * Year used by every balance query. It is set by setExercice and by E lines in calculation
	 * blocks, and it is copied into the column rules that addCell creates.
	 */
	private int exercice = 2004;
    
    /**
     * Built on the first call to getSolde and kept for later calls.
     */
    String querySolde;
    PreparedStatement pSoldeCreditOuverture;
    PreparedStatement pSoldeCreditCloture;
    PreparedStatement pSoldeDebitOuverture;
    PreparedStatement pSoldeDebitCloture;

    /**
     * Returns the absolute balance of all accounts whose imputation starts with variable. The
     * year's closing columns are tried first; if there is no row or the result is zero, the next
     * year's opening columns are used, also as an absolute value. Example: closing credit 500 and
     * closing debit 800 give 300. The module comes from FindModuleProvider, not from the lfm
     * field.
     */
    public double getSolde(int exercice,String variable, boolean b)
        throws Exception
    {

        LocalFindModule lfm =
            (LocalFindModule)FindModuleProvider.getFindModule();
        Database db = lfm.getDatabase();
       
        if(querySolde == null)
        {
            // Columns are read back by position in the order given to CumulDataSet: 1 and 2 are
            // the opening credit and debit, 3 and 4 the closing credit and debit.
            querySolde = "select "+CumulDataSet.getCumulQuery(new String[]{"credit_ouverture","debit_ouverture","credit_cloture","debit_cloture"})+" from balance where "+"imputation"+" like ? and "+"annee_exercice"+"=?"; 
            System.out.println("querysolde "+querySolde +" "+exercice+" "+variable)                               ;
        }

        if(psolde == null)
        {
            psolde = db.createPreparedStatement(querySolde);
        }

        // The trailing '%' turns the term into a prefix, so '60' covers 601, 6061 and any other
        // imputation starting with 60.
        psolde.setString(1,variable.trim()+"%");
        psolde.setString(2,""+(exercice));
        ResultSet rs = psolde.executeQuery();
        double value = 0.0D;
        if(rs.next())
        {
            value = rs.getDouble(3)-rs.getDouble(4);
            rs.close();
            double solde = (value >= 0 ?  value : -value);
            if(debug)
                print(variable+" "+solde);
            if(solde != 0)
                return solde;
        }
        rs.close();
        
        String anexo = ""+(1+exercice);
        if(debug)
            print("anexo+var"+anexo+" "+variable.trim()+"%");
        // The fallback rebinds only the year to the next one and keeps the prefix bound above.
        psolde.setString(2,anexo);
        rs = psolde.executeQuery();
        if(rs.next())
        {
            value = rs.getDouble(1)-rs.getDouble(2);
            rs.close();
            double solde = (value >= 0 ?  value : - value);
            if(debug)
                print(variable+" "+solde);
            return solde;
        }
        else
            if(debug)
                print(variable+" "+0);
        
        return 0.0D;
    }

    /**
     * Row filters by side: cc and dc keep accounts whose closing balance is on the credit or the
     * debit side, and co and do do the same on the opening columns.
     */
    String querySoldecc = "select * from balance where imputation like ? and annee_exercice=?"+
                                   " and credit_cloture>debit_cloture";
    String querySoldedc = "select * from balance where imputation like ? and annee_exercice=?"+
                                   " and credit_cloture<debit_cloture";
    String querySoldeco = "select * from balance where imputation like ? and annee_exercice=?"+
                                   " and credit_ouverture>debit_ouverture";
    String querySoldedo = "select * from balance where imputation like ? and annee_exercice=?"+
                                   " and credit_ouverture<debit_ouverture";

    
    /**
     * Sums balances over the accounts of one side only, so accounts on the other side do not
     * reduce the result. For credit, it adds closing credit minus debit over credit-side accounts;
     * for debit, it adds closing debit minus credit over debit-side accounts. If the year has no
     * such account, the next year's opening columns are used the same way, and 0 is returned if
     * neither year has one. Example: 4011 (credit 100, debit 40) and 4012 (credit 10, debit 50)
     * give 60 for credit on '401' and 40 for debit.
     */
    public double getSoldeCredit(int exercice,String variable,boolean credit)
        throws Exception
    {
        LocalFindModule lfm =
            (LocalFindModule)FindModuleProvider.getFindModule();

        if(debug)            
            print("getsoldecredit "+variable);
        Database db = lfm.getDatabase();
        
        // The four statements are prepared together on first use and reused afterwards.
        if(pSoldeCreditCloture == null)
        {
            pSoldeCreditCloture = db.createPreparedStatement(querySoldecc);
            pSoldeCreditOuverture = db.createPreparedStatement(querySoldeco);
            pSoldeDebitCloture = db.createPreparedStatement(querySoldedc);
            pSoldeDebitOuverture = db.createPreparedStatement(querySoldedo);
        }

        PreparedStatement  pSoldeCourant =  pSoldeCreditCloture;

        if(!credit)
            pSoldeCourant = pSoldeDebitCloture;
        
        pSoldeCourant.setString(1,variable.trim()+"%");
        pSoldeCourant.setString(2,""+exercice);
        ResultSet rs = pSoldeCourant.executeQuery();
        double value = 0.0D;
        if(rs.next())
        {           
            if(debug)            
                print("getsoldecreditnext "+variable);
            do
            {
                double diff =  rs.getDouble("credit_cloture")-rs.getDouble("debit_cloture");
                if(credit)
                    value += diff;
                else
                    value -= diff;
            }while(rs.next());
            rs.close();
            if(debug)            
                print("getsoldecreditnext "+value);
            return value;          
        }
        else
        {
            rs.close();
            pSoldeCourant = pSoldeCreditOuverture;
            if(!credit)
                pSoldeCourant = pSoldeDebitOuverture;
            
            pSoldeCourant.setString(1,variable.trim()+"%");
            pSoldeCourant.setString(2,""+(1+exercice));
            rs = pSoldeCourant.executeQuery();
            if(rs.next())
            {
                do
                {
                    double diff = rs.getDouble("credit_ouverture")-rs.getDouble("debit_ouverture");
                    
                    if(credit)
                        value += diff;
                    else
                        value -= diff;
                }while(rs.next());
                rs.close();
                return value;                
            }
            else
                return 0.0D;
        }
    }

    PreparedStatement pMouvement;
    
    /**
     * Returns the year's total credit movements (credit true) or debit movements over the accounts
     * starting with variable. Column 1 holds the credit total and column 2 the debit total, in the
     * order given to CumulDataSet. The result is 0 when the query returns no row, and unlike
     * getSolde there is no fallback to another year.
     */
    public double getMouvementExe(int exercice,String variable,boolean credit)
        throws Exception
    {
        LocalFindModule lfm =
            (LocalFindModule)FindModuleProvider.getFindModule();

        if(debug)            
            print("getMOUVENTEXE "+variable);
        
        Database db = lfm.getDatabase();

        if(pMouvement == null)
        {
            String selection =
                "select "+CumulDataSet.getCumulQuery(new String[]{"credit","debit"})+
                " from balance where imputation like ? and "+
                "annee_exercice"+"=?";

            pMouvement =  lfm.getDatabase().createPreparedStatement(selection);
        }

        double result = 0.0D;
		pMouvement.setString(1,variable.trim()+"%");
		pMouvement.setString(2,""+exercice);
		ResultSet rs = pMouvement.executeQuery();
        if(rs.next())
        {
            result = credit ? rs.getDouble(1) : rs.getDouble(2);
        }
        rs.close();
        
        if(debug)            
            print("getMOUVENTEXE "+variable+" "+result);

        return result;
    }

    public void setExercice(int newExercice)
    {
        exercice = newExercice;
    }
	
    /**
     * Returns a right-aligned formatted number. The value is shown as given; the callers in
     * parseTableau pass its absolute value.
     */
    public HtmlCell getCell(double d)
    {
      HtmlCell cell = HtmlCell.getCell();
      cell.set("ALIGN","right");
      
      cell.add(ArrondiDouble.format(d));
      return cell;
    }

    public int getExercice()
    {
      return exercice;
    }

	/**
	 * Builds every template named in the first line of dsfnormal/etatsbalance.txt under the
	 * working directory, given as comma-separated file names relative to that folder. Both years
	 * are set before the first file, and one new output folder is shared by all pages of the run.
	 * Files are parsed in list order, so a template can use values computed by the ones before it.
	 * A failing file is printed and the next one still runs, while an unreadable list shows an
	 * error dialog and stops the run.
	 */
	public void generateReports(LocalFindModule lfm,int annee)
	{
		//recuperer la liste des etats a generer...
		// values kept from an earlier run (another year) are computed again
		variables.clear();
		setExercice(annee);
		//mettre l'exercice courant
		setExerciceCourant(annee);
		String cheminetats = "."+System.getProperty("file.separator")+
			  "dsfnormal"+System.getProperty("file.separator");

	  dsfDir = "."+System.getProperty("file.separator")
			+"dsf"+System.currentTimeMillis()
				+System.getProperty("file.separator");

	  String etatsBalance = cheminetats+"etatsbalance.txt";
	  String l = null;
	  try
	  {
			DataInputStream  dis = new DataInputStream(new FileInputStream(etatsBalance));
			l = dis.readLine();
			dis.close();
	  }
	  catch(Exception exp)
	  {
			exp.printStackTrace();
			Messager.messageDlg("Erreur!",exp.getMessage(),1);
      return;
	  }

	  // Names are split on commas and trimmed, so a space after a comma is accepted.
	  StringTokenizer st = new StringTokenizer(l,",");
	  while(st.hasMoreTokens())
	  {
      try
      {
          this.parse(cheminetats+st.nextToken().trim());
			}
      catch(Exception exp)
      {
					exp.printStackTrace();
      }
		}
    
	}

    /**
     * The default is true, so each step prints progress to standard output unless setDebug(false)
     * is called.
     */
    private boolean debug = true;

    /**
     * Starts the memory manager, opens a data module on a MySQL database through its JDBC driver,
     * and builds every listed template for a fixed year; any failure is printed.
     */
    public static void main(String[] args)
    {
        try
        {
            MemoryManager mm = new MemoryManager();
            mm.start();
            
            LocalFindModule lfm =  MainDataModule.getDataModule("jdbc:mysql://db.example/bdcompta?user=USER&password=PASSWORD","","","com.mysql.jdbc.Driver");

            
            GenerateurEtats ge = new  GenerateurEtats(lfm);

            ge.generateReports(lfm,2005);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return;
        }
    }

    public void setDebug(boolean newDebug)
    {
        debug = newDebug;
    }

    public boolean isDebug()
    {
        return debug;
    }

    /**
     * Reference year for year text read by getExercice. It is set to the year chosen at launch,
     * and unlike exercice it is not changed by E lines.
     */
    private int exerciceCourant;
	public void setExerciceCourant(int newExerciceCourant)
	{
            exerciceCourant = newExerciceCourant;
	}
	public int getExerciceCourant()
	{
            return exerciceCourant;
	}

    /**
     * Output folder for generated pages. generateReports sets a new one for each run, and parse
     * sets one only when none exists yet, so later single-file runs on this instance write into
     * the same folder.
     */
    String dsfDir;
}
