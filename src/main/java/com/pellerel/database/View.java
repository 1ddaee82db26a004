/*
 * An abstract source of lists, fetched whole or filtered by a Query, with or without a transaction
 * handle.
 */
package com.pellerel.database;

import java.sql.SQLException;
import java.util.List;

public abstract class View
{
    public abstract List get() throws SQLException;
    
    public abstract List get(Query theQuery) throws SQLException;

    public abstract List get(TransactionHandle theHandle) throws SQLException;

    public abstract List get(TransactionHandle theHandle, Query theQuery) throws SQLException;
    
}
