/*
 * Lets a caller hand a view to an implementation, which places it in its navbar.
 */
package ru.jalletro.api.moduleinterfaces;

import android.view.View;

public interface ActivityInterface {
	public void setControlToNavbar(View v);
}
