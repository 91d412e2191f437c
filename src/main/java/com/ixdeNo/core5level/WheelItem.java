package com.ixdeNo.core5level;

/**
 * One slice of a LuckyWheelView: the label written on it, the drawable painted as its background
 * (0 for none) and the colour of the label.
 */
public class WheelItem {

    public String label;
    public int icon;
    public int textColor;
}
