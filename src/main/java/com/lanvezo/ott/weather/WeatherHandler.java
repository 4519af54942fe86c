/*
 * Parses a city XML stream with a SAX parser driven by CityContentHandler and returns that
 * handler's map. It returns null if anything throws, and closes the stream only on success.
 */
package com.lanvezo.ott.weather;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class WeatherHandler {

	public HashMap<String, List<String>> readCityXML(InputStream is) {
			try {
				
				SAXParserFactory spf=SAXParserFactory.newInstance();
				SAXParser saxParser = spf.newSAXParser();
				CityContentHandler handler = new CityContentHandler();
				saxParser.parse(is, handler);
				is.close();
				return handler.getHM();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
	}
	
			
}
