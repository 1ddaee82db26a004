/*
 * Converts between the first sheet of an HSSF (.xls) workbook and delimited text, using a list of
 * rows, each an ArrayList of String cells, as the common in-memory form. The file-based methods go
 * through that list: getData reads a sheet into it, and text lines parsed by TStringTokenizer are
 * collected into it and written out by setData. The stream-based delimited-to-Excel method skips
 * the list and creates sheet rows as each line is read. Every written cell gets one shared
 * text-format style, so values are stored as strings. All methods are static and share no state.
 */
package com.pellerel.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ExcelFormatter {
	
	public ExcelFormatter() {
	}
	
	public static void convertExcelToCSV(String excelFilename, String csvFilename)
		throws IOException, FileNotFoundException
	{
		// CSV here is comma-delimited with double-quote as the quote string.
		convertExcelToDelimited(excelFilename, csvFilename,",", "\"");
	}
	
	public static void convertExcelToDelimited(String excelFilename, String csvFilename, String delim, String quote)
		throws IOException, FileNotFoundException
	{
		// Get the current sheet's data.
		ArrayList sheet = getData(excelFilename);
		
		// Now we'll convert it to a CSV
		PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(csvFilename)));
		// Each value is wrapped in the quote string on both sides, even when empty, so the row
		// ["a","","3"] becomes "a","","3" with the defaults.
		for (int i = 0; i < sheet.size(); i++) {
			StringBuffer buf = new StringBuffer("");
			ArrayList row = (ArrayList)sheet.get(i);
			for (int j = 0; j < row.size(); j++) {
				String value = (String)row.get(j);
				
				if (j > 0) {
					buf.append(delim);
				}
				buf.append(quote);
				buf.append(value);
				buf.append(quote);
				value = null;
			}
			
			// Now, let's write it out.
			out.println(buf.toString());
			row = null;
			buf = null;
		}
		
		// Closing flushes the buffered writer; println ends each row with the platform line
		// separator.
		out.close();
		sheet = null;
		out = null;
	}

	public static void convertCSVToExcel(String csvFilename, String excelFilename)
		throws IOException, FileNotFoundException
	{
		// Same defaults as convertExcelToCSV, so a round trip uses matching comma and double-quote
		// settings.
		convertDelimitedToExcel(csvFilename, ",", "\"", excelFilename);
	}
	
	public static void convertDelimitedToExcel(String delimFilename, String delim, String quote, String excelFilename)
		throws IOException, FileNotFoundException
	{
		ArrayList sheet = new ArrayList();

		BufferedReader reader = new BufferedReader(new FileReader(delimFilename));
		String line = "";
		// One row per line read, until readLine returns null at end of file.
		do {
			line = reader.readLine();
			if (line != null) {
				// Remove any \r\n's from the line before tokenizing
				// it.
				line = line.replace('\n', ' ');
				// readLine already drops the line terminator; these turn any stray CR, LF or form
				// feed left inside into spaces, and trim then drops whitespace at both ends.
				line = line.replace('\r', ' ');
				line = line.replace('\f', ' ');
				line = line.trim();
				
				ArrayList row = (ArrayList)TStringTokenizer.getList(
					line, delim, quote);
	
				sheet.add(row);
				row = null;
			}
		} while (line != null);

		reader.close();
		reader = null;
		line = null;
		
		// The whole file is held in memory as rows before the workbook is built and written.
		setData(excelFilename, sheet);
	}
	
	/**
	 * Reads only sheet 0 and returns one list per row index from 0 through getLastRowNum, so an
	 * absent row becomes an empty list and later rows keep their positions.
	 */
	public static ArrayList getData(String excelFilename)
		throws IOException, FileNotFoundException
	{
		ArrayList data = new ArrayList();

		FileInputStream file = new FileInputStream(excelFilename);
		HSSFWorkbook wb = new HSSFWorkbook(file);
		HSSFSheet s = wb.getSheetAt(0);
		HSSFRow row = null;
		ArrayList rowList = null;
		for (int i = 0; i <= s.getLastRowNum(); i++) {
			row = s.getRow(i);
			rowList = new ArrayList();
			if (row != null) {
				// Read the cells across.
				HSSFCell cell = null;
				// j runs from 0 through getLastCellNum() inclusive; absent cells become empty
				// strings so each value stays in its column.
				for (int j = 0; j < row.getLastCellNum() + 1; j++) {
					String strValue = "";
					cell = row.getCell((short)j);
					if (cell == null) {
						strValue = "";
					}
					else {
						switch (cell.getCellType()) {
							case HSSFCell.CELL_TYPE_BLANK: {
								strValue = "";
								break;
							}
							case HSSFCell.CELL_TYPE_BOOLEAN: {
								strValue = "" + cell.getBooleanCellValue();
								break;
							}
							case HSSFCell.CELL_TYPE_ERROR: {
								// The cell is logged at debug level 2 and returned as the literal
								// text "ERROR".
								Debugger.debug(2, 
									"DataloadProcessor.getExcelDatalines()", 
									"Got error reading cell.");
								strValue = "ERROR";
								break;
							}
							case HSSFCell.CELL_TYPE_FORMULA: {
								// Formula cells yield the formula text, not its computed result.
								strValue = cell.getCellFormula();
								break;
							}
							case HSSFCell.CELL_TYPE_NUMERIC: {
								// Double text is clipped of a trailing ".0", so 42.0 gives "42"
								// and 0.0 gives "0", while 3.5 stays "3.5" and 1.0E10 keeps its
								// exponent form.
								strValue = "" + cell.getNumericCellValue();
								if (strValue != null && strValue.length() > 2 && strValue.endsWith(".0")) {
									// Clip the ".0" ending.
									strValue = strValue.substring(0, strValue.length()-2);
								}
								break;
							}
							case HSSFCell.CELL_TYPE_STRING: {
								strValue = cell.getStringCellValue();
								break;
							}
						}
					}
					
					rowList.add(strValue);
					strValue = null;
					cell = null;
				}
			}
			
			data.add(rowList);
			rowList = null;
			row = null;
		}
		
		// The input file is closed only after the workbook has been read from it.
		file.close();
		file = null;
		wb = null;
		s = null;
		row = null;
		
		return data;
	}

	/**
	 * Each element of data must be an ArrayList of String; row i of the list becomes sheet row i,
	 * and the file is created or truncated before any cell is built.
	 */
	public static void setData(String excelFilename, ArrayList data) 
		throws IOException, FileNotFoundException 
	{
		FileOutputStream file = new FileOutputStream(excelFilename);
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet s = wb.createSheet();
		HSSFRow row = null;
		ArrayList rowList = null;
		
		HSSFCellStyle style = wb.createCellStyle();
		// One style shared by every cell, set to the built-in text format, so a value like "007"
		// stays text.
		style.setDataFormat(HSSFDataFormat.getBuiltinFormat("text"));
		
		for (int i = 0; i < data.size(); i++) {
			rowList = (ArrayList)data.get(i);
			row = s.createRow(i);
			for (int j = 0; j < rowList.size(); j++) {
				String cellValue = (String)rowList.get(j);
				HSSFCell cell = row.createCell((short)j);
				cell.setCellStyle(style);
				cell.setCellValue(cellValue);
				cell = null;
				cellValue = null;
			}
			row = null;
			rowList = null;
		}

		// The workbook is written in full, then the file stream is closed.
		wb.write(file);
		file.close();
		file = null;
		wb = null;
		s = null;
		row = null;
		rowList = null;
		style = null;
	}

	/**
	 * Builds the same sheet as the file version but writes to a caller-supplied stream, which is
	 * left open for the caller.
	 */
	public static void setData(OutputStream outStream, ArrayList data) 
		throws IOException, FileNotFoundException 
	{
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet s = wb.createSheet();
		HSSFRow row = null;
		ArrayList rowList = null;
		
		HSSFCellStyle style = wb.createCellStyle();
		style.setDataFormat(HSSFDataFormat.getBuiltinFormat("text"));
		
		for (int i = 0; i < data.size(); i++) {
			rowList = (ArrayList)data.get(i);
			row = s.createRow(i);
			for (int j = 0; j < rowList.size(); j++) {
				String cellValue = (String)rowList.get(j);
				HSSFCell cell = row.createCell((short)j);
				cell.setCellStyle(style);
				cell.setCellValue(cellValue);
				cell = null;
				cellValue = null;
			}
			row = null;
			rowList = null;
		}
		
		wb.write(outStream);
		wb = null;
		s = null;
		row = null;
		rowList = null;
		style = null;
	}

	public static void convertCSVToExcel(OutputStream excelStream, InputStream csvStream)
		throws IOException, FileNotFoundException
	{
		convertDelimitedToExcel(excelStream, csvStream, ",", "\"");
	}	
	
	/**
	 * Creates sheet rows as each line is read instead of collecting them in a list first;
	 * excelStream is written but left open.
	 */
	public static void convertDelimitedToExcel(OutputStream excelStream, InputStream delimStream, String delim, String quote)
		throws IOException, FileNotFoundException
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(delimStream));
		// Create the workbook and add new sheet to it.
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet s = wb.createSheet();
		HSSFRow row = null;
		ArrayList rowList = null;
		
		HSSFCellStyle style = wb.createCellStyle();
		style.setDataFormat(HSSFDataFormat.getBuiltinFormat("text"));

		// Counts lines read, so each line, a blank one included, takes the next row index.
		int rowNum = 0;

		String line = "";
		do {
			line = reader.readLine();
			if (line != null) {
				// Remove any \r\n's from the line before tokenizing
				// it.
				line = line.replace('\n', ' ');
				line = line.replace('\r', ' ');
				line = line.replace('\f', ' ');
				line = line.trim();
				
				// Get the row data.
				rowList = (ArrayList)TStringTokenizer.getList(
					line, delim, quote);
	
				row = s.createRow(rowNum);
				// Now create cells for the row
				for (int i = 0; i < rowList.size(); i++) {
					String cellValue = (String)rowList.get(i);
					HSSFCell cell = row.createCell((short)i);
					cell.setCellStyle(style);
					cell.setCellValue(cellValue);
					cellValue = null;
					cell = null;
				}
				
				row = null;
				rowList = null;
				rowNum++;
			}
		} while (line != null);
		// Closing the reader also closes delimStream.
		reader.close();
		reader = null;
		line = null;
		
		wb.write(excelStream);
		wb = null;
		s = null;
		row = null;
		rowList = null;
	}	
}
