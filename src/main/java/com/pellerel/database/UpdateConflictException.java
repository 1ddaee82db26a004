/*
 * A checked exception with no state beyond what Exception provides.
 */
package com.pellerel.database;

public class UpdateConflictException extends Exception
{
}
