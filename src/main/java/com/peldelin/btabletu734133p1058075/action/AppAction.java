/*
 * Holds one configured action: identity and target come from attributes, and later text pieces
 * become parameters copied into a Bundle for a module fragment. After the attribute constructor, a
 * parser calls setCurrParam to pick a parameter, feeds text or font attributes through the two
 * addCurrParamData overloads, and may call clrCurrParam. The selected parameter in CurrParam is
 * the state these calls share. Only the attribute constructor creates moduleBundle, so parameter
 * data is added only to actions built that way.
 */
package com.peldelin.btabletu734133p1058075.action;

import android.os.Bundle;
import android.util.Log;

import com.peldelin.btabletu734133p1058075.AppSingleton;
import com.peldelin.btabletu734133p1058075.subview.Subview;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class AppAction {

    final String LOG_TAG = "AppAction"; 

    public static final String PAR_TITLE = "title";
    public static final String PAR_DESCRIPTION = "description";
    public static final String PAR_DATA = "data";
    public static final String PAR_FAVICON = "favicon";
    public static final String PAR_BACKGROUND_IMG = "background_img";

    public int id;
    public String type;
    public String alterTitle;
    public String entryData;
    public Subview.enSubviewType openIn;
    /**
     * Collects title, description, data, favicon, background image and prefixed font keys, later
     * set as fragment arguments.
     */
    public Bundle moduleBundle;
    public String descriptionFontSize;
    public String descriptionFontWeight;
    public String descriptionFontFamily;
    public String titleFontSize;
    public String titleFontWeight;
    public String titleFontFamily;
    /**
     * Either null or exactly one of the PAR_ constants.
     */
    private String CurrParam;

    public String title;
    public String description;
    public List<String> data = new ArrayList<String>();
    public String faviconURL;

    public AppAction(int id, String type, String entryData) {
	this.id = id;
	this.type = type;
	this.entryData = entryData;
    }

    public AppAction(Hashtable<String, String> attrTable) {

	moduleBundle = new Bundle();

	String cid = attrTable.get("id");
	if (cid != null) {
	    // NumberFormatException extends IllegalArgumentException, so an id such as "abc" is caught
	    // and leaves id 0 and alterTitle null.
	    try {
		id = Integer.parseInt(cid);
		alterTitle = AppSingleton.gridAdapter.findButtonTitleById(id);
	    } catch (IllegalArgumentException e) {
		Log.e(LOG_TAG, "action id = " + cid + " is not e number");
	    }
	} else {
	    Log.e(LOG_TAG, "action id not defined");
	}

	String ctype = attrTable.get("type");
	if (ctype != null) {
	    type = ctype;
	} else {
	    Log.e(LOG_TAG, "action type not defined");
	}

	String centryData = attrTable.get("entryData");
	if (centryData != null) {
	    entryData = centryData;
	} else {
	    Log.e(LOG_TAG, "action entryData not defined");
	}

	String openInS = attrTable.get("openIn");
	if (openInS != null) {
	    try {
		// valueOf is case-sensitive, so "Detail" is rejected and falls back to master.
		openIn = Subview.enSubviewType.valueOf(openInS);
	    } catch (IllegalArgumentException e) {
		openIn = Subview.enSubviewType.master;
		Log.e(LOG_TAG, "action entryData = " + openInS + " invalid value");
	    }
	} else {
	    openIn = Subview.enSubviewType.master;
	}
    }

    /**
     * Matching ignores case but stores the canonical constant, so "TITLE" becomes "title" and
     * later equals checks compare exactly. An unknown name leaves CurrParam null, and later text
     * is dropped with a log; a null name keeps the previous selection.
     */
    public void setCurrParam(String parName) {
	if (parName == null) {

	    Log.d(LOG_TAG, "action parName can't be null");

	} else {

	    CurrParam = null;
	    if (parName.equalsIgnoreCase(PAR_TITLE))
		CurrParam = PAR_TITLE;
	    if (parName.equalsIgnoreCase(PAR_DESCRIPTION))
		CurrParam = PAR_DESCRIPTION;
	    if (parName.equalsIgnoreCase(PAR_DATA))
		CurrParam = PAR_DATA;
	    if (parName.equalsIgnoreCase(PAR_FAVICON))
		CurrParam = PAR_FAVICON;
	    if (parName.equalsIgnoreCase(PAR_BACKGROUND_IMG))
		CurrParam = PAR_BACKGROUND_IMG;

	    if (CurrParam == null) {
		Log.d(LOG_TAG, "action parName " + parName + " not supported");
	    }
	}
    }

    public void clrCurrParam() {
	CurrParam = null;
    }

    /**
     * Title, description and favicon are overwritten on each call. Data is appended to the list
     * while the bundle keeps only the latest value: chunks "a" then "b" give data [a, b] and
     * bundle data "b". The background image goes only into the bundle.
     */
    public void addCurrParamData(String cdata) {
	if (CurrParam == null) {
	    Log.d(LOG_TAG, "action CurrParam is not set");
	} else {
	    if (CurrParam.equals(PAR_TITLE)) {
		title = cdata;
		moduleBundle.putString(PAR_TITLE, title);
	    }
	    if (CurrParam.equals(PAR_DESCRIPTION)) {
		description = cdata;
		moduleBundle.putString(PAR_DESCRIPTION, description);
	    }
	    if (CurrParam.equals(PAR_DATA)) {
		data.add(cdata);
		moduleBundle.putString(PAR_DATA, cdata);
	    }
	    if (CurrParam.equals(PAR_FAVICON)) {
		faviconURL = cdata;
		moduleBundle.putString(PAR_FAVICON, cdata);
	    }
	    if (CurrParam.equals(PAR_BACKGROUND_IMG)) {
		moduleBundle.putString(PAR_BACKGROUND_IMG, cdata);
	    }
	}
    }

    public void addCurrParamData(String tagname, Hashtable<String, String> attrTable) {

	// Unlike the one-argument overload, CurrParam is not null-checked, so a parameter must already
	// be selected. A title font tag with size=12 stores title_size=12.
	if (CurrParam.equals(PAR_TITLE) && tagname.equalsIgnoreCase("font")) {

	    for (String k : attrTable.keySet()) {
		moduleBundle.putString("title_" + k, attrTable.get(k));
	    }
	}
	if (CurrParam.equals(PAR_DESCRIPTION)) {
	    // The current description is put again for any tag, even if it is still null.
	    moduleBundle.putString(PAR_DESCRIPTION, description);

	    if (tagname.equalsIgnoreCase("font")) {
		for (String k : attrTable.keySet()) {
		    moduleBundle.putString("description_" + k, attrTable.get(k));
		}
	    }
	}
    }
}
