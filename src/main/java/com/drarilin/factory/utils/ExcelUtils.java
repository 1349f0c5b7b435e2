package com.drarilin.factory.utils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * 导出 Excel（.xls，jxl）。用法：getInstance().create(dir, name).createSheetSetTitle(...)
 * .fillStringData(...).close()，文件写到 dir/name.xls：第一行标题（按表头宽度合并），第二行表头，其后为数据行。
 */
public class ExcelUtils {

    private WritableWorkbook workbook;
    private WritableSheet sheet;
    /**
     * Next row to write; the title and header rows come first.
     */
    private int rowIndex;

    public static ExcelUtils getInstance() {
        return new ExcelUtils();
    }

    /**
     * Creates dirPath (if missing) and the workbook dirPath/fileName.xls. A failure leaves no
     * workbook; the following calls then throw WriteException.
     */
    public ExcelUtils create(String dirPath, String fileName) {
        try {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            workbook = Workbook.createWorkbook(new File(dir, fileName + ".xls"));
        } catch (IOException e) {
            e.printStackTrace();
            workbook = null;
        }
        return this;
    }

    /**
     * Adds the sheet, the title in row 0 merged over the header width, and the headers in row 1.
     */
    public ExcelUtils createSheetSetTitle(String sheetName, String firstTitle, String[] headers,
                                          WritableCellFormat titleFormat, WritableCellFormat cellFormat) throws WriteException {
        if (workbook == null) {
            throw new WriteException("文件创建失败") {
            };
        }
        sheet = workbook.createSheet(sheetName, 0);
        int columns = headers == null ? 0 : headers.length;
        sheet.addCell(new Label(0, 0, firstTitle, titleFormat));
        if (columns > 1) {
            sheet.mergeCells(0, 0, columns - 1, 0);
        }
        for (int i = 0; i < columns; i++) {
            sheet.addCell(new Label(i, 1, headers[i], cellFormat));
            sheet.setColumnView(i, 20);
        }
        rowIndex = 2;
        return this;
    }

    /**
     * Appends one sheet row per list, one cell per string.
     */
    public ExcelUtils fillStringData(List<List<String>> rows, WritableCellFormat format) throws WriteException {
        if (sheet == null) {
            throw new WriteException("工作表未创建") {
            };
        }
        if (rows != null) {
            for (List<String> row : rows) {
                if (row != null) {
                    for (int i = 0; i < row.size(); i++) {
                        sheet.addCell(new Label(i, rowIndex, row.get(i), format));
                    }
                }
                rowIndex++;
            }
        }
        return this;
    }

    /**
     * Writes the workbook to its file and closes it.
     */
    public void close() throws WriteException {
        if (workbook == null) {
            return;
        }
        try {
            workbook.write();
            workbook.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw new WriteException("文件写入失败") {
            };
        } finally {
            workbook = null;
            sheet = null;
        }
    }
}
