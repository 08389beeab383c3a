/*
 * Contract for widgets that hold child widgets read back by index position.
 */
package com.peldelin.btabletu734133p1058075.configuration.entities;

public interface ContainerInterface {

    void addWidget(TWidget widget);

    TWidget getWidget(int position);

    int getWidgetsCount();
}
