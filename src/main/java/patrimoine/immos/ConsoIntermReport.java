/*
 * Builds and shows an HTML report of intermediate consumption amounts for a fixed list of
 * accounts. The constructor defines an in-memory table with four columns. The instance fields
 * declare thirteen account lines and one total line, collected in lignes in display order.
 * doReport copies each line's label, number, first account and amount into the table. It then lays
 * out a page whose grid header matches those four columns, hands a GridModel a template row bound
 * to the table, and shows the page through Reporter.
 */
package patrimoine.immos;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.TableDataSet;
import com.borland.dx.dataset.Variant;

import megasoft.search.LocalFindModule;
import megasoft.search.Reporter;
import megasoft.util.ReportableAdapter;
import megasoft.web.GridModel;
import megasoft.web.HtmlCell;
import megasoft.web.HtmlColumn;
import megasoft.web.HtmlElement;
import megasoft.web.HtmlGrid;
import megasoft.web.HtmlPage;
import megasoft.web.HtmlRow;
import megasoft.web.Text;

public class ConsoIntermReport extends ReportableAdapter {
   TableDataSet tableau;
   LocalFindModule fm;
   public ConsoIntermReport(LocalFindModule lfm) {
       fm=lfm;
       tableau=new TableDataSet();
       // columNames is an instance field, so it is already set when this constructor body runs;
       // the table gets one column per name, four in all.
       Column[] colones=new Column[columNames.length];
       
       for(int i=0;i<colones.length;i++){
           Column col=new Column();
           // Indexes 0 to 2 (rubrique, numero, numero compte) hold text, and index 3 (montant) is
           // the only DOUBLE column. doReport relies on this when it calls setDouble on column 3.
           if(i<=2){
               col.setDataType(Variant.STRING);
           }else{
               col.setDataType(Variant.DOUBLE);
           }
           col.setColumnName(columNames[i]);
           colones[i]=col;
       }
       tableau.setColumns(colones);
   }
  
   
   /**
    * Each line gets a label, a line number and an array of accounts; the two null arguments are
    * left unset for these lines.
    */
   LigneActifImmo ligne1=new LigneActifImmo(fm,"EAU","01",new String[]{"6051"},null,null);
   LigneActifImmo ligne2=new LigneActifImmo(fm,"ÉLECTRICITÉ","02",new String[]{"6052"},null,null);
   LigneActifImmo ligne3=new LigneActifImmo(fm,"AUTRES ÉNERGIES","03",new String[]{"6053"},null,null);
   LigneActifImmo ligne4=new LigneActifImmo(fm,"FOURNITURES D'ENTRETIEN NON STOCKABLES","04",new String[]{"6054"},null,null);
   LigneActifImmo ligne5=new LigneActifImmo(fm,"FOURNITURES DE BUREAU NON STOCKABLES","05",new String[]{"6055"},null,null);
   LigneActifImmo ligne6=new LigneActifImmo(fm,"PETIT MATÉRIEL ET OUTILLAGE","06",new String[]{"6056"},null,null);
   LigneActifImmo ligne7=new LigneActifImmo(fm,"TRANSPORTS POUR LE COMPTE DE TIERS","07",new String[]{"613"},null,null);
   LigneActifImmo ligne8=new LigneActifImmo(fm,"TRANSPORTS DU PERSONNEL","08",new String[]{"614"},null,null);
   LigneActifImmo ligne9=new LigneActifImmo(fm,"ENTRETIEN, RÉPARATIONS DES BIENS IMMOBILIERS","09",new String[]{"6241"},null,null);
   LigneActifImmo ligne10=new LigneActifImmo(fm,"ENTRETIEN, RÉPARATION DES BIENS MOBILIERS","10",new String[]{"6242"},null,null);
   LigneActifImmo ligne11=new LigneActifImmo(fm,"PUBLICITÉ , PUBLICATIONS, RELATIONS PUBLIQUES","11",new String[]{"627"},null,null);
   LigneActifImmo ligne12=new LigneActifImmo(fm,"FRAIS DE TÉLÉCOMMUNICATIONS","12",new String[]{"628"},null,null);
   LigneActifImmo ligne13=new LigneActifImmo(fm,"RÉMUNÉRATIONS D'INTERMÉDIAIRES ET DE CONSEILS","13",new String[]{"632"},null,null);
   
