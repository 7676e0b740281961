/*
 * Draws a blank view while no data is set, where MPAndroidChart's LineChart shows its no-data
 * text, and it never draws the description, whose settings it only keeps.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.text.DecimalFormat;

/**
 * Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting), which no registry here
 * serves. A plain View that draws each data set as a line in its colour and width over the axis
 * ranges it was given (an end not set comes from the data), with evenly spaced axis labels, grid
 * lines and the legend. It neither zooms nor scrolls: touch settings are only kept.
 */
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final DecimalFormat labelFormat = new DecimalFormat("0.##");
    private LineData data;
    private boolean touchEnabled = true;
    private boolean pinchZoom;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        gridPaint.setColor(Color.GRAY);
        gridPaint.setStrokeWidth(1f);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    /** Shows the whole chart again; the stand-in never zooms, so this only redraws. */
    public void fitScreen() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        float dp = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(10 * dp);
        float textHeight = textPaint.getFontSpacing();

        // ranges: the axis's own ends where set, else the data's (y with a tenth of room around)
        float dataMinX = Float.MAX_VALUE, dataMaxX = -Float.MAX_VALUE;
        float dataMinY = Float.MAX_VALUE, dataMaxY = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                dataMinX = Math.min(dataMinX, e.getX());
                dataMaxX = Math.max(dataMaxX, e.getX());
                dataMinY = Math.min(dataMinY, e.getY());
                dataMaxY = Math.max(dataMaxY, e.getY());
            }
        }
        if (dataMinX > dataMaxX) {
            dataMinX = dataMinY = 0f;
            dataMaxX = dataMaxY = 1f;
        }
        float ySpace = (dataMaxY - dataMinY) * 0.1f;
        float minX = end(xAxis.getAxisMinimum(), dataMinX);
        float maxX = end(xAxis.getAxisMaximum(), dataMaxX);
        float minY = end(axisLeft.getAxisMinimum(), dataMinY - ySpace);
        float maxY = end(axisLeft.getAxisMaximum(), dataMaxY + ySpace);
        if (maxX <= minX) {
            maxX = minX + 1f;
        }
        if (maxY <= minY) {
            maxY = minY + 1f;
        }

        // plot area inside the labels and the legend
        float left = getPaddingLeft() + 4 * dp;
        float right = getWidth() - getPaddingRight() - 4 * dp;
        float top = getPaddingTop() + 4 * dp + textHeight / 2;
        float bottom = getHeight() - getPaddingBottom() - 4 * dp;
        float yLabelWidth = Math.max(textPaint.measureText(labelFormat.format(minY)),
                textPaint.measureText(labelFormat.format(maxY))) + 4 * dp;
        if (axisLeft.isEnabled()) {
            left += yLabelWidth;
        }
        if (axisRight.isEnabled()) {
            right -= yLabelWidth;
        } else if (xAxis.isEnabled()) {
            // room for the half of the last x label that reaches past the plot
            right -= textPaint.measureText(labelFormat.format(maxX)) / 2;
        }
        if (legend.isEnabled()) {
            bottom -= textHeight + 4 * dp;
        }
        if (xAxis.isEnabled()) {
            bottom -= textHeight + 2 * dp;
        }
        if (right <= left || bottom <= top) {
            return;
        }

        drawYAxis(canvas, axisLeft, minY, maxY, left, right, top, bottom, true);
        drawYAxis(canvas, axisRight, minY, maxY, left, right, top, bottom, false);
        if (xAxis.isEnabled()) {
            textPaint.setColor(xAxis.getTextColor());
            textPaint.setTextAlign(Paint.Align.CENTER);
            int count = xAxis.getLabelCount();
            for (int i = 0; i < count; i++) {
                // Labels sit at evenly spaced values from minX to maxX, and the axis granularity
                // is not used, whereas MPAndroidChart rounds labels to tidy intervals unless the
                // label count is forced.
                float value = minX + (maxX - minX) * i / (count - 1);
                float x = left + (right - left) * i / (count - 1);
                if (xAxis.isDrawGridLinesEnabled()) {
                    canvas.drawLine(x, top, x, bottom, gridPaint);
                }
                canvas.drawText(labelFormat.format(value), x, bottom + 2 * dp + textHeight * 0.8f,
                        textPaint);
            }
            canvas.drawLine(left, bottom, right, bottom, gridPaint);
        }

        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        for (LineDataSet set : data.getDataSets()) {
            path.reset();
            boolean first = true;
            for (Entry e : set.getEntries()) {
                float x = left + (e.getX() - minX) / (maxX - minX) * (right - left);
                float y = bottom - (e.getY() - minY) / (maxY - minY) * (bottom - top);
                if (first) {
                    path.moveTo(x, y);
                    first = false;
                } else {
                    // Points are always joined by straight segments and no circles are drawn, so a
                    // CUBIC_BEZIER mode on the data set has no effect here, unlike MPAndroidChart,
                    // which curves the line.
                    path.lineTo(x, y);
                }
            }
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(set.getLineWidth() * dp);
            canvas.drawPath(path, linePaint);
        }
        canvas.restore();

        if (legend.isEnabled()) {
            textPaint.setColor(legend.getTextColor());
            textPaint.setTextAlign(Paint.Align.LEFT);
            float x = left;
            float baseline = getHeight() - getPaddingBottom() - 4 * dp - textHeight * 0.2f;
            float box = 8 * dp;
            for (LineDataSet set : data.getDataSets()) {
                linePaint.setColor(set.getColor());
                linePaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(x, baseline - box, x + box, baseline, linePaint);
                linePaint.setStyle(Paint.Style.STROKE);
                x += box + 4 * dp;
                String label = set.getLabel() == null ? "" : set.getLabel();
                canvas.drawText(label, x, baseline, textPaint);
                x += textPaint.measureText(label) + 12 * dp;
            }
        }
    }

    private static float end(Float set, float fromData) {
        return set != null ? set : fromData;
    }

    /** Labels (and grid lines) of a y axis, evenly spaced from minY to maxY. */
    private void drawYAxis(Canvas canvas, YAxis axis, float minY, float maxY, float left,
            float right, float top, float bottom, boolean onLeft) {
        if (!axis.isEnabled()) {
            return;
        }
        float dp = getResources().getDisplayMetrics().density;
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextAlign(onLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
        int count = axis.getLabelCount();
        for (int i = 0; i < count; i++) {
            float value = minY + (maxY - minY) * i / (count - 1);
            float y = bottom - (bottom - top) * i / (count - 1);
            if (axis.isDrawGridLinesEnabled()) {
                canvas.drawLine(left, y, right, y, gridPaint);
            }
            canvas.drawText(labelFormat.format(value), onLeft ? left - 4 * dp : right + 4 * dp,
                    y + textPaint.getTextSize() / 3, textPaint);
        }
        float x = onLeft ? left : right;
        canvas.drawLine(x, top, x, bottom, gridPaint);
    }
}
