package com.selsanex.api.handler;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the text of the first element named by the value tag.
 */
public class ValueHandler extends DefaultHandler {
	
	private final StringBuilder text = new StringBuilder();
	private String valueTag;
	private String value;
	
	public void setValueTag(String valueTag) {
		this.valueTag = valueTag;
	}
	
	/**
	 * Returns the value or null if the answer has none
	 */
	public String getValue() {
		return value;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) {
		if (value == null && qName.equals(valueTag)) {
			value = text.toString().trim();
		}
	}
}
