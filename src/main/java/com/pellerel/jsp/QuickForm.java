/*
 * Generates source fragments for a database-table maintenance screen from a CSV field description,
 * then merges them into template, configuration and resource files. The constructor reads the
 * class and table names from the CSV header lines. It then sends each field line through a fixed
 * series of make*Part methods, and each of those appends to its own part file. A final call with a
 * null token list lets the block-building methods close what their 14-token line opened. The
 * fields tableName, className, rowNum, booleanFields, metaData and the two extra writers carry
 * state between these calls, and main splices the part files into their targets, so the
 * constructor must finish first.
 */
package com.pellerel.jsp;

import com.pellerel.util.TFormatter;
import com.pellerel.util.TStringTokenizerList;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * All generation runs in the constructor; the other public methods either serve it or, like
 * makeNewFile, work on files the constructor has already written.
 */
public class QuickForm {

    /**
     * Class name with only its first character lowercased, e.g. CarrierRate gives carrierRate;
     * used as the prefix of generated variable names, message keys, form bean names and action
     * paths.
     */
    private String tableName;
    private String realTableName;
    private String className;
    /**
     * Zero-based position in the CSV record that the next generated makeNewPersistentObject
     * statement reads from; advanced once per processed field line, with the 14-token line
     * cancelling its own advance.
     */
    private int rowNum = 0;
    /**
     * Set of lowercased column names from the bld argument, each stored as both key and value;
     * only membership is tested, by looking up the lowercased token 0 and checking for non-null,
     * which makes the match case-insensitive.
     */
    private HashMap booleanFields = new HashMap();
    /**
     * Kept as fields rather than local writers because makeJSPPart writes option-list and clear
     * methods to them directly, while it writes JSP rows to its parameter.
     */
    BufferedWriter OLCWriter;
    BufferedWriter clearWriter;
    Connection connection;
    /**
     * Set by the constructor and read by makeJSPPart, which therefore depends on the connection
     * having been opened first.
     */
    DatabaseMetaData metaData;

