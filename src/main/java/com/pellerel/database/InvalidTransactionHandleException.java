package com.pellerel.database;

/**
 * The transaction handle is closed.
 */
public class InvalidTransactionHandleException extends Exception
{
}
