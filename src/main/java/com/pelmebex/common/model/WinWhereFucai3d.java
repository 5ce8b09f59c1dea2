package com.pelmebex.common.model;

import java.io.Serializable;

/**
 * One province's 3D winnings of a draw: sales, direct (noteNumber) and group (noteNumberZu) win
 * counts and the prize money.
 */
public class WinWhereFucai3d implements Serializable {
    public int level;
    public String province;
    public long sale;
    public long money;
    public long noteNumber;
    public long noteNumberZu;
    public String note;
}
