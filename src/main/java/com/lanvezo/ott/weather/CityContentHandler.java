/*
 * Builds a map from each province's name attribute to the texts of its city elements, filled while
 * a SAX parser walks the file. startElement opens a new list for each province and a new text
 * buffer for each city, and characters fills that buffer. endElement stores the trimmed text in
 * the open list and then clears the buffer or the list, so the events must come from one parse in
 * document order.
 */
package com.lanvezo.ott.weather;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * SAX handler for res/raw/weather_province:
 * {@code <provinces><province name="北京"><city>北京</city>...</province>...</provinces>}.
 * getHM gives province name to its city names, in file order.
 */
public class CityContentHandler extends DefaultHandler {

	private final HashMap<String, List<String>> hm = new HashMap<String, List<String>>();
	private List<String> cities = null;
	private StringBuilder text = null;

	public HashMap<String, List<String>> getHM() {
		return hm;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		// localName is empty when the parser is not namespace aware, so the qualified name is used
		// then.
		String tag = localName == null || localName.length() == 0 ? qName : localName;
		if ("province".equals(tag)) {
			String name = attributes.getValue("name");
			cities = new ArrayList<String>();
			if (name != null) {
				// A province without a name still gets a list, but that list stays out of hm, so
				// its cities are parsed and dropped; a repeated name replaces the earlier list.
				hm.put(name, cities);
			}
		} else if ("city".equals(tag)) {
			text = new StringBuilder();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (text != null) {
			// One city's text may arrive in several chunks, so each chunk is appended.
			text.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String tag = localName == null || localName.length() == 0 ? qName : localName;
		if ("city".equals(tag)) {
			// A city outside any province, or with blank text after trimming, is skipped.
			if (cities != null && text != null && text.toString().trim().length() > 0) {
				cities.add(text.toString().trim());
			}
			text = null;
		} else if ("province".equals(tag)) {
			cities = null;
		}
	}
}
