package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's XAxis (com.github.mikephil.charting), which no registry here
 * serves. The stand-in chart draws its labels under the plot.
 */
public class XAxis extends AxisBase {
    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition position = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
