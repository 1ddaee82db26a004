package com.pellerel.database;

/**
 * Thrown when the connection pool has not been
 * initialized.
 */
public class PoolNotInitializedException extends RuntimeException {}
