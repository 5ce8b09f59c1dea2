// Stand-in for EasyFloat's edge-snapping modes (the stand-in window stays where it is put).
package com.lzf.easyfloat.enums;

public enum SidePattern {
    DEFAULT, LEFT, RIGHT, TOP, BOTTOM, RESULT_HORIZONTAL
}
