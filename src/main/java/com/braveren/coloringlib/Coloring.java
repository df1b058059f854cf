package com.braveren.coloringlib;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/**
 * Paints on a mutable bitmap. Points are given as fractions (0..1) of its width and height.
 */
public class Coloring {
    private final Bitmap bitmap;
    private int paintColor = Color.RED;
    // Each fill is kept as its old color followed by the pixels it changed, latest first.
    private final Deque<int[]> fills = new ArrayDeque<>();

    public Coloring(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getPaintColor() {
        return paintColor;
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
    }

    public int getPointColor(double xr, double yr) {
        return bitmap.getPixel(toX(xr), toY(yr));
    }

    /**
     * Gives the 4-connected region of the tapped pixel's color the paint color.
     */
    public void floodFill(double xr, double yr) {
        int width = bitmap.getWidth();
        int[] pixels = getPixels();
        int start = toY(yr) * width + toX(xr);
        int oldColor = pixels[start];
        if (oldColor == paintColor) {
            return;
        }
        // The queue holds the old color, then each filled pixel once, and is kept for revert.
        int[] queue = new int[pixels.length + 1];
        queue[0] = oldColor;
        queue[1] = start;
        pixels[start] = paintColor;
        int tail = 2;
        for (int head = 1; head < tail; head++) {
            int p = queue[head];
            int x = p % width;
            for (int n : new int[]{x > 0 ? p - 1 : -1, x < width - 1 ? p + 1 : -1, p - width, p + width}) {
                if (n >= 0 && n < pixels.length && pixels[n] == oldColor) {
                    pixels[n] = paintColor;
                    queue[tail++] = n;
                }
            }
        }
        setPixels(pixels);
        fills.push(Arrays.copyOf(queue, tail));
    }

    /**
     * Undoes the latest fill not yet undone; with none left, nothing changes.
     */
    public void revert() {
        int[] fill = fills.poll();
        if (fill == null) {
            return;
        }
        int[] pixels = getPixels();
        for (int i = 1; i < fill.length; i++) {
            pixels[fill[i]] = fill[0];
        }
        setPixels(pixels);
    }

    /**
     * Transparent pixels and pixels lighter than whiteBound become white, pixels darker than
     * blackBound black; lightness is the mean of red, green and blue.
     */
    public void removeLightColors(int blackBound, int whiteBound) {
        int[] pixels = getPixels();
        for (int i = 0; i < pixels.length; i++) {
            int lightness = lightness(pixels[i]);
            if (Color.alpha(pixels[i]) == 0 || lightness > lightness(whiteBound)) {
                pixels[i] = Color.WHITE;
            } else if (lightness < lightness(blackBound)) {
                pixels[i] = Color.BLACK;
            }
        }
        setPixels(pixels);
    }

    private int[] getPixels() {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    private void setPixels(int[] pixels) {
        bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    private static int lightness(int color) {
        return (Color.red(color) + Color.green(color) + Color.blue(color)) / 3;
    }

    private int toX(double xr) {
        return Math.min(bitmap.getWidth() - 1, Math.max(0, (int) (xr * bitmap.getWidth())));
    }

    private int toY(double yr) {
        return Math.min(bitmap.getHeight() - 1, Math.max(0, (int) (yr * bitmap.getHeight())));
    }
}
