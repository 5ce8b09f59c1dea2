// Stand-in for the kareluo image editor modes.
package me.kareluo.imaging.core;

public enum IMGMode {
    NONE, DOODLE, MOSAIC, CLIP
}
