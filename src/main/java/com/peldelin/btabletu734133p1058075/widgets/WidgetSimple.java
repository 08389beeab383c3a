/*
 * A plain view that carries layout attributes and an optional action, with no drawing of its own.
 * Each of the three constructors mirrors one of View's constructors and applies the default
 * layout. onMeasure measures normally. Unless the view is tagged as a delimiter, it then
 * remeasures with the specs WidgetRendering derives from widgetAttrs.
 */
package com.peldelin.btabletu734133p1058075.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.peldelin.btabletu734133p1058075.action.WidgetAction;
import com.peldelin.btabletu734133p1058075.adapter.WidgetMaster;
import com.peldelin.btabletu734133p1058075.widgets.attributes.WidgetAttrs;
import com.peldelin.btabletu734133p1058075.widgets.common.WidgetRendering;
import com.peldelin.btabletu734133p1058075.widgets.interfaces.WidgetInterface;

import java.util.Hashtable;

public class WidgetSimple extends View implements WidgetInterface
{

	private WidgetAction mAction=null;
	
    /**
     * Public and replaceable through setWidgetAttrs, so onMeasure always reads the current
     * instance.
     */
    public WidgetAttrs widgetAttrs = new WidgetAttrs(this);

    public WidgetSimple(final Context context){
        super(context);
        widgetAttrs.setLayout();
    }


    public WidgetSimple(final Context context, final AttributeSet attributeSet){

        super(context, attributeSet);
        widgetAttrs.setLayout();
    }

    public WidgetSimple(final Context context, final AttributeSet attrs, int defStyle){

        super(context, attrs, defStyle);
        widgetAttrs.setLayout();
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
    public void setWidgetAttrs(final WidgetAttrs attrs){
        widgetAttrs = attrs;
    }


	@Override
    protected boolean onSetAlpha(int alpha)
    {
        // Returning false tells the framework that this view does not apply alpha itself, so the
        // framework applies it while drawing.
        return false;
    }

	@Override 
	public WidgetAction getAction()
	{
		return mAction;
	}

	@Override
	public void setAction(final WidgetAction action)
	{
		mAction=action;
	}

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The tag is compared by reference. Only the delimiter enum constant itself skips the
        // second pass, and a null tag or any other object is remeasured.
        final Object tag=this.getTag();

        // delimiters keep the default measurement
        if (tag!=WidgetMaster.enItemViewTypes.delimiter){
            final int xMeasured = this.getMeasuredWidth();
            final int yMeasured = this.getMeasuredHeight();


            final int[] newXY = WidgetRendering.onMeasureWidget(widgetAttrs, widthMeasureSpec, heightMeasureSpec, xMeasured,
                    yMeasured);

            super.onMeasure(newXY[0], newXY[1]);
        }
    }

}
