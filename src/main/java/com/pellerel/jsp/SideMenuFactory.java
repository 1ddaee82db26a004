/*
 * Builds a two-level side menu on construction: the root holds two submenu items, billing and
 * facilities management, each wrapping its own SideMenu of command items whose URLs point at
 * pages.
 */
package com.pellerel.jsp;

import java.util.Iterator;

/**
 * builds the side menu for a Jsp page
 */
public class SideMenuFactory
{
	SideMenu root = null;
	public SideMenuFactory()
	{
		root = new SideMenu();

		SideMenu menu = new SideMenu();
		menu.addMenuItem(new SideMenuItem("te.menu.location", "maintenance.jsp?newFormKey=location"));
		menu.addMenuItem(new SideMenuItem("te.menu.media", "maintenance.jsp?newFormKey=media"));
		menu.addMenuItem(new SideMenuItem("te.menu.technician", "maintenance.jsp?newFormKey=technician"));
		menu.addMenuItem(new SideMenuItem("te.menu.site", "maintenance.jsp?newFormKey=site"));
		root.addMenuItem(new SideMenuItem("te.menu.billing", menu));
		
		// A fresh SideMenu is needed here because the first one is already owned by the billing
		// item.
		menu = new SideMenu();
		menu.addMenuItem(new SideMenuItem("te.menu.fms.wirepath", "wirepath.html"));
		menu.addMenuItem(new SideMenuItem("te.menu.fms.lookup.test", "maintenance.jsp?newURL=/fms/lookuptest.jsp"));
		root.addMenuItem(new SideMenuItem("te.menu.facilities.management", menu));
	}
	
	public SideMenu getSideMenu()
	{
		return root;	
	}
	
	public Iterator getIterator()
	{
		return root.getIterator();	
	}
}
