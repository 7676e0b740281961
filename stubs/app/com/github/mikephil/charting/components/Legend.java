package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting), which no registry here
 * serves: the chart draws each line's colour and label under the plot while it is enabled.
 */
public class Legend extends ComponentBase {
}
