/*
 * Holds menu items keyed by their key, so adding an item with an existing key replaces it;
 * iteration follows HashMap order, not insertion order.
 */
package com.pellerel.jsp;

import java.util.HashMap;
import java.util.Iterator;

public class SideMenu
{
	private HashMap menuItems = new HashMap();
	

	public SideMenu()
	{
	}
	
	public Iterator getIterator()
	{
		return menuItems.values().iterator();	
	}
	
	public void addMenuItem(SideMenuItem menuItem)
	{
		menuItems.put(menuItem.getKey(), menuItem);
	}
	
	public String getURL(String key)
	{
		return ((SideMenuItem)menuItems.get(key)).getURL();
	}
}
