/*
 * Navbar operations a module can call: set the title, set a control view, and clear the module's
 * views.
 */
package ru.jalletro.api.moduleinterfaces;

import android.view.View;

public interface NavbarForModuleInterface {
	public void setTitle(String title);
	public void setControl(View v);
	public void clearModuleViews();
}
