package com.selsanex.api.handler;

import com.selsanex.api.BCException;
import com.selsanex.api.BCList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.lang.reflect.Field;

/**
 * Base handler of the server's answers: makes an object of the item class for each item element
 * and an {@link BCException} for an Exception element, and fills their public fields from the
 * child elements of the same name (first letter in lower case).
 */
public class BCListHandler<T> extends DefaultHandler {
	
	private final String itemTag;
	private final Class<T> itemClass;
	private final BCList<T> list = new BCList<T>();
	private final StringBuilder text = new StringBuilder();
	private BCException exception;
	private Object current;
	
	public BCListHandler(String itemTag, Class<T> itemClass) {
		this.itemTag = itemTag;
		this.itemClass = itemClass;
	}
	
	public BCList<T> getBCList() {
		return list;
	}
	
	public BCException getException() {
		return exception;
	}
	
	/**
	 * Returns the first item of the answer or null
	 */
	protected T getFirst() {
		return list.isEmpty() ? null : list.get(0);
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		text.setLength(0);
		if (qName.equals(itemTag)) {
			try {
				T item = itemClass.newInstance();
				list.add(item);
				current = item;
			} catch (ReflectiveOperationException e) {
				throw new SAXException(e);
			}
		} else if (qName.equals("Exception")) {
			exception = new BCException();
			current = exception;
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (qName.equals(itemTag) || qName.equals("Exception")) {
			current = null;
		} else if (current != null) {
			try {
				Field field = current.getClass().getField(Character.toLowerCase(qName.charAt(0)) + qName.substring(1));
				String value = text.toString().trim();
				Class<?> type = field.getType();
				field.set(current, type == int.class ? Integer.valueOf(value)
					: type == double.class ? Double.valueOf(value)
					: type == boolean.class ? Boolean.valueOf(value)
					: value);
			} catch (NoSuchFieldException e) {
				// the object doesn't keep this element
			} catch (IllegalAccessException e) {
				throw new SAXException(e);
			}
		}
	}
}