    /**
     * csvFile is the field description, outputPrefix the path prefix for every part file, and bld
     * a comma-separated list of column names to treat as three-state boolean fields. Steps: read
     * and dispatch each line, close the open blocks, close the files, then write the two struts
     * fragments.
     */
    public QuickForm(String csvFile, String outputPrefix, String bld, String userName) {
        try {

            TStringTokenizerList tokenList;
            // Split on commas; each entry is a column name as it appears in token 0 of field
            // lines.
            TStringTokenizerList booleanFieldList = new TStringTokenizerList(bld, ",");

            for (int k = 0; k < booleanFieldList.size(); k++) {

                String field = booleanFieldList.get(k);
                System.out.println("FIELD " + field);
                booleanFields.put(field.toLowerCase(), field.toLowerCase());
            }

            // DriverManager reads the jdbc.drivers system property when it initializes and loads
            // the listed driver classes, so this must precede the first DriverManager call.
            System.getProperties().put("jdbc.drivers", "com.inet.tds.TdsDriver");
            Connection connect = DriverManager.getConnection("jdbc:inetdae:sqldev.example:1433?database=SAMPLE_DB", "<DB_USER>", "<DB_PASSWORD>");
            // Only the metadata is kept; makeJSPPart uses it while the field lines are processed
            // to read column sizes.
            metaData = connect.getMetaData();


            // Each part file is named outputPrefix plus a fixed suffix, and main reopens them by
            // the same names, so a suffix changed here must also change there. FileWriter
            // truncates any existing file of that name.
            BufferedWriter jspWriter = new BufferedWriter(new FileWriter(outputPrefix + "-jsp.txt"));
            BufferedWriter i18nWriter = new BufferedWriter(new FileWriter(outputPrefix + "-i18n.txt"));
            BufferedWriter formWriter = new BufferedWriter(new FileWriter(outputPrefix + "-form.txt"));
            BufferedWriter csvWriter = new BufferedWriter(new FileWriter(outputPrefix + "-csv.txt"));
            BufferedWriter printWriter = new BufferedWriter(new FileWriter(outputPrefix + "-print.txt"));
            BufferedWriter buildListWriter = new BufferedWriter(new FileWriter(outputPrefix + "-buildList.txt"));
            BufferedWriter newPersistentWriter =
                new BufferedWriter(new FileWriter(outputPrefix + "-newPersistent.txt"));
            BufferedWriter cloneWriter = new BufferedWriter(new FileWriter(outputPrefix + "-clone.txt"));
            OLCWriter = new BufferedWriter(new FileWriter(outputPrefix + "-olc.txt"));
            clearWriter = new BufferedWriter(new FileWriter(outputPrefix + "-clear.txt"));

            BufferedReader input = new BufferedReader(new FileReader(csvFile));
            String untokenized = null;
            int countLines = 0;
            while ((untokenized = input.readLine()) != null) {

                // These checks run before countLines is incremented below, so countLines equals
                // the zero-based index of the line just read.
                if (countLines == 2) {

                    realTableName = untokenized;
                }

                if (countLines == 1) {

                    className = untokenized;
                    tableName = className.substring(0, 1).toLowerCase() + className.substring(1);
                }

                // Post-increment: the comparison uses the old value, so indexes 0 through 4 are
                // skipped and index 5 is the first line processed.
                if (countLines++ < 5) {
                    continue;
                }

                // Token positions the make*Part methods read: 0 column name, 1 property name, 2
                // getter name, 3 setter name, 5 prompt type, 10 the word protected, 12 a
                // referenced class or the word null. A line with exactly 14 tokens opens each
                // generated block, and every line needs at least 13 tokens because token 12 is
                // always read.
                tokenList = new TStringTokenizerList(untokenized, ",");

                System.out.println("LINE: " + untokenized);
                // CONCUR lines feed only the clone method and skip the rowNum increment, so they
                // take no column in the generated CSV record reader.
                if (tokenList.get(0).equalsIgnoreCase("CONCUR")) {

                    makeClonePart(cloneWriter, tokenList);
                    continue;
                }
                // Call order matters for rowNum: makeNewPersistentPart reads it before the
                // increment at the end of this iteration.
                makeJSPPart(jspWriter, tokenList);
                makeI18NPart(i18nWriter, tokenList);
                makeFormPart(formWriter, tokenList);

                makeCSVPart(csvWriter, tokenList);
                makePrintPart(printWriter, tokenList);
                makeBuildListPart(buildListWriter, tokenList);
                makeNewPersistentPart(newPersistentWriter, tokenList);
                makeClonePart(cloneWriter, tokenList);
                rowNum++;
            }
            // A null token list tells these five methods to write their closing lines.
            // makeJSPPart, makeI18NPart and makeFormPart open no block and read tokens without a
            // null check, so they get no such call.
            makeCSVPart(csvWriter, null);

            makePrintPart(printWriter, null);
            makeBuildListPart(buildListWriter, null);
            makeNewPersistentPart(newPersistentWriter, null);
            makeClonePart(cloneWriter, null);
            // Closing flushes each buffered writer; main reads these files as soon as the
            // constructor returns, so any content still buffered would be missing.
            input.close();
            jspWriter.close();
            i18nWriter.close();
            formWriter.close();
            csvWriter.close();
            printWriter.close();
            buildListWriter.close();
            newPersistentWriter.close();
            cloneWriter.close();
            OLCWriter.close();
            clearWriter.close();

            // Writes two form-bean entries, named <tableName>Form and <tableName>Upload, both of
            // type <className>Form; main inserts this file into struts-config.xml at the forms
            // marker.
            BufferedWriter configFormWriter =
                new BufferedWriter(new FileWriter(outputPrefix + "-configForm.txt"));
            configFormWriter
                .write("     <form-bean name=\"" + tableName + "Form\"");
            configFormWriter.newLine();
            configFormWriter
                .write("           type=\"com.pellerel.telmast.te." + className + "Form\"/>");
            configFormWriter.newLine();
            configFormWriter.newLine();
            configFormWriter
                .write("     <form-bean name=\"" + tableName + "Upload\"");
            configFormWriter.newLine();
            configFormWriter
                .write("           type=\"com.pellerel.telmast.te." + className + "Form\"/>");
            configFormWriter.newLine();
            configFormWriter.newLine();

            configFormWriter.close();

            // Writes two action mappings, /te/<tableName> and /te/<tableName>Upload, both handled
            // by PersistentMaintenanceAction and bound to the form bean names written above.
            BufferedWriter configActionWriter =
                new BufferedWriter(new FileWriter(outputPrefix + "-configAction.txt"));
            configActionWriter
                .write("     <action path=\"/te/" + tableName + "\"");
            configActionWriter.newLine();
            configActionWriter
                .write("            type=\"com.pellerel.jsp.tags.html.PersistentMaintenanceAction\"");
            configActionWriter.newLine();
            configActionWriter
                .write("            name=\"" + tableName + "Form\">");
            configActionWriter.newLine();
            configActionWriter
                .write("     </action>");
            configActionWriter.newLine();
            configActionWriter.newLine();
            configActionWriter
                .write("     <action path=\"/te/" + tableName + "Upload\"");
            configActionWriter.newLine();
            configActionWriter
                .write("            type=\"com" +
                ".pellerel.jsp.tags.html.PersistentMaintenanceAction\"");
            configActionWriter.newLine();
            configActionWriter
                .write("            name=\"" + tableName + "Upload\">");
            configActionWriter.newLine();
            configActionWriter
                .write("     </action>");
            configActionWriter.newLine();
            configActionWriter.newLine();
            configActionWriter.close();

        } catch (FileNotFoundException e) {
            // Checked exceptions are only printed, so the constructor still returns normally.
            // Files not yet written stay missing or partial, and className and tableName stay null
            // if the CSV was never read, which makes main throw NullPointerException at its first
            // use of tableName.
            System.out.println("FILE NOT FOUND " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("IOException " + e.getMessage());
            e.printStackTrace();
        } catch (SQLException e) {
            System.out.println("SQLException " + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Builds a clone() method. The 14-token line writes its opening and the first property copy,
     * each later line (CONCUR lines included) adds one copy, and the null call writes the return
     * and closing brace; only tokens 2 and 3 affect the output.
     */
    public void makeClonePart(BufferedWriter newWriter, TStringTokenizerList tokenList) throws IOException {
        if (tokenList == null) {

            // Returns the local instance created in the opening block, whose name is new followed
            // by the class name.
            newWriter.write("          return new" + className + ";");
            newWriter.newLine();

            newWriter.write("     }");
            newWriter.newLine();
            return;
        }

        String property = tokenList.get(3);
        String object = tokenList.get(12);
        String variable = tokenList.get(12).toLowerCase();

        // a 14-token line opens the generated block
        if (tokenList.size() == 14) {
            //clone
            newWriter.write("     public Object clone() {");
            newWriter.newLine();

            // Copies the 14-token line's own property into the new instance before the transient
            // check, which uses the same getter.
            newWriter.write("          " + className + " new" + className + " = new " + className + "();");
            newWriter.newLine();

            newWriter.write("          new" + className + "." + property + "(this." + tokenList.get(2) + "());");
            newWriter.newLine();

            // The generated clone is marked non-transient only when the 14-token line's getter
            // returns non-zero; otherwise it keeps whatever transient state its no-argument
            // constructor gave it.
            newWriter.write("          if (this." + tokenList.get(2) + "() != 0) { ");
            newWriter.newLine();

            newWriter.write("               new" + className + ".setTransient(false);");
            newWriter.newLine();

            newWriter.write("          }");
            newWriter.newLine();
            return;

        }
        // Every line other than the 14-token one yields one statement of the form
        // newX.setter(this.getter()).
        newWriter.write("          new" + className + "." + property + "(this." + tokenList.get(2) + "());");
        newWriter.newLine();

        return;
    }

    /**
     * Builds makeNewPersistentObject(String csvRecord), which fills an object from one CSV record.
     * The 14-token line opens it and loads or creates the target, each field line adds a statement
     * reading tokens.get(rowNum) with a conversion chosen by token 12 and the prompt type, and the
     * null call closes the method.
     */
    public void makeNewPersistentPart(BufferedWriter newWriter,
                                      TStringTokenizerList tokenList) throws IOException {
        if (tokenList == null) {

            newWriter.write("     }");
            newWriter.newLine();
            return;
        }

        String object = tokenList.get(12);
        String variable = tokenList.get(12).toLowerCase();

        // a 14-token line opens the generated block
        if (tokenList.size() == 14) {

            newWriter.write("    public void makeNewPersistentObject(String csvRecord) {");
            newWriter.newLine();
            newWriter.newLine();

            newWriter.write("        CSVList tokens = new CSVList(csvRecord);");
            newWriter.newLine();
            newWriter.newLine();

            newWriter.write("        String code = (String) tokens.get(xxx);");
            newWriter.newLine();

            newWriter.write("        try {");
            newWriter.newLine();

            // The generated method looks the object up by its code and falls back to
            // makeNew<className>() only when that lookup gives null.
            newWriter.write("            this." + tableName + " = " + className + ".get(code);");
            newWriter.newLine();

            newWriter.write("        } catch (SQLException e) {");
            newWriter.newLine();

            newWriter.write("            System.out.println(\"SQLException \" + e.getMessage());");
            newWriter.newLine();

            newWriter.write("            e.printStackTrace();");
            newWriter.newLine();

            newWriter.write("        }");
            newWriter.newLine();
            newWriter.newLine();

            newWriter.write("        if (this." + tableName + " == null)");
            newWriter.newLine();

            newWriter.write("            this.makeNew" + className + "();");
            newWriter.newLine();
            newWriter.newLine();

            // Cancels the increment the constructor applies after this line, so the 14-token line
            // consumes no CSV column. If it arrives with rowNum 0, rowNum goes to -1 here and back
            // to 0, and the next field reads tokens.get(0).
            rowNum = rowNum - 1;
            return;
        }

        // Reference fields: the generated code resolves the value at position rowNum into the
        // referenced object and calls the setter only when that gives a non-null object; an
        // SQLException is printed and the field left unset.
        if (!object.equalsIgnoreCase("null")) {

            newWriter.write("          " + object + " " + variable + " = null;");
            newWriter.newLine();

            newWriter.write("          try {");
            newWriter.newLine();

            newWriter.write("               " + variable + " = " + variable + ".get(tokens.get(" + rowNum + "));");
            newWriter.newLine();

            newWriter.write("          } catch (SQLException e) {");
            newWriter.newLine();

            newWriter.write("              System.out.println(\"SQLException \" + e.getMessage());");
            newWriter.newLine();

            newWriter.write("              e.printStackTrace();");
            newWriter.newLine();

            newWriter.write("          }");
            newWriter.newLine();

            newWriter.write("          if (" + variable + " != null)");
            newWriter.newLine();

            newWriter.write("               this." + tableName + ".set" + object + "(" + variable + ");");
            newWriter.newLine();
            newWriter.newLine();
            return;
        }
        // check if the promptType is "long"
        if (tokenList.get(5).equalsIgnoreCase("long")) {
            // A long field whose record value does not parse is set to 0, so one bad value does
            // not stop the record.
            newWriter.write("          try {");
            newWriter.newLine();

            newWriter.write("               long l = Long.parseLong(tokens.get(" + rowNum + "));");
            newWriter.newLine();

            newWriter.write("               this." + tableName + "." + tokenList.get(3) + "(l);");
            newWriter.newLine();

            newWriter.write("          } catch (NumberFormatException e) { ");
            newWriter.newLine();

            newWriter.write("               this." + tableName + "." + tokenList.get(3) + "(0);");
            newWriter.newLine();

            newWriter.write("          }");
            newWriter.newLine();
            newWriter.newLine();
            return;
        }


        // check if promptType is "double"
        if (tokenList.get(5).equalsIgnoreCase("double")) {
            // Double fields fall back to 0 in the same way. Any prompt type other than long or
            // double (compared case-insensitively) falls through to passing the raw string to the
            // setter.
            newWriter.write("          try {");
            newWriter.newLine();

            newWriter.write("               double d = Double.parseDouble(tokens.get(" + rowNum + "));");
            newWriter.newLine();

            newWriter.write("               this." + tableName + "." + tokenList.get(3) + "(d);");
            newWriter.newLine();

            newWriter.write("          } catch (NumberFormatException e) { ");
            newWriter.newLine();

            newWriter.write("               this." + tableName + "." + tokenList.get(3) + "(0);");
            newWriter.newLine();

            newWriter.write("          }");
            newWriter.newLine();
            newWriter.newLine();
            return;
        }

        // normal cases    
        newWriter.write("          this." + tableName + "." + tokenList.get(3) + "(tokens.get(" + rowNum + "));");
        newWriter.newLine();
        newWriter.newLine();
        return;
    }

    /**
     * Builds buildList(), which turns the form's current values into query criteria. The 14-token
     * line opens it with a fresh query and a setSomething flag, each field line may add one
     * guarded criterion that sets the flag, and the null call runs the query only if some
     * criterion was set.
     */
    public void makeBuildListPart(BufferedWriter buildListWriter,
                                  TStringTokenizerList tokenList) throws IOException {
        if (tokenList == null) {

            // With no criteria the generated code clears the list and calls get<className>List()
            // instead of running the query.
            buildListWriter.write("          if (setSomething) {");
            buildListWriter.newLine();

            buildListWriter
                .write("               this." + tableName + "List = " + tableName + ".get(" + tableName +
                       "Query);");
            buildListWriter.newLine();

            buildListWriter.write("          } else {");
            buildListWriter.newLine();

            buildListWriter.write("               this." + tableName + "List = null;");
            buildListWriter.newLine();

            buildListWriter.write("               this.get" + className + "List();");
            buildListWriter.newLine();

            buildListWriter.write("          }");
            buildListWriter.newLine();

            buildListWriter.write("     }");
            buildListWriter.newLine();
            return;
        }

        String object = tokenList.get(12);
        String variable = tokenList.get(12).toLowerCase();

        // a 14-token line opens the generated block
        if (tokenList.size() == 14) {

            buildListWriter.write("     public void buildList() throws SQLException {");
            buildListWriter.newLine();
            buildListWriter.newLine();

            buildListWriter
                .write("          " + className + " " + tableName + " = new " + className + "();");
            buildListWriter.newLine();

            buildListWriter
                .write("          " + className + "Query " + tableName + "Query = new " + className +
                       "Query();");
            buildListWriter.newLine();
            buildListWriter.newLine();

            buildListWriter.write("          boolean setSomething = false;");
            buildListWriter.newLine();
            buildListWriter.newLine();
            return;
        }
        if (!object.equalsIgnoreCase("null")) {
            // Reference fields are queried only when the form's long id field named by token 1 is
            // non-zero; makeFormPart declares that field and leaves it 0 for blank or unparsable
            // input.
            buildListWriter.write("          if (this." + tokenList.get(1) + " != 0) {");
            buildListWriter.newLine();
            buildListWriter
                .write("                " + tableName + "Query." + tokenList.get(3) + "(this." +
                       tokenList.get(1) + ");");
            buildListWriter.newLine();
            buildListWriter.write("                setSomething = true;");
            buildListWriter.newLine();
            buildListWriter.write("          }");
            buildListWriter.newLine();
            buildListWriter.newLine();
            return;
        }
        // check if the promptType is "String"
        if (tokenList.get(5).equals("String")) {


            // The String check is case-sensitive, unlike the long and double checks below. Boolean
            // String fields use the Queryable flag, which the three-state setter from makeFormPart
            // sets only for the true or false choice, so a blank choice adds no criterion.
            if (booleanFields.get(tokenList.get(0).toLowerCase()) != null) {
                buildListWriter.write("          if (this." + tokenList.get(1) + "Queryable) { ");
                buildListWriter.newLine();
                buildListWriter
                    .write("                " + tableName + "Query." + tokenList.get(3) + "(this." +
                           tableName + "." + tokenList.get(2) + "());");
                buildListWriter.newLine();
                buildListWriter.write("                setSomething = true;");
                buildListWriter.newLine();
                buildListWriter.write("          }");
                buildListWriter.newLine();
            } else {

                // Other String fields become a LIKE criterion only when the getter returns a
                // non-null, non-empty value.
                buildListWriter.write("          if (this." + tokenList.get(2) + "() != null) {");
                buildListWriter.newLine();
                buildListWriter.write("               if (this." + tokenList.get(2) + "().length() != 0) {");
                buildListWriter.newLine();
                buildListWriter
                    .write("                    " + tableName + "Query." + tokenList.get(3) + "(this." +
                           tokenList.get(2) + "()," + className + "Query.LIKE);");
                buildListWriter.newLine();
                buildListWriter.write("                    setSomething = true;");
                buildListWriter.newLine();
                buildListWriter.write("               }");
                buildListWriter.newLine();
                buildListWriter.write("          }");
                buildListWriter.newLine();
            }
            return;
        }
        // check if the promptType is "long"
        if (tokenList.get(5).equalsIgnoreCase("long")) {

            // Numeric fields rely on the Queryable flag, which the generated setter sets only
            // after a successful parse.
            buildListWriter.write("          if (this." + tokenList.get(1) + "Queryable) { ");
            buildListWriter.newLine();
            buildListWriter
                .write("                " + tableName + "Query." + tokenList.get(3) + "(this." +
                       tableName + "." + tokenList.get(2) + "());");
            buildListWriter.newLine();
            buildListWriter.write("                setSomething = true;");
            buildListWriter.newLine();
            buildListWriter.write("          }");
            buildListWriter.newLine();
            return;
        }


        // check if promptType is "double"
        if (tokenList.get(5).equalsIgnoreCase("double")) {
            buildListWriter.write("          if (this." + tokenList.get(1) + "Queryable) { ");
            buildListWriter.newLine();
            buildListWriter
                .write("                " + tableName + "Query." + tokenList.get(3) + "(this." +
                       tableName + "." + tokenList.get(2) + "());");
            buildListWriter.newLine();
            buildListWriter.write("                setSomething = true;");
            buildListWriter.newLine();
            buildListWriter.write("          }");
            buildListWriter.newLine();
            return;
        }
        // Prompt types other than String, long and double add no criterion.
        return;

    }

    /**
     * Builds a ts-table:print block: the opening tag on the 14-token line, one printcolumn per
     * field line, and the closing tag on the null call.
     */
    public void makePrintPart(BufferedWriter printWriter, TStringTokenizerList tokenList) throws IOException {
        if (tokenList == null) {
            printWriter.write("</ts-table:print>");
            printWriter.newLine();
            printWriter.newLine();
            return;
        }
        String object = tokenList.get(12);
        // Token 12 with only its first character lowercased, e.g. CarrierRate gives carrierRate;
        // for plain fields it is the string null and goes unused.
        String variable =
            tokenList.get(12).substring(0, 1).toLowerCase() + tokenList.get(12).substring(1);
        // a 14-token line opens the generated block
        if (tokenList.size() == 14) {
            // The block iterates the form's <tableName>List property, which the generated
            // buildList fills.
            printWriter.newLine();
            printWriter
                .write("<ts-table:print id=\"row\" name=\"" + tableName + "Form\" property=\"" + tableName +
                       "List\">");
            printWriter.newLine();
            printWriter.newLine();
            return;
        }
        // Reference columns show the related object's code property, with the generic.undefined
        // message when that object is missing; the header key is <variable>.prompt.code.
        if (!object.equalsIgnoreCase("null")) {
            printWriter
                .write("     <ts-table:printcolumn header=\"" + variable + ".prompt.code" + "\" property=\"" +
                       variable + "\"");
            printWriter.newLine();
            printWriter.write("                                     secondProperty=\"code\"");
            printWriter.newLine();
            printWriter.write("                                     nullKey=\"generic.undefined\"/>");
            printWriter.newLine();
        } else {
            // Plain columns use token 1 both as the message key suffix and as the row property.
            printWriter
                .write("     <ts-table:printcolumn header=\"" + tableName + ".prompt." + tokenList.get(1) +
                       "\" property=\"" + tokenList.get(1) + "\"/>");
            printWriter.newLine();
        }

        return;
    }


    /**
     * Same structure as makePrintPart but for a ts-table:csv block; despite its name, the
     * printWriter parameter here is the csv part file.
     */
    public void makeCSVPart(BufferedWriter printWriter, TStringTokenizerList tokenList) throws IOException {

        if (tokenList == null) {
            printWriter.write("</ts-table:csv>");
            printWriter.newLine();
            printWriter.newLine();
            return;
        }

        String object = tokenList.get(12);
        String variable =
            tokenList.get(12).substring(0, 1).toLowerCase() + tokenList.get(12).substring(1);

        // a 14-token line opens the generated block
        if (tokenList.size() == 14) {

            printWriter.write("<ts-table:csv id=\"row\" name=\"" + tableName + "Form\"  property=\"" + tableName +
                              "List\"");
            printWriter.newLine();
            // Each \\\" in the source writes backslash-quote, so the JSP expression inside the
            // fileName attribute gets escaped quotes; the key <tableName>.filename.csv is the one
            // makeI18NPart writes.
            printWriter
                .write("     fileName=\"<%=I18NUtils.message(pageContext, \\\"" + tableName +
                       ".filename.csv\\\")%>\">");
            printWriter.newLine();
            printWriter.newLine();
            return;
        }

        // Reference and plain columns follow the same rules as in makePrintPart.
        if (!object.equalsIgnoreCase("null")) {
            printWriter.write("    <ts-table:csvcolumn header=\"" + variable +
                              ".prompt.code" + "\" property=\"" +
                              variable + "\"");
            printWriter.newLine();
            printWriter.write("                                       secondProperty=\"code\"");
            printWriter.newLine();
            printWriter.write("                                       nullKey=\"generic.undefined\"/>");
            printWriter.newLine();
        } else {
            printWriter.write("    <ts-table:csvcolumn header=\"" + tableName + ".prompt." +
                              tokenList.get(1) + "\"  property=\"" + tokenList.get(1) + "\"/>");
            printWriter.newLine();
        }

        return;
    }


    /**
     * Writes form-bean setters and getters, one pair per field line, in one of four shapes:
     * reference field, numeric field, three-state boolean field, or plain pass-through. Unlike the
     * block builders it gets no closing call and writes nothing for the 14-token line.
     */
    public void makeFormPart(BufferedWriter formWriter, TStringTokenizerList tokenList) throws IOException {

        // tokenList must be non-null; it is dereferenced at once.
        String object = tokenList.get(12);
        String variable = tokenList.get(12).toLowerCase();

        // a 14-token line opens the generated block
        if (tokenList.size() == 14) {
            // SKIP CLONE                    
            return;
        }

        // Reference fields store the id in a long field named by token 1. The setter parses the
        // submitted string, treats unparsable input as 0, and then either clears the reference for
        // 0 or loads the object with that id.
        if (!object.equalsIgnoreCase("null")) {
            formWriter.newLine();
            formWriter.write("     private long " + tokenList.get(1) + ";");
            formWriter.newLine();
            formWriter.newLine();

            formWriter.write("     public void " + tokenList.get(3) + "(String tmpStr) throws SQLException {");
            formWriter.newLine();
            formWriter.newLine();

            formWriter.write("          long l = 0;");
            formWriter.newLine();
            formWriter.write("          try {");
            formWriter.newLine();
            formWriter.write("               l = Long.parseLong(tmpStr);");
            formWriter.newLine();
            formWriter.write("          } catch (NumberFormatException e) {");
            formWriter.newLine();
            formWriter.write("               l = 0;");
            formWriter.newLine();
            formWriter.write("          }");
            formWriter.newLine();

            formWriter.write("          this." + tokenList.get(1) + " = l;");
            formWriter.newLine();
            formWriter.newLine();

            formWriter.write("          if (" + tokenList.get(1) + " == 0) {");
            formWriter.newLine();

            formWriter.write("               this." + tableName + ".clear" + object + "();");
            formWriter.newLine();
            formWriter.write("          } else {");
            formWriter.newLine();

            formWriter
                .write("               this." + tableName + ".set" + object + "(" + object + ".get(l));");
            formWriter.newLine();
            formWriter.write("          }");
            formWriter.newLine();
            formWriter.write("    }");
            formWriter.newLine();


            formWriter.newLine();
            // The getter returns "0" when no object is set, and otherwise the related object's id
            // through the same getter name. "0" also matches the blank entry that makeJSPPart puts
            // first in the Values list.
            formWriter.write("    public String " + tokenList.get(2) + "() throws SQLException {");
            formWriter.newLine();
            formWriter.newLine();

            formWriter
                .write("         " + object + " " + variable + " =  this." + tableName + ".get" + object +
                       "();");
            formWriter.newLine();
            formWriter.newLine();

            formWriter.write("         if (" + variable + " == null)");
            formWriter.newLine();

            formWriter.write("              return \"0\";");
            formWriter.newLine();
            formWriter.newLine();

            formWriter
                .write("         Long l = new Long(" + variable + "." + tokenList.get(2) + "());");
            formWriter.newLine();

            formWriter.write("         return l.toString();");
            formWriter.newLine();
            formWriter.newLine();

            formWriter.write("    }");
            formWriter.newLine();
            return;
        }

        // Fields marked protected get their generated members wrapped in a block comment;
        // reference fields returned above, so they are never wrapped.
        if (tokenList.get(10).equals("protected")) {
            formWriter.write("/*");
            formWriter.newLine();
        }


        // check if the promptType is "long"
        String promptType = tokenList.get(5);
        // long and double share one shape and differ only in the parse call and the toString call.
        if ((tokenList.get(5).equalsIgnoreCase("long")) || (promptType.equalsIgnoreCase("double"))) {

            formWriter.newLine();
            formWriter
                .write("     boolean " + tokenList.get(1) + "Queryable = false; ");
            formWriter.newLine();
            formWriter.newLine();

            formWriter.write("     public void " + tokenList.get(3) + "(String " + tokenList.get(1) + ") { ");
            formWriter.newLine();

            formWriter.write("        " + tokenList.get(1) + "Queryable = false;");
            formWriter.newLine();

            // A null or blank input, or a parse failure, leaves Queryable false and the entity
            // value unchanged.
            formWriter.write("        if (" + tokenList.get(1) + " != null) {");
            formWriter.newLine();

            formWriter.write("            " + tokenList.get(1) + " = " + tokenList.get(1) + ".trim();");
            formWriter.newLine();

            // For fields also listed in bld, the blank choice is OptionListCache.BLANK as a string
            // rather than an empty string.
            if (booleanFields.get(tokenList.get(0).toLowerCase()) != null) {
                formWriter.write("             if (!(" + tokenList.get(1) +
                                 ".equals(Integer.toString(OptionListCache.BLANK)))) {");

                formWriter.newLine();

            } else {
                formWriter.write("             if (" + tokenList.get(1) + ".length() > 0) {");
                formWriter.newLine();
            }

            formWriter.write("                  try { ");
            formWriter.newLine();

            if (promptType.equalsIgnoreCase("long")) {
                formWriter.write("                      this." + tableName + "." +
                                 tokenList.get(3) + "(Long.parseLong(" + tokenList.get(1) + "));");
            } else {
                formWriter.write("                      this." + tableName + "." +
                                 tokenList.get(3) + "(Double.parseDouble(" + tokenList.get(1) + "));");
            }

            formWriter.newLine();

            formWriter
                .write("                      " + tokenList.get(1) + "Queryable = true;");

            formWriter.newLine();

            formWriter.write("                  } catch (NumberFormatException e) {");
            formWriter.newLine();

            formWriter.write("                  }");
            formWriter.newLine();

            formWriter.write("             }");
            formWriter.newLine();

            formWriter.write("          }");
            formWriter.newLine();

            formWriter.write("     }");
            formWriter.newLine();
            formWriter.newLine();

            formWriter.write("     public String " + tokenList.get(2) + "() {");
            formWriter.newLine();
            formWriter.newLine();

            // In new mode the getter returns a single space, so the field starts visually empty
            // instead of showing the entity's current number.
            formWriter.write("        if (this.getMode().equalsIgnoreCase(\"new\")) {");
            formWriter.newLine();

            formWriter.write("            return (\" \");");
            formWriter.newLine();


            formWriter.write("        } else { ");
            formWriter.newLine();

            if (promptType.equalsIgnoreCase("long")) {
                formWriter
                    .write("            return Long.toString(this." + tableName + "." +
                           tokenList.get(2) + "());");
            } else {
                formWriter.write("            return Double.toString(this." + tableName + "." +
                                 tokenList.get(2) + "());");
            }

            formWriter.newLine();

            formWriter.write("        }");
            formWriter.newLine();

            formWriter.write("     }");
            formWriter.newLine();
            formWriter.newLine();
        } else if (booleanFields.get(tokenList.get(0).toLowerCase()) != null) {

            // three-state checkbox field stored as "Y" / "N"
            formWriter.newLine();
            formWriter.write("    boolean " + tokenList.get(1) + "Queryable = false;");
            formWriter.newLine();
            formWriter.newLine();

            formWriter.write("    public void " + tokenList.get(3) + "(String " + tokenList.get(1) + ") {");
            formWriter.newLine();

            formWriter.write("        " + tokenList.get(1) + "Queryable = false;");
            formWriter.newLine();

            // The submitted value is compared with OptionListCache.TRUE and FALSE as strings. True
            // stores Y and false stores N; any other value, such as BLANK, changes nothing and
            // leaves Queryable false.
            formWriter.write("        if (" + tokenList.get(1) +
                             ".equals(Integer.toString(OptionListCache.TRUE))) {");
            formWriter.newLine();

            formWriter.write("            this." + tableName + "." + tokenList.get(3) + "(\"Y\");");
            formWriter.newLine();

            formWriter.write("            " + tokenList.get(1) + "Queryable = true;");
            formWriter.newLine();

            formWriter.write("        } else if (" + tokenList.get(1) +
                             ".equals(Integer.toString(OptionListCache.FALSE))) {");
            formWriter.newLine();

            formWriter.write("            this." + tableName + "." + tokenList.get(3) + "(\"N\");");
            formWriter.newLine();

            formWriter.write("            " + tokenList.get(1) + "Queryable = true;");
            formWriter.newLine();

            formWriter.write("        }");
            formWriter.newLine();

            formWriter.write("     }");
            formWriter.newLine();
            formWriter.newLine();
            formWriter.newLine();

            formWriter.write("     public String " + tokenList.get(2) + "() {");
            formWriter.newLine();
            formWriter.newLine();

            // The getter maps back: new mode or a null stored value gives BLANK, Y in any case
            // gives "1", and every other stored value gives "0".
            formWriter.write("          if (this.getMode().equalsIgnoreCase(\"new\")) {");
            formWriter.newLine();

            formWriter.write("               return Integer.toString(OptionListCache.BLANK);");
            formWriter.newLine();

            formWriter.write("          }");
            formWriter.newLine();
            formWriter.newLine();

            formWriter.write("          String tmp = " + tableName + "." + tokenList.get(2) + "();");
            formWriter.newLine();

            formWriter.write("          if (tmp == null) { ");
            formWriter.newLine();

            formWriter.write("               return Integer.toString(OptionListCache.BLANK);");
            formWriter.newLine();

            formWriter.write("          }");
            formWriter.newLine();

            formWriter.write("          if (tmp.equalsIgnoreCase(\"Y\")) {");
            formWriter.newLine();

            formWriter.write("               return (\"1\");");
            formWriter.newLine();

            formWriter.write("          } else {");
            formWriter.newLine();

            formWriter.write("               return (\"0\");");
            formWriter.newLine();

            formWriter.write("          }");
            formWriter.newLine();

            formWriter.write("     }");
            formWriter.newLine();
            formWriter.newLine();
        } else {

            // Plain fields pass the string straight through in both directions.
            formWriter.newLine();
            formWriter.write("     public void " + tokenList.get(3) + "(String " + tokenList.get(1) + ") { ");
            formWriter.newLine();

            formWriter.write("          this." + tableName + "." + tokenList.get(3) + "(" +
                             tokenList.get(1) + ");");
            formWriter.newLine();

            formWriter.write("     }");
            formWriter.newLine();
            formWriter.newLine();

            formWriter.write("     public String " + tokenList.get(2) + "() { ");
            formWriter.newLine();

            formWriter
                .write("          return this." + tableName + "." + tokenList.get(2) + "();");
            formWriter.newLine();

            formWriter.write("     }");
            formWriter.newLine();
            formWriter.newLine();
        }

        // Closes the block comment opened above for protected fields.
        if (tokenList.get(10).equals("protected")) {
            formWriter.write("*/");
            formWriter.newLine();
        }

        return;
    }


    /**
     * Writes message-resource entries: screen-level keys for the 14-token line and one prompt key
     * per field line. Token 12 must be non-empty, because its first character is taken even for
     * plain fields.
     */
    public void makeI18NPart(BufferedWriter i18nWriter, TStringTokenizerList tokenList) throws IOException {

        // change from first to lowercase               
        String variable =
            tokenList.get(12).substring(0, 1).toLowerCase() + tokenList.get(12).substring(1);

        // a 14-token line opens the generated block
        if (tokenList.size() == 14) {
            // With className Carrier this writes carrier.title=Carrier Maintenance,
            // carrier.heading=Carrier, carrier.filename.csv=carrier.csv and the two error keys for
            // duplicate and blank codes.
            i18nWriter.newLine();
            i18nWriter.write("# " + className + " Section");
            i18nWriter.newLine();
            i18nWriter.newLine();

            i18nWriter.write(tableName + ".title=" +
                             className + " Maintenance");
            i18nWriter.newLine();
            i18nWriter.write(tableName + ".heading=" +
                             className);
            i18nWriter.newLine();
            i18nWriter.write(tableName + ".filename.csv=" + tableName +
                             ".csv");
            i18nWriter.newLine();
            i18nWriter.newLine();

            i18nWriter.write(tableName + ".error.duplicate.code=" + className +
                             " code already exists.");
            i18nWriter.newLine();
            i18nWriter.write(tableName + ".error.blank.code=" + className +
                             " code cannot be blank.");
            i18nWriter.newLine();
            i18nWriter.newLine();
            return;
        }

        // This null test is case-sensitive, whereas the other methods compare case-insensitively,
        // so a token 12 of NULL is treated as a reference here.
        if (tokenList.get(12).equals("null")) {

            // code and description prompts get the class name in front: token 1 code gives
            // carrier.prompt.code=Carrier Code, while rate gives carrier.prompt.rate=Rate.
            if ((tokenList.get(1).equals("code")) || (tokenList.get(1).equals("description"))) {
                i18nWriter.write(tableName + ".prompt." + tokenList.get(1) + "=" +
                                 className + " " +
                                 tokenList.get(1).substring(0, 1).toUpperCase() +
                                 tokenList.get(1).substring(1));
                i18nWriter.newLine();
            } else {
                i18nWriter.write(tableName + ".prompt." + tokenList.get(1) + "=" +
                                 tokenList.get(1).substring(0, 1).toUpperCase() +
                                 tokenList.get(1).substring(1));
                i18nWriter.newLine();
            }
        } else {
            // Reference fields: token 12 Region gives carrier.prompt.region=region, the key the
            // JSP label for that field uses.
            i18nWriter.write(tableName + ".prompt." + variable + "=" + variable);
            i18nWriter.newLine();
        }

        return;
    }

    /**
     * Writes one table row per field line to the JSP part file. For reference fields it also
     * writes option-list and clear methods to the two field writers; plain fields take their text
     * box size from the database column size.
     */
    public void makeJSPPart(BufferedWriter jspWriter, TStringTokenizerList tokenList) throws IOException {


        // The 14-token line produces no JSP row.
        if (tokenList.size() == 14) {
            // CLONE                
            return;

        }

        // lookup field referencing another persistent class
        if (!tokenList.get(12).equals("null")) {

            String variable =
                tokenList.get(12).substring(0, 1).toLowerCase() + tokenList.get(12).substring(1);

            // Selections holds the labels: a leading blank entry, then one code - description
            // string per cached object.
            OLCWriter
                .write("    public java.util.Iterator get" + tokenList.get(12) +
                       "Selections() throws SQLException {");
            OLCWriter.newLine();
            OLCWriter
                .write("        List list = " + tokenList.get(12) + ".getCachedList();");
            OLCWriter.newLine();
            OLCWriter.write("        List newList = new java.util.ArrayList();");
            OLCWriter.newLine();
            OLCWriter.write("        newList.add(\"  \");");
            OLCWriter.newLine();
            OLCWriter.write("        " + tokenList.get(12) + " " + tokenList.get(12) + ";");
            OLCWriter.newLine();
            OLCWriter.write("        for (int i = 0; i< list.size(); i++) {");
            OLCWriter.newLine();
            OLCWriter
                .write("            " + tokenList.get(12) + " = (" + tokenList.get(12) +
                       ") list.get(i);");
            OLCWriter.newLine();
            OLCWriter
                .write("            newList.add(" + tokenList.get(12) +
                       ".getCode() + \" - \" + " + tokenList.get(12) + ".getDescription());");
            OLCWriter.newLine();
            OLCWriter
                .write("\t    //newList.add(" + tokenList.get(12) +
                       ".getCode());");
            OLCWriter.newLine();
            OLCWriter.write("        }");
            OLCWriter.newLine();
            OLCWriter.write("");
            OLCWriter.newLine();
            OLCWriter.write("");
            OLCWriter.newLine();
            OLCWriter.write("        return newList.iterator();");
            OLCWriter.newLine();
            OLCWriter.write("    }");
            OLCWriter.newLine();
            OLCWriter.write("");
            OLCWriter.newLine();
            OLCWriter.write("");
            OLCWriter.newLine();
            OLCWriter
                .write("    public java.util.Iterator get" + tokenList.get(12) +
                       "Values() throws SQLException {");
            OLCWriter.newLine();
            OLCWriter
                .write("        List list = " + tokenList.get(12) + ".getCachedList();");
            OLCWriter.newLine();
            OLCWriter.write("        List newList = new java.util.ArrayList();");
            OLCWriter.newLine();
            // Values starts with "0" to pair with the blank label, then each object's id, so
            // position i in both lists refers to the same choice and "0" means no selection.
            OLCWriter.write("        newList.add(\"0\");");
            OLCWriter.newLine();
            OLCWriter.write("        " + tokenList.get(12) + " " + tokenList.get(12) + ";");
            OLCWriter.newLine();
            OLCWriter.write("        for (int i = 0; i< list.size(); i++) {");
            OLCWriter.newLine();
            OLCWriter
                .write("            " + tokenList.get(12) + " = (" + tokenList.get(12) +
                       ") list.get(i);");
            OLCWriter.newLine();
            OLCWriter
                .write("            Long l = new Long(" + tokenList.get(12) + ".get" +
                       tokenList.get(12) + "Id());");
            OLCWriter.newLine();
            OLCWriter.write("            newList.add(l.toString());");
            OLCWriter.newLine();
            OLCWriter.write("        }");
            OLCWriter.newLine();
            OLCWriter.write("        return newList.iterator();");
            OLCWriter.newLine();
            OLCWriter.write("    }");
            OLCWriter.newLine();

            // CLEAR 
            clearWriter.newLine();
            // Generates clear<Object>(), which sets the id to 0; the form setter from makeFormPart
            // calls a method of this name when the submitted id is 0.
            clearWriter
                .write("      public void clear" + tokenList.get(12) + "() {");
            clearWriter.newLine();
            clearWriter
                .write("           this.set" + tokenList.get(12) +
                       "Id(0);");
            clearWriter.newLine();
            clearWriter.write("      }");
            clearWriter.newLine();

            jspWriter.write("<tr>");
            jspWriter.newLine();
            jspWriter.write("     <th align=\"right\" class=\"formLabel\">");
            jspWriter.newLine();

            jspWriter
                .write("          <ts-util:message key=\"" + tableName + ".prompt." +
                       variable + "\" secondKey=\"label.mask\"/>");
            jspWriter.newLine();

            // The lookup link opens /te/<variable in lowercase>.jsp in a 650 by 550 window, with
            // the field named by token 1 as its target.
            jspWriter
                .write("        <ts-util:lookupLinkId target=\"" + tokenList.get(1) +
                       "\" url=\"/te/" + variable.toLowerCase() + ".jsp\"");
            jspWriter.newLine();
            jspWriter
                .write("             windowName=\"" + variable + "Lookup\" width=\"650\" height=\"550\" onMouseOverKey=\"" +
                       variable + ".lookup.link.tip\">");
            jspWriter.newLine();
            jspWriter
                .write("             <img src=\"../objects/magnify.png\" alt=\"<%=I18NUtils.message(pageContext,\"" +
                       variable + ".lookup.link.tip\")%>\" border=\"0\">");
            jspWriter.newLine();
            jspWriter.write("        </ts-util:lookupLinkId>");
            jspWriter.newLine();
            jspWriter.write("     </th>");
            jspWriter.newLine();
            jspWriter.write("     <td align=\"left\" class=\"formField\">");
            jspWriter.newLine();


            // The select posts to the id property named by token 1, preselects the form getter's
            // value, and takes its options from the Selections and Values lists generated above.
            jspWriter
                .write("        <html:select property=\"" + tokenList.get(1) +
                       "\" size=\"1\" value=\"<%=" + tableName + "Form." +
                       tokenList.get(2) + "()%>\" styleClass=\"formField\">");
            jspWriter.newLine();

            jspWriter
                .write("            <html:options labelName=\"optionListCache\" labelProperty=\"" +
                       variable +
                       "Selections\" name=\"optionListCache\"  property=\"" + variable +
                       "Values\"/>");
            jspWriter.newLine();

            jspWriter.write("        </html:select>");
            jspWriter.newLine();

            jspWriter.write("      </td>");
            jspWriter.newLine();

            jspWriter.write("</tr>");
            jspWriter.newLine();
            return;
        }

        // Protected fields get their row wrapped in a JSP comment, so it is generated but not
        // rendered.
        if (tokenList.get(10).equals("protected")) {
            jspWriter.write("<%--");
            jspWriter.newLine();
        }

        // Defaults used when the metadata lookup finds no column or fails.
        int length = 30;
        int displayLength = 30;

        System.out.println("TABLE " + realTableName + " " + tokenList.get(0));
        try {
            // Looks up the column by catalog, table realTableName and column token 0, reading only
            // the first matching row; with no match the defaults stay.
            ResultSet results =
                metaData.getColumns("SAMPLE_DB", null, realTableName, tokenList.get(0));
            if (results.next()) {

                length = results.getInt("COLUMN_SIZE");
                displayLength = length;
                System.out.println("SIZE PRE " + length);
                // Odd sizes are rounded up by one before a tenth is added: size 25 gives 26 then
                // 28, size 40 gives 44, size 30 gives 33. The defaults skip this step, giving 30
                // and 30.
                if ((length % 10) != 0)
                    displayLength = displayLength + 1;
                displayLength = displayLength + (displayLength/10);
            }
        } catch (SQLException e) {

            // An SQLException is printed and the defaults are used, so generation goes on.
            System.out.println("ERROR " + e.getMessage());
            e.printStackTrace();
        }

        System.out.println("SIZE " + length);
        jspWriter.write("<tr>");
        jspWriter.newLine();
        jspWriter.write("     <th align=\"right\" class=\"formLabel\">");
        jspWriter.newLine();
        // Only the field named code gets the validation error image tied to the codeOK error
        // property.
        if (tokenList.get(1).equals("code")) {
            jspWriter.write("          <ts-html:formValidate errorProperty=\"codeOK\">");
            jspWriter.newLine();
            jspWriter.write("               <ts-html:formErrorImg src=\"../objects/cancel.gif\"/>");
            jspWriter.newLine();
            jspWriter.write("          </ts-html:formValidate> ");
            jspWriter.newLine();
        }
        jspWriter
            .write("          <ts-util:message key=\"" + tableName + ".prompt." + tokenList.get(1) +
                   "\" secondKey=\"label.mask\"/>");
        jspWriter.newLine();
        jspWriter.write("     </th>");
        jspWriter.newLine();
        jspWriter.write("     <td align=\"left\" class=\"formField\">");
        jspWriter.newLine();

        // Fields listed in bld render as a select over the shared three-state checkbox options
        // instead of a text box; the getter and setter from makeFormPart translate between those
        // option values and Y or N.
        if (booleanFields.get(tokenList.get(0).toLowerCase())
            != null) {

            jspWriter
                .write("<html:select property=\"" + tokenList.get(1) +
                       "\" size=\"1\" value=\"<%=" + tableName + "Form." +
                       tokenList.get(2) + "()%>\" styleClass=\"formField\">");
            jspWriter.newLine();
            jspWriter.write("     <html:options labelName=\"optionListCache\" labelProperty=\"threeStateCheckboxSelections\" name=\"optionListCache\"  property=\"threeStateCheckboxValues\"/>");
            jspWriter.newLine();
            jspWriter.write("</html:select>");
            jspWriter.newLine();

        } else {

            // maxlength is the raw column size, while size is the widened displayLength.
            jspWriter
                .write("          <html:text property=\"" + tokenList.get(1) + "\" size=\"" +
                       displayLength + "\" maxlength=\"" + length + "\" styleClass=\"formField\"/>");
            jspWriter.newLine();

        }

        jspWriter.write("     </td>");
        jspWriter.newLine();
        jspWriter.write("</tr>");
        jspWriter.newLine();

        if (tokenList.get(10).equals("protected")) {
            jspWriter.write("--%>");
            jspWriter.newLine();
        }

        // A blank line follows each row, outside any JSP comment.
        jspWriter.newLine();

        return;
    }

    /**
     * Appends every line of the file append to the end of newFile, creating newFile if absent.
     * Each copied line ends with \n whatever the platform separator, and errors are printed before
     * the method returns.
     */
    public void appendFileToFile(String append, String newFile) {

        try {

            FileWriter fw = new FileWriter(newFile, true);
            BufferedReader fr = new BufferedReader(new FileReader(append));
            String newLine;
            while ((newLine = fr.readLine()) != null) {

                fw.write(newLine + "\n");
            }

            fw.close();
            fr.close();

        } catch (FileNotFoundException e) {
            System.out.println("FILE NOT FOUND " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("IOException " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Splices formFile into fileName just before each line equal to spot, through a scratch copy:
     * fileName is copied to the junk path, then rewritten from that copy with the form lines
     * inserted. userName selects the directory of the scratch file.
     */
    public void insertIntoFile(String fileName, String formFile, String spot, String userName) {

        try {
            String junkFile = null;
            if (userName.equals("devuser")) {

                junkFile = "/home/" + userName + "/workspace/accountaccess-6-0/conf/junk";
            } else {

                junkFile = "/home/" + userName + "/pws/telmast-app/accountaccess-6-0/conf/junk";
            }

            // DELETE JUNK IF HERE
            File temp = new File(junkFile);
            // File.delete returns false when the file is absent and the result is ignored; the
            // FileWriter below would truncate it anyway.
            temp.delete();

            // COPY STRUTS IN JUNK
            BufferedReader br = new BufferedReader(new FileReader(fileName));
            BufferedWriter writer = new BufferedWriter(new FileWriter(junkFile));

            String untokenized;
            while ((untokenized = br.readLine()) != null) {
                writer.write(untokenized);
                writer.newLine();
            }
            br.close();
            writer.close();

            // COPY FORM INTO STRUTS (the part file is opened before the struts file is rewritten)
            BufferedReader formReader = new BufferedReader(new FileReader(formFile));
            // If formFile is missing, the exception is raised before this FileWriter truncates
            // fileName, so fileName keeps its content and the junk copy stays on disk.
            writer = new BufferedWriter(new FileWriter(fileName));
            br = new BufferedReader(new FileReader(junkFile));

            String insertLine = null;
            while ((insertLine = br.readLine()) != null) {
                // The form lines go before the marker line, and the marker is kept. formReader is
                // drained on the first match, so later matches insert nothing.
                if (insertLine.equals(spot)) {
                    // INSERT
                    String formLine;
                    while ((formLine = formReader.readLine()) != null) {
                        writer.write(formLine);
                        writer.newLine();
                    }
                }

                // The marker line is written after the inserted lines, so it stays in place for
                // later insertions at the same spot.
                writer.write(insertLine);
                writer.newLine();
            }
            br.close();
            writer.close();
            formReader.close();
            // The scratch copy is removed only when every step succeeded; after an IOException it
            // remains and holds the previous content of fileName.
            temp.delete();

        } catch (FileNotFoundException e) {
            System.out.println("FILE NOT FOUND " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("IOException " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Writes newFile as a copy of templateFile with placeholder names replaced by forms of
     * className, and each line equal to replaceThis replaced by the content of the part file. A
     * null className skips the substitutions.
     */
    public void makeNewFile(String newFile, String templateFile, String part, String className,
                            String replaceThis) {
        String lowerCase = null;
        if (className != null) {
            lowerCase = className.substring(0, 1).toLowerCase() + className.substring(1);
        }

        try {

            BufferedWriter writer = new BufferedWriter(new FileWriter(newFile));
            BufferedReader reader = new BufferedReader(new FileReader(templateFile));

            BufferedReader partReader = new BufferedReader(new FileReader(part));

            String line = null;
            // COPY TEMPLATE INTO FINAL FILE                     
            while ((line = reader.readLine()) != null) {

                if (className != null) {
                    // templateAllLower goes first because it starts with template; the other order
                    // would leave AllLower behind. With className CarrierRate, templateAllLower
                    // becomes carrierrate, template becomes carrierRate, and Template becomes
                    // CarrierRate.
                    line = TFormatter.stringReplace(line, "templateAllLower", className.toLowerCase());

                    line = TFormatter.stringReplace(line, "template", lowerCase);

                    line = TFormatter.stringReplace(line, "Template", className);
                }

                // The marker is compared after substitution and is itself dropped. partReader is
                // drained on the first match, so any later marker line is dropped with nothing
                // inserted.
                if (line.equals(replaceThis)) {
                    // INSERT PART
                    String insertLine;
                    while ((insertLine = partReader.readLine()) != null) {
                        writer.write(insertLine);
                        writer.newLine();
                    }
                } else {
                    writer.write(line);
                    writer.newLine();
                }
            }
            writer.close();
            reader.close();
            partReader.close();
        } catch (FileNotFoundException e) {
            System.out.println("FILE NOT FOUND " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("IOException " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * args[0] is the CSV description, args[1] the part file prefix, args[2] the comma-separated
     * boolean column list, and args[3] a user name that selects the application directory. Fewer
     * than four arguments throw ArrayIndexOutOfBoundsException.
     */
    public static void main(String[] args) {
        String aadir = null;
        String userName = args[3];
        if (userName.equals("devuser")) {

            aadir = "/home/" + userName + "/workspace/accountaccess-6-0";
        } else {

            aadir = "/home/" + userName + "/pws/telmast-app/accountaccess-6-0";
        }

        System.out.println("aadir: " + aadir);
        // Every part file and both struts fragments exist only after this constructor returns.
        QuickForm quickForm = new QuickForm(args[0], args[1], args[2], args[3]);

        // The constructor writes the parts as "<prefix>-jsp.txt" and similar names.
        quickForm.makeNewFile(aadir + "/html/te/" +
                              quickForm.tableName.toLowerCase() + ".jsp", aadir + "/html/te/TEMPLATE.JSP",
                              args[1] + "-jsp.txt", quickForm.className, "<%--INSERT THE FORM HERE--%>");

        // The form JSP, CSV JSP and print JSP each come from their own template, with one part
        // inserted at its marker; the target names use tableName in lowercase.
        quickForm.makeNewFile(aadir + "/html/te/" +
                              quickForm.tableName.toLowerCase() + "csv.jsp", aadir + "/html/te/TEMPLATECSV.JSP",
                              args[1] + "-csv.txt", quickForm.className, "<%--INSERT CSV FILE HERE--%>");

        quickForm.makeNewFile(aadir + "/html/te/" +
                              quickForm.tableName.toLowerCase() + "print.jsp", aadir +
                              "/html/te/TEMPLATEPRINT.JSP", args[1] + "-print.txt", quickForm.className,
                              "<%--INSERT PRINT FILE HERE--%>");

        // The form class is built in three passes through two scratch files: getters and setters
        // go into junk, junk plus buildList into junk2, and junk2 plus makeNewPersistentObject
        // into <className>Form.java. Each pass substitutes the placeholders again, so text
        // inserted by an earlier pass is also subject to them.
        quickForm.makeNewFile(aadir + "/src/com/pellerel/telmast/te/junk", aadir +
                              "/src/com/pellerel/telmast/te/TEMPLATEFORM-JAVA", args[1] + "-form.txt",
                              quickForm.className, "//INSERT GETTERS AND SETTERS");

        quickForm.makeNewFile(aadir + "/src/com/pellerel/telmast/te/junk2", aadir +
                              "/src/com/pellerel/telmast/te/junk", args[1] + "-buildList.txt", quickForm.className,
                              "//INSERT BUILDLIST");

        quickForm.makeNewFile(aadir + "/src/com/pellerel/telmast/te/" + quickForm.className +
                              "Form.java", aadir + "/src/com/pellerel/telmast/te/junk2",
                              args[1] + "-newPersistent.txt", quickForm.className, "//INSERT MAKE PERSISTENT OBJECT");


        // Both struts fragments go into the same struts-config.xml, each before its own marker;
        // the second call reads the file the first one rewrote.
        quickForm.insertIntoFile(aadir + "/conf/struts-config.xml", args[1] + "-configForm.txt",
                                 "<!-- Add Forms Here -->", userName);

        quickForm.insertIntoFile(aadir + "/conf/struts-config.xml", args[1] + "-configAction.txt",
                                 "<!-- Add Action Mapping Here -->", userName);

        // The message entries are appended to the end of the resource file rather than inserted at
        // a marker, so running the tool twice for one class appends them twice.
        quickForm.appendFileToFile(args[1] + "-i18n.txt", aadir + "/conf/ApplicationResources.properties");

    }

}
