/*
 * Wraps a HashMap of Ball objects keyed by Integer in a Serializable holder with a plain getter
 * and setter.
 */
package com.pelmebex.common.fragment.more;

import com.pelmebex.common.model.Ball;

import java.io.Serializable;
import java.util.HashMap;

public class BallMapHolder implements Serializable {
    private HashMap<Integer, Ball> balls;

    public HashMap<Integer, Ball> getBalls() {
        return balls;
    }

    public void setBalls(HashMap<Integer, Ball> balls) {
        this.balls = balls;
    }
}
