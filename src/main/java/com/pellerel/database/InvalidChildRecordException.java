package com.pellerel.database;

/**
 * The persistent class does not support child
 * methods, so you have passed in a wrong
 * object for a joint record get.
 */
public class InvalidChildRecordException extends Exception
{
	public InvalidChildRecordException( String msg )
	{
		// The message should name the object that could not be used for the joint record get.
		super( msg );
	}
}
