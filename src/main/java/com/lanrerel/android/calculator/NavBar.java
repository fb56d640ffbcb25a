/*
 * Reports whether system resources switch on an on-screen navigation bar; a missing resource id of
 * 0 gives false without reading it.
 */
package com.lanrerel.android.calculator;

import android.content.res.Resources;

public class NavBar {

    /** Whether the device shows an on-screen navigation bar (the system's config_showNavigationBar). */
    public static boolean hasNavigationBar() {
        Resources system = Resources.getSystem();
        int id = system.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && system.getBoolean(id);
    }
}
