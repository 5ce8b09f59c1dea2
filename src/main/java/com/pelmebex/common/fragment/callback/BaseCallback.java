package com.pelmebex.common.fragment.callback;

// Marker interface shared by callbacks.
public interface BaseCallback {
}
