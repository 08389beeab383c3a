package com.peldelin.sdk.android.modules.data;

import java.io.Serializable;

import ru.jalletro.api.configuration.entities.NavBarInterface;

/**
 * What the host hands a plug-in besides its widget: the app's navbar and the cache path.
 */
public class ModuleData implements Serializable {
	/**
	 * Serializing this also serializes the navbar object, so it must be serializable too.
	 */
	private NavBarInterface navBar;
	private String cachePath;

	public NavBarInterface getNavBar() {
		return navBar;
	}

	public void setNavBar(NavBarInterface navBar) {
		this.navBar = navBar;
	}

	public String getCachePath() {
		return cachePath;
	}

	public void setCachePath(String cachePath) {
		this.cachePath = cachePath;
	}
}
