package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Description (com.github.mikephil.charting), which no registry
 * here serves. The app only switches it off, and the stand-in chart has no description text.
 */
public class Description extends ComponentBase {
}
