package com.pelmebex.common.model;

import java.io.Serializable;

/**
 * One winning ticket of a draw: where it was sold, how many notes and the money won.
 */
public class WinWhereDetail2 implements Serializable {
    public String province;
    public String noteNumber;
    public String sale;
    public String hitAddress;
}
