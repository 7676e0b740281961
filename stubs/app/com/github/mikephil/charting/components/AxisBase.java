package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's AxisBase (com.github.mikephil.charting), which no registry here
 * serves: an axis's labels, grid lines and range. Without a set minimum or maximum the chart
 * takes that end from its data.
 */
public abstract class AxisBase extends ComponentBase {
    private boolean drawGridLines = true;
    private int labelCount = 6;
    private float granularity = 1f;
    private Float axisMinimum;
    private Float axisMaximum;

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public int getLabelCount() {
        return labelCount;
    }

    /** The stand-in always spaces the labels evenly from one end of the axis to the other. */
    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, count);
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    /** The set minimum, or null when the data's decides. */
    public Float getAxisMinimum() {
        return axisMinimum;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    /** The set maximum, or null when the data's decides. */
    public Float getAxisMaximum() {
        return axisMaximum;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }
}
