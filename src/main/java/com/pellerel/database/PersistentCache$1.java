/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.pellerel.database;

class PersistentCache$1
{
}
