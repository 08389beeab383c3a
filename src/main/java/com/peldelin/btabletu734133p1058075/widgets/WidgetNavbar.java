/*
 * A horizontal bar whose children are vertically centred. Labels are added as buttons, a title or
 * a description, in call order, and currentWidget points at the most recent one. Button visibility
 * is switched through two fixed ids. addButton assigns them, and so does WidgetLabel.setAction.
 * Views supplied through setControl are tracked apart from the labels, so clearModuleViews can
 * remove just those views. setTitle needs addTitle to have been called first.
 */
package com.peldelin.btabletu734133p1058075.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.peldelin.btabletu734133p1058075.action.WidgetAction;
import com.peldelin.btabletu734133p1058075.widgets.attributes.WidgetAttrs;
import com.peldelin.btabletu734133p1058075.widgets.interfaces.WidgetInterface;

import java.util.ArrayList;
import java.util.Hashtable;

import ru.jalletro.api.moduleinterfaces.NavbarForModuleInterface;

public class WidgetNavbar extends LinearLayout implements WidgetInterface,
        NavbarForModuleInterface {
    WidgetLabel titleWidget;
    /**
     * Holds the last label added through addButton, addTitle or addDescription. setControl does
     * not change it.
     */
    public WidgetLabel currentWidget;

    /**
     * These ids are shared with WidgetLabel.setAction. findViewById returns only the first match,
     * so if several buttons carry the same id, only that first one is hidden or shown.
     */
    public static final int ID_NAVBAR_BACK_BUTTON = 10001;
    public static final int ID_NAVBAR_HOME_BUTTON = 10000;

    /**
     * Records only the views added through setControl, so clearing them leaves the labels in
     * place.
     */
    ArrayList<View> moduleViews = new ArrayList<View>();

    WidgetAttrs widgetAttrs = new WidgetAttrs(this);

    public WidgetNavbar(final Context context) {
        super(context);
        this.setGravity(Gravity.CENTER_VERTICAL);
        widgetAttrs.setLayout();
    }

    @Override
    public void applyXmlAttrs(final Hashtable<String, String> attrTable) {
        widgetAttrs.applyXmlAttrs(attrTable);
    }

    @Override
    public void attrSetSize(final Hashtable<String, String> attrTable) {
        widgetAttrs.attrSetSize(attrTable);
    }

    @Override
    public void attrSetMargin(final Hashtable<String, String> attrTable) {
        widgetAttrs.attrSetMargin(attrTable);
    }

    @Override
    public WidgetAttrs getWidgetAttrs() {
        return widgetAttrs;
    }

    @Override
    public void setWidgetAttrs(final WidgetAttrs attrs) {
        widgetAttrs = attrs;
    }
    
	public void addButton(final WidgetLabel widget) {
        try {
            // If the label has no action, the NullPointerException is swallowed and the button is
            // added without a fixed id, so the hide and show methods cannot reach it.
            if (widget.getAction().getPredefId() == WidgetAction.enPredefinedId.home) {
                widget.setId(ID_NAVBAR_HOME_BUTTON);
            } else if (widget.getAction().getPredefId() == WidgetAction.enPredefinedId.back) {
                widget.setId(ID_NAVBAR_BACK_BUTTON);
            }
        } catch (final NullPointerException npe) {
        }

        widget.setTag("button");
        super.addView(widget);
        currentWidget = widget;
    }
    
    public void hideHomeButton(){
    	try {
            // findViewById returns null when no child has this id. The resulting exception is
            // swallowed, so calling this before any home button exists does nothing.
            findViewById(ID_NAVBAR_HOME_BUTTON)
                    .setVisibility(View.GONE);
        } catch (final Throwable e) {
        }
    }
    
	public void hideBackButton(){
    	try {
            findViewById(ID_NAVBAR_BACK_BUTTON)
            		.setVisibility(View.GONE);
        } catch (final Throwable e) {
        }
    }
    
	public void showBackButton(){
    	try {
            // Only buttons that received the back id are affected. A button without an action
            // never gets that id.
            findViewById(ID_NAVBAR_BACK_BUTTON)
            		.setVisibility(View.VISIBLE);
        } catch (final Throwable e) {
        }
    }
    
    public void addTitle(final WidgetLabel newTitle) {
        newTitle.setTag("title");
        super.addView(newTitle);
        currentWidget = newTitle;
        // setTitle writes through this reference. Calling setTitle before addTitle throws
        // NullPointerException.
        titleWidget = newTitle;
    }

    public void addDescription(final WidgetLabel widget) {
        widget.setTag("description");
        super.addView(widget);
        currentWidget = widget;
    }
    
    @Override
	public WidgetAction getAction() 
	{
		// The navbar has no action of its own, so setAction below discards its argument.
		return null;
	}
    
    @Override
	public void setAction(WidgetAction action) 
	{
	}

    @Override
    public void setControl(final View view) {
        moduleViews.add(view);
        this.addView(view);
    }

    @Override
    public void setTitle(final String title) {
        titleWidget.setText(title);
    }

    @Override
    public void clearModuleViews() {
        // Removes each tracked view from the layout, then empties the list so a later clear does
        // not remove them again.
        for (int i = 0; i < moduleViews.size(); i++) {
            this.removeView(moduleViews.get(i));
        }
        moduleViews.clear();
    }

}
