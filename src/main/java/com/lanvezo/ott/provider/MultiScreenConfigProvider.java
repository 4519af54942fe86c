/*
 * Serves multiscreen settings read from a bundled XML asset, and offers them only through call().
 * query, insert, update and delete do nothing. The first "getLocalConfig" call that finds
 * mLocalConfigs empty runs parserLocal, which makes a SAX pass over the asset. During that pass
 * MySaxHandler stores the text of each recognised element under the index that MultiScreenDefine
 * returns for its name. call then copies nine named keys from that cache into a Bundle. If the
 * parse stores nothing, call returns null and the parse is tried again on the next call.
 */
package com.lanvezo.ott.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.lanvezo.ott.defines.MultiScreenDefine;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MultiScreenConfigProvider extends ContentProvider {

	/**
	 * Maps a MultiScreenDefine index to the raw text of the matching XML element. It is filled
	 * lazily by the first successful parse and never cleared.
	 */
	SparseArray<String> mLocalConfigs;
	@Override
	public boolean onCreate() {
		// 10 is only the starting capacity; the array grows if more keys are stored.
		mLocalConfigs = new SparseArray<String>(10);
		return true;
	}

	@Override
	public Cursor query(Uri arg0, String[] arg1, String arg2, String[] arg3,
			String arg4) {
		return null;
	}

	@Override
	public String getType(Uri arg0) {
		// Every URI gets this same type string.
		return "config";
	}

	@Override
	public Uri insert(Uri arg0, ContentValues arg1) {
		return null;
	}

	@Override
	public int delete(Uri arg0, String arg1, String[] arg2) {
		return 0;
	}

	@Override
	public int update(Uri arg0, ContentValues arg1, String arg2, String[] arg3) {
		return 0;
	}
	
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		if ("getLocalConfig".equals(method)) {
			int size = mLocalConfigs.size();
			// An empty cache triggers the parse, so the asset is read only until at least one
			// value has been stored.
			if (size == 0) {
				parserLocal();
			}
			// This is checked again because parserLocal swallows its errors and may leave the
			// cache empty.
			if (mLocalConfigs.size()  > 0) {
				Bundle bl = new Bundle();
				// SparseArray.get returns null for an absent index, so a setting missing from the
				// XML appears in the Bundle as a null value.
				bl.putString("ForceUseLocal", mLocalConfigs.get(MultiScreenDefine.getIndexWithValue("ForceUseLocal")));
				bl.putString("HisAndFasUdsMd5Key", mLocalConfigs.get(MultiScreenDefine.getIndexWithValue("HisAndFasUdsMd5Key")));
				bl.putString("HisAndFavSrvAddress", mLocalConfigs.get(MultiScreenDefine.getIndexWithValue("HisAndFavSrvAddress")));
				bl.putString("BestvPhoneAppAddress", mLocalConfigs.get(MultiScreenDefine.getIndexWithValue("BestvPhoneAppAddress")));
				bl.putString("SupportMultiScreen", mLocalConfigs.get(MultiScreenDefine.getIndexWithValue("SupportMultiScreen")));
				bl.putString("XMPPSrvAddress", mLocalConfigs.get(MultiScreenDefine.getIndexWithValue("XMPPSrvAddress")));
				bl.putString("XMPPSrvName", mLocalConfigs.get(MultiScreenDefine.getIndexWithValue("XMPPSrvName")));
				bl.putString("XMPPConfig", mLocalConfigs.get(MultiScreenDefine.getIndexWithValue("XMPPConfig")));
				bl.putString("CloudHisFav", mLocalConfigs.get(MultiScreenDefine.getIndexWithValue("CloudHisFav")));
				return bl;
			}
		}
		// An unknown method name, or a config that is still empty after parsing, yields null.
		return null;
	}
	
	private void parserLocal() {
		SAXParserFactory sxParserFac = SAXParserFactory.newInstance();
		try {
			SAXParser sxParser = sxParserFac.newSAXParser();
            InputStream isStream = getContext().getAssets().open("multiscreen_local_config.xml");      
			// The parse drives the MySaxHandler callbacks, which write straight into
			// mLocalConfigs.
			sxParser.parse(isStream, new MySaxHandler());
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	class MySaxHandler extends DefaultHandler {
		/**
		 * "#" is the marker for not being inside an element; characters() ignores text while it is
		 * set.
		 */
		String elementName = "#";
		public void startDocument() throws SAXException {
			Log.i("MultiScrnConfigProvider", "startDocument");
		};
		
		public void startElement(String uri, String localName, String qName,
					Attributes attributes) throws SAXException {
			Log.i("MultiScrnConfigProvider", "startElement");
			// Matching uses qName. The default SAXParserFactory is not namespace-aware, so
			// localName may be empty.
			elementName = qName;
		}
		
		public void endElement(String uri, String localName, String qName) throws SAXException {
			Log.i("MultiScrnConfigProvider", "endElement");
			// Resetting the marker here makes text after a closing tag, such as whitespace between
			// elements, be ignored.
			elementName = "#";
		};
		
		public void endDocument() throws SAXException {
			Log.i("MultiScrnConfigProvider", "endDocument");
		};
		
		public void characters(char[] ch, int start, int length) throws SAXException {
			if (!TextUtils.isEmpty(elementName) && !"#".equals(elementName)) {
				// Text directly inside the root config element is skipped.
				if (!"config".equals(elementName)) {
					int key = MultiScreenDefine.getIndexWithValue(elementName);
					// MultiScreenDefine returns -1 for names it does not know, and those elements
					// are not stored.
					if (key != -1) {
						String value = new String(ch, start, length);
						// If an element name repeats, the later value overwrites the earlier one
						// under the same key.
						mLocalConfigs.put(key, value);
					}
					
				}
			}
		}
	}
}
