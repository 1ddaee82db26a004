/*
 * Round-trips a CSV file through an Excel sheet and back. The input has a quoted cell holding a
 * comma, a quoted empty cell and an unquoted empty middle cell. The checks show each stays one
 * cell, quotes are dropped in the sheet, and the written CSV quotes every cell, empty ones
 * included.
 */
package com.pellerel.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;

public class ExcelFormatterTest {

	@Test
	public void csvToExcelAndBackKeepsQuotedCommasAndEmptyCells() throws Exception {
		File dir = Files.createTempDirectory("xls").toFile();
		File csv = new File(dir, "in.csv");
		FileWriter w = new FileWriter(csv);
		w.write("name,amount,note\n\"Smith, J\",\"5\",\"\"\na,,c\n");
		w.close();
		File xls = new File(dir, "out.xls");
		ExcelFormatter.convertCSVToExcel(csv.getPath(), xls.getPath());

		ArrayList sheet = ExcelFormatter.getData(xls.getPath());
		// Header plus two data rows.
		assertEquals(3, sheet.size());
		ArrayList smith = (ArrayList) sheet.get(1);
		assertEquals("Smith, J", smith.get(0));
		assertEquals("5", smith.get(1));
		// The empty middle cell is kept, so the row still has three cells.
		assertEquals(3, ((ArrayList) sheet.get(2)).size());

		File back = new File(dir, "back.csv");
		ExcelFormatter.convertExcelToCSV(xls.getPath(), back.getPath());
		String text = new String(Files.readAllBytes(back.toPath()));
		assertTrue(text, text.contains("\"Smith, J\",\"5\",\"\""));
		assertTrue(text, text.contains("\"a\",\"\",\"c\""));
	}
}
