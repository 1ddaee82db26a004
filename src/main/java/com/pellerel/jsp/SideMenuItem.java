/*
 * Represents one side-menu entry that is either a submenu, a plain URL command, or a command
 * backed by a MaintenanceFormConfig.
 */
package com.pellerel.jsp;

import java.util.Iterator;

public class SideMenuItem
{
	//A menu item is either a submenu or a command
	private SideMenu subMenu = null;
	private MaintenanceFormConfig formConfig = null;
	private String key;
	private String URL;
	private String formTitleKey;
	

	public SideMenuItem(String key, SideMenu subMenu)
	{
		this.subMenu = subMenu;
		this.key = key;
	}
	
	public SideMenuItem(String key, String URL)
	{
		this.key = key;
		this.URL = URL;
		this.formTitleKey = formTitleKey;
		
	}

    public SideMenuItem(MaintenanceFormConfig formConfig) {
        this.formConfig = formConfig;
    }

    public String getKey()
	{
		return key;
	}

	/**
	 * A form configuration, when present, takes precedence over the stored URL; a submenu item has
	 * neither and returns null.
	 */
	public String getURL()
	{
		if( formConfig != null)
		{
			return formConfig.getContentURL();
		}
			
		return URL;
	}
	
	public String getFormTitleKey()
	{
		if( formConfig != null)
		{
			return formConfig.getTitleKey();
		}
		
		return formTitleKey;
	}
	public Iterator getIterator()
	{
		return subMenu.getIterator();	
	}
}
