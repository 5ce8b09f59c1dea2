/*
 * IDs of two menu resources, which MenuInflater.inflate uses to fill a Menu.
 */
package com.s2.spendingtracker;

public final class R$menu { 
    public static final int image_menu_gallery = 2131492864;

    public static final int testmenu = 2131492865;

    public R$menu() {
    }
}
