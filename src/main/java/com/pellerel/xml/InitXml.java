/*
 * Contract for config objects that fill themselves from a parsed DOM document.
 */
package com.pellerel.xml;

import org.w3c.dom.Document;

public interface InitXml {

	public void init(Document doc);

}
