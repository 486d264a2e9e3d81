/*
 * Wraps the document table as category 71 on top of SimpleDataSet, with '-1' as the empty
 * criterion. Both constructors register five processes once per category in the find module: disk
 * indexing, folder differencing, document viewing, advanced search and image conversion. They then
 * swap the inherited edit listener for a DocumentEditListener, which fills in file size, date and
 * name before rows are saved. The inner processes share the outer fm field and fetch the shared
 * find module whenever it is null.
 */
package patrimoine.annuaire;

import InterGest.util.Messager;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnChangeAdapter;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.Variant;
import com.mdalsoft.ged.ConvertisseurImage;

import java.awt.event.ActionEvent;

import megasoft.search.Categorie;
import megasoft.search.FindModuleProvider;
import megasoft.search.LocalFindModule;
import megasoft.search.Reporter;
import megasoft.security.SecureActionListener;
import megasoft.util.DistributedKeyProvider;
import megasoft.util.PathFieldControl;
import megasoft.util.SimpleDataSet;
import megasoft.util.Traitement;
import megasoft.util.TraitementAdapter;
import megasoft.util.ui.ParametersFrame;

import patrimoine.filemanagement.FileDifferenciator;
import patrimoine.outils.FileIndexer;

public class DocumentDataSet
    extends SimpleDataSet
{

    /**
     * The inherited edit listener is removed first so that only DocumentEditListener handles
     * edits. It still delegates to UpdaterEditListener for key handling.
     */
    private void myJbInit() throws Exception
    {
            removeEditListener(getEditListener());
            addEditListener(new DocumentEditListener(new DistributedKeyProvider(CODE_CATEGORIE),fm,CODE_CATEGORIE));
    }

    public static final int CODE_CATEGORIE = 71; //the id of category

    public DocumentDataSet()
    {
         // No find module is passed in, so fm may be null until the lookup below.
         super("document",CODE_CATEGORIE,"'-1'");
         setCodeCategorie(CODE_CATEGORIE);
        try
        {


            Categorie c = Categorie.get(CODE_CATEGORIE);
            String ccat = String.valueOf(CODE_CATEGORIE);
            if(fm==null) fm =(LocalFindModule)FindModuleProvider.
				         getFindModule();

		// Building the differencer reads resource values and can fail; in that case the failure is
		// printed and a null entry goes into the process array.
		DifferentieurListener diff = null;
			try
			{
				diff = new DifferentieurListener();
			}
			catch(Exception exp)
			{
				exp.printStackTrace();
			}

            // Processes are only registered when the module holds no dataset under "71", so later
            // instances do not duplicate them.
            if (!fm.hasDataSet(ccat)) {
                fm.setProcesses(new Traitement[]{new IndexeurListener(),diff,new Lecteur(),new RechercheAvancee( fm), new ConvertisseurImage(fm)},
                                ccat);
            }
            myJbInit();
        }
        catch (Exception exp)
        {
            exp.printStackTrace();
        }
    }


    public DocumentDataSet(LocalFindModule lfm)
    {
        // Here the given module is used both for the superclass and for each registered process.
        super(lfm,"document", CODE_CATEGORIE, "'-1'");
        fm = lfm;
        try
        {   setCodeCategorie(CODE_CATEGORIE);

            Categorie c = Categorie.get(CODE_CATEGORIE);
            String ccat = String.valueOf(CODE_CATEGORIE);
             DifferentieurListener diff = null;
			try
			{
				diff = new DifferentieurListener();
			}
			catch(Exception exp)
			{
				exp.printStackTrace();
			}

            if (!fm.hasDataSet(ccat)) {
                // The diff built above is registered, null if building it failed.
                lfm.setProcesses(new Traitement[]{new IndexeurListener(),diff,new Lecteur(),new RechercheAvancee(lfm),new ConvertisseurImage(lfm)},
                                String.valueOf(c.getCode()));
            }
            myJbInit();
        }
        catch (Exception exp)
        {
            exp.printStackTrace();
        }
    }

	/**
	 * The indexer and the parameter frame are created on first use and reused afterwards. The six
	 * frame fields are, in order: support code, folder path, depth, index type, archive and
	 * loading.
	 */
	class IndexeurListener
	extends SecureActionListener
	{
		ParametersFrame pf;
		FileIndexer fi;
		IndexeurListener()
		{
			setLibelle("Indexer un disque");
			setDescription("Permet de construire un index sur tous les fichiers d'un disque dur  ou d'un cd rom en vue d'archivage.");
		}

		public void doAction(ActionEvent e)
		{
			try
			{
				if(fm==null) fm = (LocalFindModule)FindModuleProvider.getFindModule();

				if(fi==null)fi = new FileIndexer(fm);
				if(pf==null)
				{
					String mess = " inscrivez le code du support (numero cd ou disque ) à indexer, puis le chemin complet du dossier ou du fichier à indexer, puis la profondeur d'indexation (nombre de niveaux auquels il faut descendre dans le dossier, si les fichiers indexés seront ensuite mis dans une archive (zip, jar, backup), spécifier le nom de l'archive, spécifiez 1 comme type d'index s'il faut refaire tout l'index du support et 2 sinon.  Mettez 1 dans la zone chargement si vous voulez charger les fichiers, et laissez la vide si vous souhaitez juste indexer ";
					pf = new ParametersFrame("Paramètres",
											 mess,
											 new String[]{"Code Support",
											 "Chemin Dossier", "Profondeur", "TypeIndex","Archive","Chargement"},
											 this);
				}

				// Every time the frame is shown, depth and index type are reset to 1 and archive
				// to "non", overwriting earlier input.
				pf.set(2,"1");
				pf.set(4,"non");
				pf.set(3,""+1);
				pf.show();
				}
				catch(Exception exp)
				{
					exp.printStackTrace();
				}

		}

		public void okPerformed(ActionEvent e)
		{

			try
			{  String champchargement = pf.get(5);
									if(champchargement==null)
									{
										champchargement="";
									}
									if(champchargement.trim().equals("1"))
									{  champchargement ="chemin_upload_fichier";
										fi.tableDoc = "document";
									}
									else
									{champchargement="chemin_fichier";
									fi.tableDoc = "documentindexe";
									}
									fi.champChemin=champchargement;
				// A depth or type that is not a whole number throws NumberFormatException, which
				// is reported and closes the frame.
				fi.indexer(pf.get(0),
						   pf.get(1),
						   Integer.parseInt(pf.get(2).trim()),
						   Integer.parseInt(pf.get(3).trim()),
						   pf.get(4));

				notifyUserCorrectProcessEnd();
			}
			catch (Exception exp)
			{
				exp.printStackTrace();
				notifyError("Erreur!", exp);
				pf.dispose();
			}
		}

		public void cancelPerformed(ActionEvent e)
		{

		}
	}

	class AuditFichier extends ColumnChangeAdapter
	{
		public void changed(DataSet dataSet,Column c,Variant newVal) throws DataSetException
		{

		}
	}

	/**
	 * Opens the file of the dataset's current row. A non-empty chemin_fichier goes to
	 * Reporter.show; otherwise a non-empty chemin_upload_fichier goes to PathFieldControl. If both
	 * are empty, nothing happens.
	 */
	class Lecteur
	extends TraitementAdapter
	{
		ParametersFrame pf;
		Lecteur()
		{
			setLibelle("Consulter le document");
		}

		public void doAction(ActionEvent e)
		{
			try
			{   String file=DocumentDataSet.this.getString("chemin_fichier");
				if(fm==null) fm = (LocalFindModule)FindModuleProvider.getFindModule();
				if(!fm.estVide(file))
				Reporter.show(file);
				else
				{file=DocumentDataSet.this.getString("chemin_upload_fichier");
				if(fm.estVide(file)) return;
				PathFieldControl.showUploadedFile(file,fm);
				}
			}
			catch (Exception exp)
			{
				exp.printStackTrace();
				notifyError("Erreur!", exp);
			}
		}

		public void cancelPerformed(ActionEvent e)
		{

		}
	}

	/**
	 * The three default parameters come from the resources chemin_dossier, chemin_sauvegarde and
	 * date. When OK is pressed they are passed in that order to FileDifferenciator, which is
	 * created on first use.
	 */
	class DifferentieurListener
	extends TraitementAdapter
	{
		ParametersFrame pf;
		FileDifferenciator fd;
		DifferentieurListener()
		{ if(fm==null) fm = (LocalFindModule)FindModuleProvider.getFindModule();
		String cd = fm.getDefaultResourceValue("chemin_dossier");
		String cs = fm.getDefaultResourceValue("chemin_sauvegarde");
		String ts=fm.getDefaultResourceValue("date");

		setLibelle("Faire la difference de dossiers");
			setDescription("Permet de créer un dossier de structure identique au dossier original, mais ne comprenant que les fichiers modifiés depuis une certaine date.");
			setParametres(new String[]{cd,cs,ts});
		}

		public void okPerformed(ActionEvent e)
		{

			try
			{   if(fd==null) fd = new FileDifferenciator();
				fd.differentier(getParameterValue(0),getParameterValue(1),getParameterValue(2));
			}
			catch (Exception exp)
			{
				exp.printStackTrace();
				// Errors go to a Messager dialog instead of notifyError.
				Messager.messageDlg("Erreur!",exp.getMessage(),1);
				if(pf!=null) pf.dispose();
			}
		}

		public void cancelPerformed(ActionEvent e)
		{

		}
	}


}
