/*
 * Per-row calculated-field listener that routes the closing debit and credit of a balance row into
 * the actif, passif, charge or produit column by comparing its imputation as text.
 */
package patrimoine.comptabilite;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadRow;

class MyCalcListener implements com.borland.dx.dataset.CalcFieldsListener {

  public MyCalcListener() {
  }

  // accounts below class 6 go to assets/liabilities, class 6 to charges, class 7 to products
  public void calcFields(ReadRow row, DataRow resultRow, boolean isPosted) throws
      DataSetException {
    try{
      // Comparison is by string, so "512" sorts before "6" and counts as asset or liability, "601"
      // is a charge, "706" a product, and imputations from "8" up set none; errors are only
      // printed.
      if (row.getString("imputation").compareTo("6")<0){
        resultRow.setDouble("actif",row.getDouble("debit_cloture"));
        resultRow.setDouble("passif",row.getDouble("credit_cloture"));
      }
      if (row.getString("imputation").compareTo("6")>=0 & row.getString("imputation").compareTo("7")<0){
          resultRow.setDouble("charge",row.getDouble("debit_cloture"));
      }
      if (row.getString("imputation").compareTo("7")>=0 & row.getString("imputation").compareTo("8")<0){
          resultRow.setDouble("produit",row.getDouble("credit_cloture"));
      }
    }catch(Exception exp){
      exp.printStackTrace();
    }
  }
}
