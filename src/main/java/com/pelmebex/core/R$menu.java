/*
 * Identifiers for two menu resources, 2131492864 and 2131492865, one apart.
 */
package com.pelmebex.core;

public final class R$menu {
    public static final int image_menu_gallery = 2131492864;
    public static final int testmenu = 2131492865;

    private R$menu() {
    }
}
