/*
 * Walks an XML pull parser through one section, handing each ContentProviderBinder or SensorBinder
 * element to a new binder that reads it.
 */
package com.zk.adengine.lk_variable;

import com.zk.adengine.lk_sdk.EngineContext;
import org.xmlpull.v1.XmlPullParser;

public class VariableParser {
	/**
	 * Shared context given to every binder this parser creates.
	 */
	private EngineContext sdk;
	public VariableParser(EngineContext sdk) {
		this.sdk = sdk;
	}
	// Reads binder elements until the closing tag named end; false if the document ends first
	public boolean parseUntilEnd(XmlPullParser p,String end) {
		try {
			while (true) {
				switch (p.next()) {
				case XmlPullParser.END_TAG:
					if (p.getName().equals(end))
						return true;
					break;
				case XmlPullParser.START_TAG:
					// Each binder reads through its own closing tag, so the loop resumes after it;
					// other elements' children still pass through here.
					if (p.getName().equals("ContentProviderBinder"))
						new ContentProviderBinder(sdk).parseUntilEnd(p,"ContentProviderBinder");
					else if (p.getName().equals("SensorBinder"))
						new SensorBinder(sdk).parseUntilEnd(p,"SensorBinder");
					break;
				case XmlPullParser.END_DOCUMENT:
					return false;
				default:
					break;
				}
			}
		} catch (Exception e) {
			// A read or parse error is printed and ends the scan with false.
			e.printStackTrace();
		}
		return false;
	}
}
