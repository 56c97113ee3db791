/*
 * Unit constants and conversions for drawing ECG samples as on paper: 25 mm/s, 10 mm/mV and 250
 * samples/s, with one screen width covering 3 seconds (750 samples). Each method takes the screen
 * width in pixels and derives either a grid cell's size in pixels or how many samples share a
 * pixel.
 */
package com.galdaro.xband.ui.activity.ecg;

/**
 * @value <ul>
 * Basic Unit <br>
 * <li> 1 pixel  = 1dot
 * <li> 1 small cell = 1mm
 * <li> 1 great cell = 5mm
 * </ul>
 */
public class EcgTools {
    /**
     * 走纸速度 mm/s
     */
    public static final int PAPER_SPEED = 25;
    /**
     * mm/mV
     */
    public static final int GAIN = 10;

    /**
     * 电极导联总数
     */
    public static final int LEAD_TOTAL = 1;
    /**
     * 每个采样点的字节数
     */
    public static final int BYTES_PER_POINT = 2;
    /**
     * 小格点的一边的长度
     */
    public static final int SMALL_GRID_SIZE = 1;
    /**
     * 大格点的一边的长度
     */
    public static final int GREAT_GRID_SIZE = 5;
    /**
     * ECGX 采样率
     */
    public static final int SAMPLE_RATE = 250;
    /**
     * 每秒大格子数=走纸速度数值/大格子一边的长度
     */
    public static final int GREAT_GRID_PER_SECOND = PAPER_SPEED / GREAT_GRID_SIZE;
    /**
     * 每秒小格子数
     */
    public static final int SMALL_GRID_PER_SECONDS = PAPER_SPEED / SMALL_GRID_SIZE;
    /**
     * 屏幕横向展示的秒数
     */
    private static final float HORIZONTAL_SCREEN_SECONDS = 10.0f;
    /**
     * 一个屏幕的秒数
     */
    public static final float SECONDS_PER_SCREEN = 3;

    /**
     * 横屏一个大格子对应的像素数
     */
    public static float getPixelsPerGreatCell(int screenWidth) {
        // Five small-cell widths; for width 1080 that is 5 × 14.4 = 72 px.
        return GREAT_GRID_PER_SECOND * getPixelsPerSmallCell(screenWidth);
    }

    /**
     * 每个像素对应的点数
     */
    public static int getDotsPerPixel(int screenWidth) {
        // Samples per pixel, rounded up: width 600 gives ceil(750 / 600) = 2, and any width of 750
        // or more gives 1.
        return (int) Math.ceil(SECONDS_PER_SCREEN * SAMPLE_RATE / screenWidth);
    }

    public static int getOverrideDotOnePixel1(int screenWidth) {
        return getDotsPerPixel(screenWidth);
    }

    public static int getOverrideDotOnePixel2(int screenWidth) {
        return getOverrideDotOnePixel1(screenWidth) - 1;
    }

    public static int getSampledPixels1(int screenWidth) {
        // Counts the pixels that take getDotsPerPixel samples. Width 600 gives 750 - 1 × 600 = 150
        // pixels with 2 samples each, and getSampledPixels2 leaves 450 pixels with 1, for 750
        // samples in total.
        return (int) (SECONDS_PER_SCREEN * SAMPLE_RATE - (getDotsPerPixel(screenWidth) - 1) * screenWidth);
    }

    public static int getSampledPixels2(int screenWidth) {
        return screenWidth - getSampledPixels1(screenWidth);
    }

    /**
     * 单位毫伏 转 像素值
     */
    public static float mv2Pixel(float mv, int screenWidth) {
        // Converts millivolts to pixels through 10 mm per mV: 1 mV at width 1080 is 1 × 10 × 14.4
        // = 144 px.
        return mv * GAIN * getPixelsPerSmallCell(screenWidth);
    }

    /**
     * 横屏像素/点
     */
    static float getCellPixelsInHorizontal(int screenWidth) {
        // Width divided by the samples in one second, e.g. 1080 / 250 = 4.32.
        return 1.0f * screenWidth / SAMPLE_RATE;
    }

    /**
     * 每个点的像素数,pixel per dot
     */
    public static float getPixelPerDot(int screenWidth) {
        // Never below 1: widths up to 750 give 1.0, while wider screens spread samples out, e.g.
        // 1080 / 750 = 1.44.
        return screenWidth <= (SECONDS_PER_SCREEN * SAMPLE_RATE) ?
                1.0f : (1.0f * screenWidth / (SECONDS_PER_SCREEN * SAMPLE_RATE));
    }

    /**
     * 横屏小格子像素数
     */
    public static float getPixelsPerSmallCell(int screenWidth) {
        // One screen holds 25 mm/s × 3 s = 75 small cells, so width 1080 gives 14.4 px per cell.
        return 1.0f * screenWidth / (PAPER_SPEED * SECONDS_PER_SCREEN);
    }

    public static boolean hasMoreThanOnePointPerPixel(int screenWidth) {
        // True for widths under 750, the only case in which getDotsPerPixel exceeds 1.
        return screenWidth < (SECONDS_PER_SCREEN * SAMPLE_RATE);
    }

}
