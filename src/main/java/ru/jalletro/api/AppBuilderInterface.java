/*
 * Lifecycle hooks that a module activity overrides, plus a holder for one serializable session
 * object.
 */
package ru.jalletro.api;

import java.io.Serializable;

public interface AppBuilderInterface {
	
	void create();
	void start();
	void restart();
	void resume();
	void pause();
	void stop();
	void destroy();
	
	void setSession(final Serializable object);
	Serializable getSession();
}
