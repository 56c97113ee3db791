/*
 * Draws ECG chart paper into a new ARGB_8888 bitmap: a white fill, then a red grid where every
 * fifth line is thicker, and optionally a calibration pulse. createEcgBgBitmap takes its cell size
 * from EcgTools.getPixelsPerSmallCell, and createEcgHorizontalBitmap takes it from
 * EcgTools.getCellPixelsInHorizontal. Every helper changes the caller's Paint (color, stroke width
 * and, for the pulse, style), so that Paint keeps whatever the last helper set.
 */
package com.galdaro.xband.ui.activity.ecg;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.Log;

public class EcgBgBitmapUtils {

    private static final String TAG = "Jxr34";

    /**
     * Returns a new bitmap for each call; width and height must be positive or Bitmap.createBitmap
     * throws. offsetY is the y of the calibration pulse baseline.
     */
    public static Bitmap createEcgBgBitmap(Context context, int width, int height, float offsetY, boolean isDrawCalibrationVoltage, Paint paint) {

        Resources resources = context.getResources();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // 绘制背景色
        drawBgColor(canvas, Color.WHITE, paint);
        // 绘制网格
        drawGrid(canvas, width, height, Color.parseColor("#FD6060"), paint);
        // 绘制 校准电压
        if (isDrawCalibrationVoltage) {
            drawCalibrationVoltage(canvas, width, resources.getColor(android.R.color.black), offsetY, paint);
        }

        return bitmap;
    }

    public static Bitmap createEcgHorizontalBitmap(int width, int height, Paint paint) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // 绘制背景色
        drawBgColor(canvas, Color.WHITE, paint);
        // 绘制网格
        drawHorizontalGrid(canvas, width, height, Color.parseColor("#FD6060"), paint);
        return bitmap;
    }

    /**
     * Same line pattern as drawGrid, but spaced by the horizontal cell size from EcgTools.
     */
    private static void drawHorizontalGrid(Canvas canvas, int width, int height, int gridColor, Paint paint) {
        paint.setColor(gridColor);

        float pixelsPerSmallCell = EcgTools.getCellPixelsInHorizontal(width);
        Log.i(TAG, "drawHorizontalGrid.. pixelsPerSmallCell: " + pixelsPerSmallCell);

        int row = 0;
        for (float col = 0; col <= width; col = col + pixelsPerSmallCell, row++) {
            if (row % 5 == 0) {
                paint.setStrokeWidth(2);
            } else {
                paint.setStrokeWidth(1);
            }
            canvas.drawLine(col, 0, col, height, paint);
        }

        int col = 0;
        for (float y = 0; y <= height; y = y + pixelsPerSmallCell, col++) {
            if (col % 5 == 0) {
                paint.setStrokeWidth(2);
            } else {
                paint.setStrokeWidth(1);
            }
            canvas.drawLine(0, y, width, y, paint);
        }
    }

    private static void drawBgColor(Canvas canvas, int bgColor, Paint paint) {
        paint.setColor(bgColor);
        // drawPaint floods the whole canvas clip with the paint color, whatever the paint's
        // geometry.
        canvas.drawPaint(paint);
    }

    private static void drawGrid(Canvas canvas, int width, int height, int gridColor, Paint paint) {
        paint.setColor(gridColor);

        float pixelsPerSmallCell = EcgTools.getPixelsPerSmallCell(width);
        Log.i(TAG, "pixelsPerSmallCell: " + pixelsPerSmallCell);

        // 绘制竖线, 每5格加粗一条
        int row = 0;
        // Example: a 10 px cell and a width of 100 give 11 lines at x = 0…100, thick at 0, 50 and
        // 100; float accumulation can drop the last line if the sum overshoots width.
        for (float col = 0; col <= width; col = col + pixelsPerSmallCell, row++) {
            if (row % 5 == 0) {
                paint.setStrokeWidth(2);
            } else {
                paint.setStrokeWidth(1);
            }
            canvas.drawLine(col, 0, col, height, paint);
        }

        // 绘制横线, 每5格加粗一条
        int col = 0;
        for (float y = 0; y <= height; y = y + pixelsPerSmallCell, col++) {
            if (col % 5 == 0) {
                paint.setStrokeWidth(2);
            } else {
                paint.setStrokeWidth(1);
            }
            canvas.drawLine(0, y, width, y, paint);
        }
    }

    /**
     * Draws a rectangular step pulse; negative y values move up because canvas y grows downward.
     * STROKE stays set on the shared Paint after this call.
     */
    private static void drawCalibrationVoltage(Canvas canvas, int width, int lineColor, float offsetY, Paint paint) {
        paint.setColor(lineColor);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);

        float pixelsPerSmallCell = EcgTools.getPixelsPerSmallCell(width);
        float pixelsPerGreatCell = EcgTools.getPixelsPerGreatCell(width);

        // Example with small cell 10, great cell 50 and offsetY 200: x = 5, 13, 13, 33, 33, 41 and
        // y = 200, 200, 100, 100, 200, 200.
        PointF[] pointArray = new PointF[6];
        pointArray[0] = new PointF(0.5f * pixelsPerSmallCell, 0); // 校准电压开始距离左边0.5个小格的距离
        pointArray[1] = new PointF(pointArray[0].x + 0.8f * pixelsPerSmallCell, 0); // 向右0.8个小格后向上
        pointArray[2] = new PointF(pointArray[1].x, -2 * pixelsPerGreatCell); // 向上 单位电压的高度 (两个大格)
        pointArray[3] = new PointF(pointArray[2].x + 2 * pixelsPerSmallCell, pointArray[2].y); // 向右2个小格后向下
        pointArray[4] = new PointF(pointArray[3].x, 0); // 向下 单位电压的高度
        pointArray[5] = new PointF(pointArray[4].x + 0.8f * pixelsPerSmallCell, 0); // 再向右0.8个小格

        Path path = new Path();
        path.moveTo(pointArray[0].x, pointArray[0].y + offsetY);
        for (int i = 1; i < pointArray.length; i++) {
            path.lineTo(pointArray[i].x, pointArray[i].y + offsetY);
        }
        canvas.drawPath(path, paint);
    }
}
