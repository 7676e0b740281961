package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting), which no registry here
 * serves. The stand-in chart labels the left axis; the app switches the right one off.
 */
public class YAxis extends AxisBase {
}
