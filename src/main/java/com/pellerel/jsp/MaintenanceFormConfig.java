/*
 * Describes a maintenance form by its key, the content page it shows and the message key of its
 * title, and builds the fixed lookup table of known forms keyed by form key.
 */
package com.pellerel.jsp;

import java.util.HashMap;

public class MaintenanceFormConfig
{
	public String formKey = null;
	public String contentURL = null;
	public String titleKey = null;



	public MaintenanceFormConfig( String formKey, String contentURL, String titleKey)
	{
		this.formKey = formKey;
		this.contentURL = contentURL;
		this.titleKey = titleKey;
	}


	public String getFormKey()
	{
		return formKey;
	}

	public String getContentURL()
	{
		return contentURL;
	}

	public String getTitleKey()
	{
		return titleKey;
	}
	
	public String toString()
	{
		return "formKey ["+formKey+"] contentURL ["+contentURL+"] titleKey ["+titleKey+"]";
	}
	
	/**
	 * Builds a new map on every call, each entry keyed by its own formKey, so a repeated key would
	 * replace the earlier entry; the map holds six forms.
	 */
	public static HashMap makeHashMap()
	{
		HashMap map = new HashMap();
		MaintenanceFormConfig tParam = null;
		
		tParam = new MaintenanceFormConfig( "location", "location.jsp", "location.title");
		map.put( tParam.getFormKey(), tParam);

		tParam = new MaintenanceFormConfig( "site", "site.jsp", "site.title");
		map.put( tParam.getFormKey(), tParam);

		tParam = new MaintenanceFormConfig( "media", "media.jsp", "media.title");
		map.put( tParam.getFormKey(), tParam);
				
		tParam = new MaintenanceFormConfig( "intro", "intro.jsp", "intro.title");
		map.put( tParam.getFormKey(), tParam);

		// This form reuses intro.title as its title key.
		tParam = new MaintenanceFormConfig( "dataLoadResults", "dataloadresults.jsp", "intro.title");
		map.put( tParam.getFormKey(), tParam);

		tParam = new MaintenanceFormConfig( "technician", "technician.jsp", "technician.title");
		map.put( tParam.getFormKey(), tParam);
		
		return map;
	}


}
