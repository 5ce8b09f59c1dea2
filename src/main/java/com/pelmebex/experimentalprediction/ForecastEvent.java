package com.pelmebex.experimentalprediction;

/**
 * Posted on the app bus to the current-forecast pages; type 2 asks them to redraw.
 */
public class ForecastEvent {
    public int type;
}
