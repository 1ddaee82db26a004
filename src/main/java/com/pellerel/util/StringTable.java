package com.pellerel.util;

/**
 * Simple interface to the string based table
 */
public interface StringTable
{
  /**
    * @return a multi-dimensional array to been displayed in the table
    */
  public String[][] getTable();
} //~ end interface StringTable
