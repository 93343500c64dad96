package com.cytavel.scancode.entity;

import android.graphics.PointF;

/**
 * One decoded code with the centre of its finder points on screen, where the result mark is drawn.
 */
public class ScanResult {

    private String text;
    private PointF centerPoint;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public PointF getCenterPoint() {
        return centerPoint;
    }

    public void setCenterPoint(PointF centerPoint) {
        this.centerPoint = centerPoint;
    }
}
