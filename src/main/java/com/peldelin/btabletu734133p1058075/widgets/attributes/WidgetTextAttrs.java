/*
 * Applies text attributes from a string key/value table to one TextView: color, horizontal and
 * vertical alignment combined into one gravity, a line limit, and font style, family and size.
 * Alignment and weight names are matched case-insensitively. A missing or bad color gives black
 * text, bad alignment names fall back to left or vertical center, and an unknown weight gives a
 * normal style. Text sizes are scaled by AppSingleton.coef and set in pixels, and a WidgetText
 * view also receives the unscaled size and the line count.
 */
package com.peldelin.btabletu734133p1058075.widgets.attributes;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.peldelin.btabletu734133p1058075.AppSingleton;
import com.peldelin.btabletu734133p1058075.widgets.WidgetText;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WidgetTextAttrs {
	TextView mView;
	final String LOG_TAG = "WidgetTextAttrs";

	public WidgetTextAttrs(TextView view) {
		mView = view;
	}
	
	public void applyXmlTextAttrs(Hashtable<String, String> attrTable) {

		String strFont = attrTable.get("font");
		
		String strTextColor = attrTable.get("textColor");
		if (strTextColor != null  && !strTextColor.equals("")) {

			try {
				int intColor = Color.parseColor(strTextColor);
				mView.setTextColor(intColor);
			} catch (IllegalArgumentException ex) {
				android.util.Log.d(LOG_TAG, "applyXmlTextAttrs: wrong value for TextAttribute: " + strTextColor);
				mView.setTextColor(Color.BLACK);
			}
			
		} else {
			mView.setTextColor(Color.BLACK);
		}
		
		String strTextAlign = attrTable.get("textAlignment");
		// Starts with no gravity bits, and the horizontal and vertical blocks below each OR theirs
		// in, so textAlignment "Center" with verticalalignment "bottom" gives CENTER_HORIZONTAL |
		// BOTTOM. When neither key is present, 0 is passed to setGravity.
		int intTextAlign = 0;
		
		if (strTextAlign != null && !strTextAlign.equals("")) {
			
			try {
				
				enTextAlign textAlign;
				textAlign = enTextAlign.valueOf(strTextAlign.toLowerCase());
				
				switch (textAlign) {
					case left:
						intTextAlign |= Gravity.LEFT;
						break;
					case center:
						intTextAlign |= Gravity.CENTER_HORIZONTAL;
						break;
					case right:
						intTextAlign |= Gravity.RIGHT;
						break;
					default:
						intTextAlign |= Gravity.LEFT;
						break;
				}
				
			} catch (IllegalArgumentException ex) {
				android.util.Log.d(LOG_TAG, "applyXmlTextAttrs: wrong value for textAlignment: "+strTextAlign);
				intTextAlign |= Gravity.LEFT;
			}
			
		}
		
		String strVerticalTextAlign = attrTable.get("verticalalignment");
		
		if (strVerticalTextAlign != null && !strVerticalTextAlign.equals("")) {
			
			try {
				
				enVerticalTextAlign textVerticalAlign;
				textVerticalAlign = enVerticalTextAlign.valueOf(strVerticalTextAlign.toLowerCase());
				
				switch (textVerticalAlign) {
				case top:
					intTextAlign |= Gravity.TOP;
					break;
				case center:
					intTextAlign |= Gravity.CENTER_VERTICAL;
					break;
				case bottom:
					intTextAlign |= Gravity.BOTTOM;
					break;
				default:
					intTextAlign |= Gravity.CENTER_VERTICAL;
					break;
				}
				
			} catch (IllegalArgumentException ex) {
				android.util.Log.d(LOG_TAG, "applyXmlTextAttrs: wrong value for verticalalignment: "+strVerticalTextAlign);
				intTextAlign |= Gravity.CENTER_VERTICAL;
			}
		}
		
		String numberOfLines = attrTable.get("numberOfLines");
		
		if (numberOfLines != null && mView instanceof TextView) {
			try {
				TextView wt = mView;
				// A count of 1 makes the view single-line, larger counts set a maximum line count,
				// and 0 or less changes neither. The limit is applied before the cast to
				// WidgetText, so a plain TextView keeps it. The resulting ClassCastException is
				// caught, as is the NumberFormatException from a non-numeric value.
				int nol = Integer.parseInt(numberOfLines);
				
				if (nol >= 1) {
					if (nol == 1) 
						wt.setSingleLine();
					else
						wt.setMaxLines(nol);
				}
				
				((WidgetText)wt).setNumberOfLines(nol);
				
			} catch (Exception ex) {
				android.util.Log.d("", "");
			}
		}
		
		mView.setGravity(intTextAlign);
		
	}
	
	/**
	 * Keys are lower-case to match the lower-cased weight lookup in attrSetFont; any other weight
	 * leaves Typeface.NORMAL.
	 */
	Map<String, Integer> mapFontTypeface = new HashMap<String, Integer>() {{
	    put("normal", Typeface.NORMAL);
	    put("bold", Typeface.BOLD);
	    put("italic", Typeface.ITALIC);
	    put("bold-italic", Typeface.BOLD_ITALIC);
	}};
	
	public void attrSetFont(Hashtable<String, String> attrTable) {
		
		int tfStyle = Typeface.NORMAL;
		 
		String strWeight = attrTable.get("weight");
		if (strWeight != null && mapFontTypeface.containsKey(strWeight.toLowerCase()))
			tfStyle = mapFontTypeface.get(strWeight.toLowerCase());

		// A missing family passes null to Typeface.create, which gives the default family in the
		// chosen style.
		String familyName = attrTable.get("family");
		Typeface tf = Typeface.create(familyName, tfStyle);
		mView.setTypeface(tf);

		String strTextSize = attrTable.get("size");
		if (strTextSize != null) {
			
			// Accepts leading digits with an optional decimal part and ignores any suffix:
			// "14.5pt" with coef 2 sets 29 px. A value such as ".5" or "-3" does not match and
			// leaves the text size unchanged.
			Pattern p = Pattern.compile("(\\d+)(\\.\\d*)?(.*)");
			Matcher m = p.matcher(strTextSize);
			if (m.matches()) {
				String strVal = m.group(1);
				String strVal2 = m.group(2);
				if (strVal2 != null) strVal += strVal2;
				Float fVal = Float.parseFloat(strVal);
				mView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fVal * AppSingleton.coef);
				
				if (mView instanceof WidgetText)
					((WidgetText)mView).setAltTextSize(fVal);
				
			}
			
		}

	}

	public enum enVerticalTextAlign {top, center, bottom};
	public enum enTextAlign {left, right, center};
	
}