   LigneActifImmo ligne14=new LigneActifImmo(fm,"Total lignes 1 à 13","14",null,null,
                                             new LigneActifImmo[]{ligne1,ligne2,ligne3,ligne4,ligne5,
   ligne6,ligne7,ligne8,ligne9,ligne10,
   ligne11,ligne12,ligne13
   
   });
                                                                                                       
                                             
   /**
    * The order here is the row order of the report, with the total line last.
    */
   LigneActifImmo[] lignes=new LigneActifImmo[]{ligne1,ligne2,ligne3,ligne4,ligne5,
   ligne6,ligne7,ligne8,ligne9,ligne10,
   ligne11,ligne12,ligne13,ligne14
   };
   
   
      String[] columNames=new String[]{"rubrique","numero","numero compte","montant"};
      public void doReport() throws Exception{
          String deb="01/01/2003";
          String fin="31/12/2003";
          tableau.open();
          
          for(int i=0;i<lignes.length;i++){
                        
              // insertRow(false) adds the new row after the current one, so the rows keep the
              // order of lignes.
              tableau.insertRow(false);
              LigneActifImmo ligne=lignes[i];
              tableau.setString(0,ligne.getLibelle());
              tableau.setString(1,ligne.getNumero());
              // Only the first account of a line is shown. The total line has no account array, so
              // its account cell stays empty.
              if(ligne.getComptesPositifs()!=null){
                  tableau.setString(2,ligne.getComptesPositifs()[0]);
              }
              tableau.setDouble(3,ligne.getMontantConsoInterm());
              // Each row is posted before the next insert, so all fourteen rows stay in the table.
              tableau.post();
          }
          
          
          HtmlPage hp=HtmlPage.getHtmlPage();
          hp.setTitle("consommations intermédiaires ") ;
          
          hp.addBodyPart(Text.getText(HtmlElement.BOLD,"16" ),"center");
          hp.addBodyPart(HtmlElement.NEWLINE);
          
          hp.addBodyPart(EnteteLiasse.getEntete());
          hp.addBodyPart(Text.getText(HtmlElement.BOLD,"CONSOMMATIONS INTERMÉDIAIRES DE L'EXERCICE (comptes spécifiques de)" ),"center");
          HtmlGrid g=HtmlGrid.getGrid();
          HtmlRow hr=HtmlRow.getRow();
          HtmlCell hc=HtmlCell.getCell();
          // NATURE spans two columns, so it sits over rubrique and numero. Together with the
          // account and amount headers, the header row has four columns, matching the table.
          hc.add(Text.getText(HtmlElement.BOLD," NATURE                               ."));
          hc.set("COLSPAN","2");
          hc.set("WIDTH","250");
          hr.add(hc);
          
          hr.addCell(Text.getText(HtmlElement.BOLD,"Nºs de compte"));
          hc=HtmlCell.getCell();
          hc.add(Text.getText(HtmlElement.BOLD," Montant (en milliers d'unités monétaires légales) "));
          HtmlCell cell1, cell2;
          cell1=cell2=hc;
          
          hc.set("ALIGN","center");
          hr.add(hc);
          
          
          
          g.add(hr);
         
          hr=HtmlRow.getRow();
          // Adds one cell per table column, each holding an HtmlColumn bound to tableau by name.
          // This row is the template passed to the GridModel below.
          for(int i=0;i<columNames.length;i++){
              hc=HtmlCell.getCell() ;
              hc.add(new HtmlColumn(tableau,columNames[i]));
              hr.add(hc);
          }

          GridModel gm=GridModel.getGridModel();
          // The model is bound to the same table that the template row's columns refer to, so the
          // grid shows the rows posted above.
          gm.setDataSet(tableau);
          gm.add(hr);
          g.add(gm);
          hp.addBodyPart(g);
          
          hp.addBodyPart(HtmlElement.NEWLINE);
          Reporter.showPage(hp);
          
          
          
          
          
          
      }
   
   
   
}
