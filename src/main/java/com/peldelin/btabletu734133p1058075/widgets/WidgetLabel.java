/*
 * A text label configured from a table of string attributes. applyXmlAttrs hands the table to the
 * shared layout helper first, then to the text helper, and last reads the label-only keys for
 * shadow and line limit. Size, margin and font calls go straight to those two helpers, which the
 * getters and setters expose and can replace. onMeasure measures normally, passes that size and
 * the parent specs to WidgetRendering, and measures again with the specs it returns. setAction
 * also gives home and back actions the fixed navbar button ids, so WidgetNavbar can find this
 * label.
 */
package com.peldelin.btabletu734133p1058075.widgets;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.peldelin.btabletu734133p1058075.action.WidgetAction;
import com.peldelin.btabletu734133p1058075.widgets.attributes.WidgetAttrs;
import com.peldelin.btabletu734133p1058075.widgets.attributes.WidgetTextAttrs;
import com.peldelin.btabletu734133p1058075.widgets.common.WidgetRendering;
import com.peldelin.btabletu734133p1058075.widgets.interfaces.WidgetInterface;
import com.peldelin.btabletu734133p1058075.widgets.interfaces.WidgetTextInterface;

import java.util.Hashtable;

public class WidgetLabel extends TextView implements WidgetInterface, WidgetTextInterface {
	private WidgetAction mAction=null;
	
	WidgetAttrs mWidgetAttrs = new WidgetAttrs(this);
	WidgetTextAttrs mWidgetTextAttrs = new WidgetTextAttrs(this);
	
    public WidgetLabel(Context context){
        super(context);
        
        // Field initializers have already run after super(), so both helpers exist here and the
        // default layout is set before any attribute table arrives.
        mWidgetAttrs.setLayout();
    }

    public void applyXmlAttrs(Hashtable<String, String> attrTable){
    	mWidgetAttrs.applyXmlAttrs(attrTable);
    	mWidgetTextAttrs.applyXmlTextAttrs(attrTable);
    	// Runs after the layout and text helpers, so the shadow and line limit set here come last
    	// in the sequence.
    	applyXmlLabelAttrs(attrTable);                
    }

	@Override
	public void attrSetSize(Hashtable<String, String> attrTable) {
		mWidgetAttrs.attrSetSize(attrTable);		
	}

	@Override
	public void attrSetMargin(Hashtable<String, String> attrTable) {
		mWidgetAttrs.attrSetMargin(attrTable);		
	}
	
	@Override 
	public WidgetAttrs getWidgetAttrs(){
		return mWidgetAttrs;
	}
	
	@Override
	public void setWidgetAttrs(WidgetAttrs attrs){
		mWidgetAttrs = attrs;
	}	
	
	@Override
	public void attrSetFont(Hashtable<String, String> attrTable) {
		mWidgetTextAttrs.attrSetFont(attrTable);
		
	}
	
	protected void applyXmlLabelAttrs(Hashtable<String, String> attrTable){
		// The colour stays transparent when shadowColor is missing, empty or unparseable, and then
		// no shadow is applied at all. A colour that parses to fully transparent, such as
		// "#00000000", also suppresses the shadow.
		int intShadowColor=Color.TRANSPARENT;
        String strShadowColor=attrTable.get("shadowColor");
        if (strShadowColor!=null)
        {
        	if (!strShadowColor.equals("")){
	            try{
	            	intShadowColor = Color.parseColor(strShadowColor);
	            } catch(IllegalArgumentException iae){  }
        	}
        }      
        
        float fShadowOffset_x=0;
        float fShadowOffset_y=0;
        
        if (intShadowColor!=Color.TRANSPARENT)        	
        {
        	// Offsets are read only for a visible shadow. NumberFormatException is a subclass of
        	// IllegalArgumentException, so a bad value such as "abc" is caught and that offset
        	// stays 0.
        	String strShadowOffset_x=attrTable.get("shadowOffset_x");
        	if (strShadowOffset_x!=null)
        		try{
        			fShadowOffset_x=Float.parseFloat(strShadowOffset_x);
        		} catch (IllegalArgumentException iae){  }
        	String strShadowOffset_y=attrTable.get("shadowOffset_y");
        	if (strShadowOffset_y!=null)
        		try{
        			fShadowOffset_y=Float.parseFloat(strShadowOffset_y);
        		} catch (IllegalArgumentException iae){  }        	
        	
        	// The blur radius is fixed at 1. Only the offsets and the colour come from the table.
        	setShadowLayer(1,fShadowOffset_x,fShadowOffset_y,intShadowColor);
        }
        
        String strNoOfLines=attrTable.get("numberOfLines");
        if (strNoOfLines!=null){
        	try{
            	int intNoOfLines=Integer.parseInt(strNoOfLines);
            	// "3" gives setMaxLines(3). "0" or a negative value leaves the line limit
            	// unchanged, and a non-integer is caught and ignored.
            	if (intNoOfLines > 0)
            		setMaxLines(intNoOfLines);
            } catch(IllegalArgumentException iae){  }
        }				
	}

	@Override
	public WidgetAction getAction() {
		return mAction;
	}

	@Override
	public void setAction(WidgetAction action) {	    
        mAction=action;
        // A null action makes getPredefId throw, and the exception is swallowed, so the id stays
        // as it was. Predefined ids other than home and back also leave the id unchanged.
        try{
        	if (mAction.getPredefId()==WidgetAction.enPredefinedId.home)
        		this.setId(WidgetNavbar.ID_NAVBAR_HOME_BUTTON);
        	else if (mAction.getPredefId()==WidgetAction.enPredefinedId.back)
        		this.setId(WidgetNavbar.ID_NAVBAR_BACK_BUTTON);	                		
        } catch(NullPointerException npe){}	            
	}

    @Override
    public void setText(final String text) {
        super.setText(text);
    }
	
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        final int xMeasured = this.getMeasuredWidth();
        final int yMeasured = this.getMeasuredHeight();
        
        
        final int[] newXY = WidgetRendering.onMeasureWidget(mWidgetAttrs, widthMeasureSpec, heightMeasureSpec, xMeasured,
                yMeasured);

        // This second pass decides the final measured size. The first pass only supplies the
        // natural size that WidgetRendering adjusts.
        super.onMeasure(newXY[0],newXY[1]);
    }

	@Override
	public void setWidgetTextAttrs(WidgetTextAttrs widgetTextAttrs) {
		mWidgetTextAttrs=widgetTextAttrs;		
	}

	@Override
	public WidgetTextAttrs getWidgetTextAttrs() {
		return mWidgetTextAttrs;
	}
}
