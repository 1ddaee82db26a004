/*
 * A Query subtype that must also supply its field list as text.
 */
package com.pellerel.database;

public abstract class ViewQuery extends Query
{
	abstract public String getFields();
}
