/*
 * Generates form code from a CSV description of a bean and checks the output files. The database
 * table is created first because the lengths checked below come from its columns. The CSV has a
 * title block, a header row and one row per column giving property, getter, setter and type.
 */
package com.pellerel.jsp;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.Test;

public class QuickFormTest {

	@Test
	public void writesPartsWithSizesFromTableColumns() throws Exception {
		Class.forName("com.inet.tds.TdsDriver");
		Connection c = DriverManager.getConnection("jdbc:inetdae:localhost:1433?database=SAMPLE_DB",
				"<DB_USER>", "<DB_PASSWORD>");
		c.createStatement().execute("CREATE TABLE IF NOT EXISTS BANK (BANK_ID BIGINT PRIMARY KEY,"
				+ " CODE VARCHAR(25), NAME VARCHAR(40), CONCUR INT)");
		c.close();

		File dir = Files.createTempDirectory("qf").toFile();
		File csv = new File(dir, "bank.csv");
		FileWriter w = new FileWriter(csv);
		w.write("bank description\nBank\nBANK\n\ncolumn,property,getter,setter,,type,,,,,flag,,class\n"
				+ "BANK_ID,bankId,getBankId,setBankId,,long,,,,,,,null,id\n"
				+ "CODE,code,getCode,setCode,,String,,,,,,,null\n"
				+ "NAME,name,getName,setName,,String,,,,,,,null\n"
				+ "CONCUR,concur,getConcur,setConcur,,long,,,,,,,null\n");
		w.close();
		String prefix = new File(dir, "x").getPath();

		// Each part goes to a file named from the prefix, a hyphen and the part name, ending in
		// .txt.
		new QuickForm(csv.getPath(), prefix, "", "tester");

		String jsp = new String(Files.readAllBytes(new File(prefix + "-jsp.txt").toPath()));
		// maxlength equals the VARCHAR length, and the display size is a little larger: 25 gives
		// 28 and 40 gives 44.
		assertTrue(jsp, jsp.contains("<html:text property=\"code\" size=\"28\" maxlength=\"25\""));
		assertTrue(jsp, jsp.contains("<html:text property=\"name\" size=\"44\" maxlength=\"40\""));
		String clone = new String(Files.readAllBytes(new File(prefix + "-clone.txt").toPath()));
		// The clone part copies every property, the numeric one included, onto the new object.
		assertTrue(clone, clone.contains("newBank.setConcur(this.getConcur());"));
		for (String part : new String[] { "i18n", "form", "csv", "print", "buildList", "newPersistent",
				"olc", "clear", "configForm", "configAction" }) {
			assertTrue(part, new File(prefix + "-" + part + ".txt").exists());
		}
	}
}
