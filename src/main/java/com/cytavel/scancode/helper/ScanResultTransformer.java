/*
 * Converts a zxing decode result into a ScanResult holding the decoded text and the code's centre
 * in preview coordinates. Corner points are scaled from the camera's best preview size, with its
 * axes swapped to match the rotated frame, onto the given preview size. The centre is the midpoint
 * of points 0 and 2. Null is returned when the preview size is missing, fewer than three points
 * exist or the text is empty. The safe variant also reports any exception and returns null.
 */
package com.cytavel.scancode.helper;

import android.graphics.Point;
import android.graphics.PointF;
import android.text.TextUtils;

import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.CustomUbtEvent;
import com.cytavel.scancode.camera.CameraManager2;
import com.cytavel.scancode.entity.ScanResult;

/**
 * 将扫码结果转为自定义类
 */
public class ScanResultTransformer {

    /**
     * 计算二维码中心的位置
     *
     * @param resultPoints 二维码四个角上的坐标
     * @return 中心位置
     */
    private static PointF computeCenterPoint(ResultPoint[] resultPoints, final Point previewSize) {
        // At least three points are needed because index 2 is read below.
        if (resultPoints == null || resultPoints.length < 3) {
            return null;
        }

        PointF[] points = scalePoints(resultPoints, previewSize);
        PointF topLeftPoint = new PointF(points[0].x, points[0].y);
        PointF bottomRightPoint = new PointF(points[2].x, points[2].y);
        // Example: point 0 at (100, 200) and point 2 at (300, 400) give a centre of (200, 300).
        return new PointF((topLeftPoint.x + bottomRightPoint.x) / 2, (topLeftPoint.y + bottomRightPoint.y) / 2);
    }

    /**
     * 将扫码结果转为自定义类
     */
    public static ScanResult toScanResult(Result result, final Point previewSize) {

        if (previewSize == null) {
            return null;
        }
        // result must be non-null here; in this variant any exception from the conversion reaches
        // the caller.
        PointF centerPoint = computeCenterPoint(result.getResultPoints(), previewSize);
        if (!TextUtils.isEmpty(result.getText()) && centerPoint != null) {
            ScanResult scanResult = new ScanResult();
            scanResult.setText(result.getText());
            scanResult.setCenterPoint(centerPoint);
            return scanResult;
        }
        return null;
    }

    /**
     * 将扫码结果转为自定义类
     *
     * @param result      扫码结果Result
     * @param previewSize 预览大小
     * @return ScanResult
     */
    public static ScanResult toScanResultSafely(Result result, final Point previewSize) {
        if (previewSize == null) {
            return null;
        }
        try {
            PointF centerPoint = computeCenterPoint(result.getResultPoints(), previewSize);
            if (!TextUtils.isEmpty(result.getText()) && centerPoint != null) {
                ScanResult scanResult = new ScanResult();
                scanResult.setText(result.getText());
                scanResult.setCenterPoint(centerPoint);
                return scanResult;
            }
            return null;
        } catch (Exception e) {
            // The exception message is sent to the tracker under scan_exception before null is
            // returned.
            UbtTracker.getInstance().track(new CustomUbtEvent("transformToScanResultV2," + e.getMessage(), "scan_exception"));
            return null;
        }
    }

    /**
     * 根据屏幕大小缩放二维码的角点坐标
     *
     * @param resultPoints 二维码角点坐标
     * @return 缩放后
     */
    private static PointF[] scalePoints(final ResultPoint[] resultPoints, final Point previewSize) {
        if (previewSize == null) return null;
        PointF[] points = new PointF[resultPoints.length];
        Point bestPreviewSize = CameraManager2.get().getBestPreviewSize();
        // The axes are crossed because decoded frames are rotated a quarter turn, so the frame's
        // width runs along the camera's height. Example: preview 1080x1920 and best size 1920x1080
        // give scaleX = 1080/1080 = 1 and scaleY = 1920/1920 = 1.
        float scaleX = previewSize.x * 1.0f / (bestPreviewSize.y);
        float scaleY = previewSize.y * 1.0f / (bestPreviewSize.x);
        for (int i = 0; i < resultPoints.length; i++) {
            ResultPoint point = resultPoints[i];
            points[i] = new PointF(point.getX() * scaleX, point.getY() * scaleY);
        }
        return points;
    }
}
