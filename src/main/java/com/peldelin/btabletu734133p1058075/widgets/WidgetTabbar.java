/*
 * A horizontal list configured from attribute tables, like the other widgets. Both constructors
 * create the layout helper, apply the default layout and then fix the height at 80. setAdapter
 * narrows the accepted adapter to WidgetAdapter. The tab bar has no action of its own.
 */
package com.peldelin.btabletu734133p1058075.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.peldelin.btabletu734133p1058075.action.WidgetAction;
import com.peldelin.btabletu734133p1058075.adapter.WidgetAdapter;
import com.peldelin.btabletu734133p1058075.extern.HorizontialListView;
import com.peldelin.btabletu734133p1058075.widgets.attributes.WidgetAttrs;
import com.peldelin.btabletu734133p1058075.widgets.interfaces.WidgetAdaptiveInterface;
import com.peldelin.btabletu734133p1058075.widgets.interfaces.WidgetInterface;

import java.util.Hashtable;

public class WidgetTabbar extends HorizontialListView implements WidgetInterface, 
WidgetAdaptiveInterface
{    
    final String LOG_TAG = "WidgetTabbar";
    
    WidgetAttrs widgetAttrs;
    
    /**
     * Public and null by default. This class never reads it.
     */
    public Integer minItemWidth=null;

    public WidgetTabbar(final Context context){
        super(context, null);
        
        widgetAttrs = new WidgetAttrs(this);
        widgetAttrs.setLayout();	       
       
        // Overrides the height from setLayout with 80 pixels. Attributes applied later through
        // applyXmlAttrs or attrSetSize can change it again. If no layout params exist at this
        // point, this line throws NullPointerException.
        super.getLayoutParams().height=80;
    }

    public WidgetTabbar(final Context context, final AttributeSet attrs){
        super(context, attrs);
        
        widgetAttrs = new WidgetAttrs(this);
        widgetAttrs.setLayout();
        
        super.getLayoutParams().height=80;        
    }
    
    public void applyXmlAttrs(final Hashtable<String, String> attrTable){
        widgetAttrs.applyXmlAttrs(attrTable);
    }
    
    @Override
	public void attrSetSize(final Hashtable<String, String> attrTable)
    {
		widgetAttrs.attrSetSize(attrTable);
	}

    @Override
	public void attrSetMargin(final Hashtable<String, String> attrTable)
    {
		widgetAttrs.attrSetMargin(attrTable);
	}
    
	@Override 
	public WidgetAttrs getWidgetAttrs(){
		return widgetAttrs;
	}
	
	@Override
	public void setWidgetAttrs(WidgetAttrs attrs){
		widgetAttrs = attrs;
	}
	
	@Override
	public WidgetAction getAction() {		
		return null;
	}

	@Override
	public void setAction(WidgetAction action) {
	}
	
	@Override 
	public void setAdapter(WidgetAdapter adapter) {
	     // Because of the narrowed parameter, only a WidgetAdapter can be set through this
	     // interface method.
	     super.setAdapter(adapter);	
	}
}
