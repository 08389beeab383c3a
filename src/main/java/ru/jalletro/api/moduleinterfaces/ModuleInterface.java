/*
 * Module contract: ask whether back navigation is possible and perform it, read XML data through a
 * pull parser along with a bundle, and hide its surfaces.
 */
package ru.jalletro.api.moduleinterfaces;

import android.os.Bundle;

import org.xmlpull.v1.XmlPullParser;

public interface ModuleInterface {
	public boolean canGoBack();
	public boolean goBack();
	public void parseXmlData(XmlPullParser parser, Bundle bundle);
	public void hideSurfaces();
}
