/*
 * Runs the registered action at a given position in AppSingleton's action list.
 */
package com.peldelin.btabletu734133p1058075;

import com.peldelin.btabletu734133p1058075.action.AppAction;
import com.peldelin.btabletu734133p1058075.action.WidgetAction;

public class PluginManager {

    public static void launchPluginPosition(int tmpPosition) {

        // A position outside the list throws IndexOutOfBoundsException.
        AppAction tmpAppAction = AppSingleton.listAppActions.get(tmpPosition);

        WidgetAction.doAction(tmpAppAction);
    }

}
