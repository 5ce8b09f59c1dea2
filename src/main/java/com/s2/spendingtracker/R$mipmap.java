/*
 * Constant table of mipmap resource IDs. Code passes an ID to Resources.getDrawable or
 * ContextCompat.getDrawable to get an image, and layouts or the manifest refer to the same ID with
 * @mipmap/. The class holds no state and no logic.
 */
package com.s2.spendingtracker;

/**
 * Holds 29 IDs, 2131558400 to 2131558428, one apart in listed order. Because these are
 * compile-time constants, callers keep the numbers from their own build.
 */
public final class R$mipmap { 
    public static final int back = 2131558400;

    public static final int back_normal = 2131558401;

    public static final int cha = 2131558402;

    /**
     * The lookup picks the density variant that best fits the device. One ID therefore serves
     * every screen density, and code never has to choose among the bitmap files itself.
     */
    public static final int ic_launcher = 2131558403;

    public static final int ic_launcher_round = 2131558404;

    public static final int image_ic_add_image_normal = 2131558405;

    public static final int image_ic_add_image_selected = 2131558406;

    public static final int image_ic_adjust = 2131558407;

    public static final int image_ic_cancel = 2131558408;

    public static final int image_ic_cancel_pressed = 2131558409;

    public static final int image_ic_clip = 2131558410;

    public static final int image_ic_clip_checked = 2131558411;

    public static final int image_ic_delete = 2131558412;

    public static final int image_ic_doodle = 2131558413;

    public static final int image_ic_doodle_checked = 2131558414;

    public static final int image_ic_lottery_icon = 2131558415;

    public static final int image_ic_mosaic = 2131558416;

    public static final int image_ic_mosaic_checked = 2131558417;

    public static final int image_ic_ok = 2131558418;

    public static final int image_ic_ok_pressed = 2131558419;

    public static final int image_ic_rotate = 2131558420;

    public static final int image_ic_rotate_pressed = 2131558421;

    public static final int image_ic_text = 2131558422;

    public static final int image_ic_text_checked = 2131558423;

    public static final int image_ic_undo = 2131558424;

    public static final int image_ic_undo_disable = 2131558425;

    public static final int image_lottery_icon = 2131558426;

    public static final int more = 2131558427;

    public static final int update_close = 2131558428;

    public R$mipmap() {
    }
}
