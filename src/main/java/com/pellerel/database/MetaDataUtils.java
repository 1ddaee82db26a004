package com.pellerel.database;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Utility methods for reading database metadata.
 */
public class MetaDataUtils {

    /**
     * Returns the size of the specified column within the named table.
     * 
     * @param connection used to access database metadata
     * @param tableName the name of the database table
     * @param columnName the name of the table's column
     * @return an int with the size of the column
     * @throws SQLException if the metadata cannot be read
     * @throws IllegalStateException if the column cannot be found in the metadata
     */
    public static int getColumnSize(Connection connection, String tableName, String columnName) throws SQLException {
        // The table and column names are passed as metadata patterns, so '_' and '%' act as
        // wildcards and case follows the database's rules.
        ResultSet rs = connection.getMetaData().getColumns(connection.getCatalog(), null, tableName, columnName);
        if (!rs.next()) {
            // This is thrown before close, so the result set is left open when the column is
            // missing.
            throw new IllegalStateException("Failed to locate " + tableName + "." + columnName
                    + " in DatabaseMetaData");
        }
        // Only the first matching row is read, even if the patterns match more than one column.
        int resul = rs.getInt("COLUMN_SIZE");
        rs.close();        // Free it quickly
        return resul;
    }
}
