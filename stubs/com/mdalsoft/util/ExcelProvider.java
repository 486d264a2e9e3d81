/* Small replacement of the utility library the project is built on, written for this project: only the members the project calls. */
package com.mdalsoft.util;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.Provider;
import com.borland.dx.dataset.StorageDataSet;
import com.borland.dx.dataset.Variant;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import megasoft.search.LocalFindModule;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Fills a data set from a sheet of a spreadsheet file (.xls or .xlsx, read with Apache POI): the first row
 * names the columns (text columns), each following non-empty row becomes a row, cells as they are shown.
 */
public class ExcelProvider extends Provider {
  private final String fileName, sheetName;

  /** lfm, the fourth argument and the descriptor file are not needed by this plain form. */
  public ExcelProvider(LocalFindModule lfm, String fileName, String sheetName, String unused, String descriptorFile) {
    this.fileName = fileName;
    this.sheetName = sheetName;
  }

  public void provideData(StorageDataSet ds, boolean toOpen) throws DataSetException {
    try (Workbook wb = WorkbookFactory.create(new File(fileName), null, true)) {
      Sheet sheet = sheetName == null ? wb.getSheetAt(0) : wb.getSheet(sheetName);
      if (sheet == null) throw new DataSetException("Feuille " + sheetName + " absente de " + fileName);
      DataFormatter f = new DataFormatter();
      Row header = sheet.getRow(sheet.getFirstRowNum());
      List<Integer> cells = new ArrayList<>();
      List<Column> cols = new ArrayList<>();
      for (int c = header.getFirstCellNum(); c >= 0 && c < header.getLastCellNum(); c++) {
        String name = f.formatCellValue(header.getCell(c)).trim();
        if (name.isEmpty()) continue;
        cells.add(c);
        cols.add(new Column(name, name, Variant.STRING));
      }
      ds.setColumns(cols.toArray(new Column[0]));
      for (int r = sheet.getFirstRowNum() + 1; r <= sheet.getLastRowNum(); r++) {
        Row row = sheet.getRow(r);
        if (row == null) continue;
        String[] v = new String[cells.size()];
        boolean empty = true;
        for (int i = 0; i < v.length; i++) {
          v[i] = f.formatCellValue(row.getCell(cells.get(i)));
          empty &= v[i].trim().isEmpty();
        }
        if (empty) continue;
        ds.insertRow(false);
        for (int i = 0; i < v.length; i++) if (!v[i].isEmpty()) ds.setString(cols.get(i).getColumnName(), v[i]);
        ds.post();
      }
    } catch (DataSetException e) {
      throw e;
    } catch (Exception e) {
      throw new DataSetException("Lecture de " + fileName + " : " + e.getMessage());
    }
  }
}
