/*
 * Supplies one ViewComponentRegistry, created along with this provider and returned as the same
 * object by every getManager call.
 */
package com.zalnelor.view.manager;

import api.ViewComponentHelper;

public final class ViewManagerProvider implements ViewComponentHelper {
    private final ViewComponentRegistry manager = new ViewComponentRegistry();


    @Override
    public ViewComponentRegistry getManager() {
        return this.manager;
    }
}
