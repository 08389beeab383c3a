/*
 * Applies layout and look attributes, read as string key/value tables, to one view: its layout
 * params and weight, gravity, background color, ImageView alpha, pixel or percent size and
 * margins. Background images take two steps: applyXmlAttrs or setBgMode stores a mode in
 * mBgImgMode, and a later setBgModeImage turns a bitmap into a drawable for that mode through the
 * static bgModeDrawable and sets it as the view's background. Pixel values are scaled by
 * AppSingleton.coef, or by AppSingleton.density for sizes built while LayoutBuilder.inNavBar is
 * set. Percent sizes are not applied here; they are only recorded in relative_x and relative_y,
 * and mulRelative turns such a percent into a length.
 */
package com.peldelin.btabletu734133p1058075.widgets.attributes;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peldelin.btabletu734133p1058075.AppSingleton;
import com.peldelin.btabletu734133p1058075.LayoutBuilder;
import com.peldelin.btabletu734133p1058075.adapter.WidgetMaster;
import com.peldelin.btabletu734133p1058075.widgets.common.WidgetRendering;
import com.peldelin.sdk.android.drawable.AspectBitmapDrawable;
import com.peldelin.sdk.android.drawable.GravityBitmapDrawable;
import com.peldelin.sdk.android.drawable.RecyclingBitmapDrawable;
import com.peldelin.sdk.android.drawable.StretchCenterDrawable;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WidgetAttrs {
	/**
	 * The single view that every instance method reads and changes; it is set once by the
	 * constructor.
	 */
	View mView;
	
	final String LOG_TAG = "WidgetAttrs";
	
	/**
	 * Percent width and height recorded by attrSetSize when a size ends in "%", for example 50f
	 * for "50%". They stay 0 otherwise, and mulRelative treats 0 as no scaling.
	 */
	public float relative_x = 0f;
	public float relative_y = 0f;
	
	/**
	 * Mode that setBgModeImage uses. applyXmlAttrs or setBgMode must set it before setBgModeImage
	 * runs, or the default center placement is used.
	 */
	public enBgImgModes mBgImgMode = enBgImgModes.center;
	
	public WidgetAttrs(View view) {
		mView = view;
	}
	
	/**
	 * Gives the view LinearLayout params that fill the parent with weight 1. applyXmlAttrs casts
	 * the current params to LinearLayout.LayoutParams, so the view needs such params, for example
	 * from this call, or that cast throws ClassCastException.
	 */
	public void setLayout() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		mView.setLayoutParams(lp);
	}
	
	public void applyXmlAttrs(Hashtable<String, String> attrTable)  {
		// Gravity defaults to center. The align value is lower-cased, so "Top" maps to
		// Gravity.TOP, and an unknown name throws IllegalArgumentException from valueOf, which is
		// swallowed and leaves center.
		int lpGravity = Gravity.CENTER;
		
		String strAlign = attrTable.get("align");
		if (strAlign != null) {
			try {
				enAlign align;
				align = enAlign.valueOf(strAlign.toLowerCase());
				switch (align) {
					case top: lpGravity = Gravity.TOP;
						break;
					case center: lpGravity = Gravity.CENTER;
						break;
					case bottom: lpGravity = Gravity.BOTTOM;
						break;
					case left: lpGravity = Gravity.LEFT;
						break;
					case right: lpGravity = Gravity.RIGHT;
						break;
					default:
						break;
				}
			} catch (IllegalArgumentException ex) {
			}
		};
			
		((LinearLayout.LayoutParams) mView.getLayoutParams()).gravity = lpGravity;

		// A missing, empty or unparsable bgColor sets a transparent background, so an earlier
		// background color never survives this call.
		String strBColor = attrTable.get("bgColor");
		if (strBColor != null && !strBColor.equals("")) {
			try {
				int intColor = Color.parseColor(strBColor);
				mView.setBackgroundColor(intColor);  
			}
			catch (IllegalArgumentException ex) {
				android.util.Log.d(LOG_TAG, "applyXmlAttrs: wrong value for bgColor: " + strBColor);
				mView.setBackgroundColor(Color.TRANSPARENT);
			}
		} else {
			mView.setBackgroundColor(Color.TRANSPARENT);
		}

		String strAlpha = attrTable.get("alpha");
		if (strAlpha != null) {

			// A non-numeric alpha makes Float.valueOf throw NumberFormatException, which is not
			// caught here.
			float floatAlpha = Float.valueOf(strAlpha);
			// The value is inverted into 0..255: alpha "0" gives 255, fully opaque, and "0.2"
			// gives 255 - 51 = 204.
			int intAlpha = 255 - Math.round(255 * floatAlpha);
			
			if (mView instanceof ImageView)
				((ImageView)mView).setAlpha(intAlpha);
			
		} else {
			// Without an alpha key an ImageView is reset to fully opaque.
			if (mView instanceof ImageView)
				((ImageView)mView).setAlpha(255);
		}
		
		/*
		 * Read Mode here, it will be use for background image loading.
		 */
		String strMode = attrTable.get("mode");
		// The mode is only stored here and no drawable is built; setBgModeImage applies it later.
		mBgImgMode = imgModeStr2en(strMode);
			
	}

	/**
	 * Case-insensitive lookup of a mode name: null or an unknown name gives center instead of an
	 * exception, so "TopLeft" gives topleft and "tiles" gives center.
	 */
	public static enBgImgModes imgModeStr2en (String strMode) {
		
		enBgImgModes result = enBgImgModes.center;

		if (strMode != null) {
			try {
				result = enBgImgModes.valueOf(strMode.toLowerCase());
			} catch (IllegalArgumentException  ex) {}
		}

		return result;

	}
	
	public static Drawable bgModeDrawable(Bitmap bmp, enBgImgModes bgImgMode) {
		
		// Resources come from AppSingleton.mCtx, which must already be set. The placement modes
		// add both CLIP flags to their gravity, which tells BitmapDrawable to clip the placed
		// bitmap to the drawable's bounds.
		Drawable bgDraw;
		
		switch (bgImgMode) {
			case scaletofill:
				bgDraw = new RecyclingBitmapDrawable(AppSingleton.mCtx.getResources(), bmp);
				break;
			case scaleaspectfit:
				bgDraw = new AspectBitmapDrawable(AppSingleton.mCtx.getResources(), bmp);
				((AspectBitmapDrawable) bgDraw).setMode(AspectBitmapDrawable.FIT);
				break;
			case scaleaspectfill:
				bgDraw = new AspectBitmapDrawable(AppSingleton.mCtx.getResources(), bmp);
				((AspectBitmapDrawable) bgDraw).setMode(AspectBitmapDrawable.FILL);
				break;
			case center:
				bgDraw = new GravityBitmapDrawable(AppSingleton.mCtx.getResources(), bmp);
				((BitmapDrawable) bgDraw).setGravity(Gravity.CLIP_HORIZONTAL | Gravity.CLIP_VERTICAL | Gravity.CENTER);
				break;
			case top:
				bgDraw = new GravityBitmapDrawable(AppSingleton.mCtx.getResources(), bmp);
				((BitmapDrawable) bgDraw).setGravity(Gravity.CLIP_HORIZONTAL | Gravity.CLIP_VERTICAL | Gravity.TOP);
				break;
			case bottom:
				bgDraw = new GravityBitmapDrawable(AppSingleton.mCtx.getResources(), bmp);
				((BitmapDrawable) bgDraw).setGravity(Gravity.CLIP_HORIZONTAL | Gravity.CLIP_VERTICAL | Gravity.BOTTOM);
				break;
			case left:
				bgDraw = new GravityBitmapDrawable(AppSingleton.mCtx.getResources(), bmp);
				((BitmapDrawable) bgDraw).setGravity(Gravity.CLIP_HORIZONTAL | Gravity.CLIP_VERTICAL | Gravity.LEFT);
				break;
			case right:
				bgDraw = new GravityBitmapDrawable(AppSingleton.mCtx.getResources(), bmp);
				((BitmapDrawable) bgDraw).setGravity(Gravity.CLIP_HORIZONTAL | Gravity.CLIP_VERTICAL | Gravity.RIGHT);
				break;
			case topleft:
				bgDraw = new GravityBitmapDrawable(AppSingleton.mCtx.getResources(), bmp);
				((BitmapDrawable) bgDraw).setGravity(Gravity.CLIP_HORIZONTAL | Gravity.CLIP_VERTICAL | Gravity.TOP | Gravity.LEFT);
				break;
			case topright:
				bgDraw = new GravityBitmapDrawable(AppSingleton.mCtx.getResources(), bmp);
				((BitmapDrawable) bgDraw).setGravity(Gravity.CLIP_HORIZONTAL | Gravity.CLIP_VERTICAL | Gravity.TOP | Gravity.RIGHT);
				break;
			case bottomleft:
				bgDraw = new GravityBitmapDrawable(AppSingleton.mCtx.getResources(), bmp);
				((BitmapDrawable) bgDraw).setGravity(Gravity.CLIP_HORIZONTAL | Gravity.CLIP_VERTICAL | Gravity.BOTTOM | Gravity.LEFT);
				break;
			case bottomright:
				bgDraw = new GravityBitmapDrawable(AppSingleton.mCtx.getResources(), bmp);
				((BitmapDrawable) bgDraw).setGravity(Gravity.CLIP_HORIZONTAL | Gravity.CLIP_VERTICAL | Gravity.BOTTOM | Gravity.RIGHT);
				break;
			case patterntiled:
				// REPEAT on both axes tiles the bitmap over the whole background instead of
				// placing one copy.
				bgDraw = new BitmapDrawable(AppSingleton.mCtx.getResources(), bmp);
				((BitmapDrawable) bgDraw).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				break;
			case stretchablefromcenter:
				bgDraw = new StretchCenterDrawable(AppSingleton.mCtx.getResources(), bmp);
				break;
			default:
				// An empty ColorDrawable draws nothing.
				bgDraw = new ColorDrawable();
				break;
		}
		
		return bgDraw;
		
	}
	
	/**
	 * This method is the same as bgModeDrawable(Bitmap bmp, enBgImgModes bgImgMode)
	 * But with String as parameter
	 * */
	public static Drawable bgModeDrawable(Bitmap bmp, String bgImgMode) {
		
		// Names are compared case-insensitively, and null or an unknown name gives an empty
		// ColorDrawable. The results differ from the enum overload for some names: the placement
		// modes use RecyclingBitmapDrawable with gravity but no CLIP flags, and patterntiled tiles
		// a RecyclingBitmapDrawable.
		Drawable bgDraw;
		
		if ("scaletofill".equalsIgnoreCase(bgImgMode)) {
			bgDraw = new RecyclingBitmapDrawable(AppSingleton.mCtx.getResources(), bmp);
		} else if ("scaleaspectfit".equalsIgnoreCase(bgImgMode)) {
			bgDraw = new AspectBitmapDrawable(AppSingleton.mCtx.getResources(), bmp);
			((AspectBitmapDrawable) bgDraw).setMode(AspectBitmapDrawable.FIT);
		} else if ("scaleaspectfill".equalsIgnoreCase(bgImgMode)) {
			bgDraw = new AspectBitmapDrawable(AppSingleton.mCtx.getResources(), bmp);
			((AspectBitmapDrawable) bgDraw).setMode(AspectBitmapDrawable.FILL);
		} else if ("center".equalsIgnoreCase(bgImgMode)){
			bgDraw = new RecyclingBitmapDrawable(AppSingleton.mCtx.getResources(), bmp);
			((BitmapDrawable) bgDraw).setGravity(Gravity.CENTER);
		} else if ("top".equalsIgnoreCase(bgImgMode)){
			bgDraw = new RecyclingBitmapDrawable(AppSingleton.mCtx.getResources(), bmp);
			((BitmapDrawable) bgDraw).setGravity(Gravity.TOP);
		} else if ("bottom".equalsIgnoreCase(bgImgMode)){
			bgDraw = new RecyclingBitmapDrawable(AppSingleton.mCtx.getResources(), bmp);
			((BitmapDrawable) bgDraw).setGravity(Gravity.BOTTOM);
		} else if ("left".equalsIgnoreCase(bgImgMode)){
			bgDraw = new RecyclingBitmapDrawable(AppSingleton.mCtx.getResources(), bmp);
			((BitmapDrawable) bgDraw).setGravity(Gravity.LEFT);
		} else if ("right".equalsIgnoreCase(bgImgMode)){
			bgDraw = new RecyclingBitmapDrawable(AppSingleton.mCtx.getResources(), bmp);
			((BitmapDrawable) bgDraw).setGravity(Gravity.RIGHT);
		} else if ("topleft".equalsIgnoreCase(bgImgMode)){
			bgDraw = new RecyclingBitmapDrawable(AppSingleton.mCtx.getResources(), bmp);
			((BitmapDrawable) bgDraw).setGravity(Gravity.TOP | Gravity.LEFT);
		} else if ("topright".equalsIgnoreCase(bgImgMode)){
			bgDraw = new RecyclingBitmapDrawable(AppSingleton.mCtx.getResources(), bmp);
			((BitmapDrawable) bgDraw).setGravity(Gravity.TOP | Gravity.RIGHT);
		} else if ("bottomleft".equalsIgnoreCase(bgImgMode)){
			bgDraw = new RecyclingBitmapDrawable(AppSingleton.mCtx.getResources(), bmp);
			((BitmapDrawable) bgDraw).setGravity(Gravity.BOTTOM | Gravity.LEFT);
		} else if ("bottomright".equalsIgnoreCase(bgImgMode)){
			bgDraw = new RecyclingBitmapDrawable(AppSingleton.mCtx.getResources(), bmp);
			((BitmapDrawable) bgDraw).setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		} else if ("patterntiled".equalsIgnoreCase(bgImgMode)) {
			bgDraw = new RecyclingBitmapDrawable(AppSingleton.mCtx.getResources(), bmp);
			((BitmapDrawable) bgDraw).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		} else if ("stretchablefromcenter".equalsIgnoreCase(bgImgMode)) {
			bgDraw = new StretchCenterDrawable(AppSingleton.mCtx.getResources(), bmp);
		} else {
			bgDraw = new ColorDrawable();
		}
	
		return bgDraw;
		
	}
	
	/**
	 * @param (String) strMode - mode string
	 * */
	public void setBgMode(String strMode)  {
		// Unlike imgModeStr2en there is no fallback here: null throws NullPointerException, and an
		// unknown name throws IllegalArgumentException from valueOf.
		if (strMode == null) throw new NullPointerException();
		mBgImgMode = enBgImgModes.valueOf(strMode.toLowerCase());
	}
	
	public void setBgMode(enBgImgModes enMode) {
		if (enMode == null) throw new NullPointerException();
		mBgImgMode = enMode;
	}
	
	public void setBgModeImage(Bitmap bgBitmap) {
		
		// The drawable follows whatever mode is stored at call time, so changing the mode
		// afterwards has no effect until this method runs again.
		Drawable bgDrawable = WidgetAttrs.bgModeDrawable(bgBitmap, mBgImgMode);
		mView.setBackgroundDrawable(bgDrawable);
		WidgetRendering.notifyDrawable(bgDrawable, true);
		
	}
	
	public void attrSetSize(Hashtable<String, String> attrTable) {
		
		// The view tag is turned into a name used only in the log lines below; any other tag type
		// logs as "NA".
		Object tag = mView.getTag();
		
		String viewTag = "NA";
		if (tag instanceof String) 
			viewTag = (String)mView.getTag();
		else if (tag instanceof WidgetMaster.enItemViewTypes) 
			viewTag = ((WidgetMaster.enItemViewTypes)tag).name();

		ViewGroup.LayoutParams lp = mView.getLayoutParams();

		String[] strSize = new String[2];		// 0 -> Width, 1 -> Height
		Integer[] intSize = new Integer[2];
		boolean[] blSizeRelative = {false, false};
		
		strSize[1] = attrTable.get("height");
		strSize[0] = attrTable.get("width");
		// A missing width or height becomes MATCH_PARENT and is then parsed as "100%", so it also
		// sets relative_x or relative_y to 100 and the weight to 0.
		if (strSize[0] == null) {
			strSize[0] = "100%";
			mView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		if (strSize[1] == null) {
			strSize[1] = "100%";
			mView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
		}

		// Matches a whole string of digits with an optional "%" or "px": "50%" is relative, while
		// "120" and "120px" are pixels. A value such as "-5" or "12.5" does not match and leaves
		// that side unchanged. Digits beyond int range make Integer.valueOf throw
		// NumberFormatException.
		Pattern p = Pattern.compile("(\\d+)(%|px)??");
		
		for (int i=0; i<2; i++) {
			if (strSize[i] != null) {
				Matcher m = p.matcher(strSize[i]);
				if (m.matches()) {
					String strVal = m.group(1);
					intSize[i] = Integer.valueOf(strVal);
					String strUnit = m.group(2);
					if (strUnit != null) {
						if (strUnit.equals("%")) {
							blSizeRelative[i] = true; 
						}
					}
				}
			}
		}

		// For a percent width, lp.width is left as it is and only the percent and a zero weight
		// are stored.
		if (blSizeRelative[0]) {
			if (lp instanceof LinearLayout.LayoutParams) 
				((LinearLayout.LayoutParams) lp).weight = 0;
			relative_x = (float) intSize[0];
			android.util.Log.d(LOG_TAG, "attrSetSize: view " + viewTag + " success width to " + intSize[0].toString() + "%");
		} else if (intSize[0] != null) {
			// Pixel sizes are scaled and truncated: width "120" with coef 1.5 gives 180. Setting
			// weight to 0 keeps a LinearLayout from stretching the view past this width.
			if (LayoutBuilder.inNavBar) {
				lp.width = (int)(intSize[0] * AppSingleton.density);
			} else {
				lp.width = (int)(intSize[0] * AppSingleton.coef);
			}
			if (lp instanceof LinearLayout.LayoutParams) 
				((LinearLayout.LayoutParams) lp).weight = 0;
			android.util.Log.d(LOG_TAG, "attrSetSize: view " + viewTag + " success width to " + intSize[0].toString() + "px");
		} 

		
		// Height follows the same rules as width, using relative_y and lp.height.
		if (blSizeRelative[1]) {
			if (lp instanceof LinearLayout.LayoutParams) 
				((LinearLayout.LayoutParams) lp).weight = 0;
			relative_y = (float) intSize[1];
			android.util.Log.d(LOG_TAG, "attrSetSize: view " + viewTag + " success height to " + intSize[1].toString() + "%");
		} else if (intSize[1] != null) {
			if (LayoutBuilder.inNavBar) {
				lp.height = (int)(intSize[1] * AppSingleton.density);
			} else {
				lp.height = (int)(intSize[1] * AppSingleton.coef);
			}
			if (lp instanceof LinearLayout.LayoutParams) 
				((LinearLayout.LayoutParams) lp).weight = 0;
			android.util.Log.d(LOG_TAG, "attrSetSize: view " + viewTag + " success height to " + intSize[1].toString() + "px");
		}
		
	}
	
	/**
	 * Получить margin в пикселах
	 * @param attrTable
	 */
	public void attrSetMargin(Hashtable<String, String> attrTable) {
		/* <margin left="10" top="10" right="630" bottom="401"/> */

		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)mView.getLayoutParams();
		
		// The current layout params must be MarginLayoutParams, or the cast above throws
		// ClassCastException.
		String[] strMargin = new String[4];		// 0 -> left, 1 -> top, 2 -> right, 3 -> bottom
		Integer[] intMargin = new Integer[4];
		
		strMargin[0] = attrTable.get("left");
		strMargin[1] = attrTable.get("top");
		strMargin[2] = attrTable.get("right");
		strMargin[3] = attrTable.get("bottom");
		
		// Takes the leading digits and ignores any suffix, so "10px" gives 10. A missing side or a
		// value without leading digits, such as "-5", gives a margin of 0.
		Pattern p = Pattern.compile("(\\d+).*");
		
		for (int i=0; i<4; i++) {
			Matcher m = p.matcher(strMargin[i] != null ? strMargin[i] : "");
			if (m.matches()) {
				// Each side is scaled and truncated: left "10" with coef 1.5 gives 15 px, and "7"
				// gives (int) 10.5 = 10.
				intMargin[i] = (int) (Integer.valueOf(m.group(1)) * AppSingleton.coef);
			} else {
				intMargin[i] = 0;
			}
			
		}

		lp.setMargins(intMargin[0], intMargin[1], intMargin[2], intMargin[3]);
		
	}
	
	/**
	 * Names are lower-case because applyXmlAttrs lower-cases the align value before valueOf.
	 */
	enum enAlign {top, center, bottom, left, right};
	
	/**
	 * Names are lower-case to match the lower-cased input passed to valueOf in imgModeStr2en and
	 * setBgMode.
	 */
	public enum enBgImgModes 
	{
		scaletofill,
		scaleaspectfit,
		scaleaspectfill,
		center,
		top,
		bottom,
		left,
		right,
		topleft,
		topright,
		bottomleft,
		bottomright,
		patterntiled,
		stretchablefromcenter;
	}

	/**
	 * Takes a percent of x and rounds it: x 300 with relative 50 gives 150. A relative of 0 or
	 * less returns x unchanged.
	 */
	public static int mulRelative (int x, float relative) {
		return relative > 0f ? Math.round(relative / 100f * x) : x;
	}
	
}
