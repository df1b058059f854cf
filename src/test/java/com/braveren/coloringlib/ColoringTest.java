/*
 * Checks Coloring's flood fill and its light and dark cleanup on small bitmaps built in the test.
 */
package com.braveren.coloringlib;

import static android.graphics.Color.BLACK;
import static android.graphics.Color.RED;
import static android.graphics.Color.WHITE;
import static org.junit.Assert.assertArrayEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColoringTest {
    /**
     * A bitmap made from a color array is immutable, so a mutable copy is filled; the result is
     * then read back into the same array and returned.
     */
    static int[] fillAndRead(int[] pixels, int width, double xr, double yr) {
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, pixels.length / width, Bitmap.Config.ARGB_8888)
                .copy(Bitmap.Config.ARGB_8888, true);
        new Coloring(bitmap).floodFill(xr, yr);
        bitmap.getPixels(pixels, 0, width, 0, 0, width, pixels.length / width);
        return pixels;
    }

    @Test
    public void aFillStopsAtALineAndDoesNotLeakThroughADiagonalGap() {
        // Black runs diagonally from the top right to the bottom left; a 4-connected fill from (0,
        // 0) reaches only the three whites above it.
        int[] picture = {
                WHITE, WHITE, BLACK,
                WHITE, BLACK, WHITE,
                BLACK, WHITE, WHITE};
        assertArrayEquals(new int[]{
                RED, RED, BLACK,
                RED, BLACK, WHITE,
                BLACK, WHITE, WHITE}, fillAndRead(picture, 3, 0, 0));
    }

    @Test
    public void removeLightColorsWhitensTransparentAndLightPixelsAndBlackensDarkOnes() {
        Bitmap bitmap = Bitmap.createBitmap(4, 1, Bitmap.Config.ARGB_8888);
        // With lightness bounds 17 and 153, 0xAA (170) turns white, 0x08 (8) turns black, 0x55
        // (85) stays, and 0 is transparent, so it turns white.
        int[] pixels = {0, 0xFFAAAAAA, 0xFF080808, 0xFF555555};
        bitmap.setPixels(pixels, 0, 4, 0, 0, 4, 1);
        new Coloring(bitmap).removeLightColors(0xFF111111, 0xFF999999);
        bitmap.getPixels(pixels, 0, 4, 0, 0, 4, 1);
        assertArrayEquals(new int[]{WHITE, WHITE, BLACK, 0xFF555555}, pixels);
    }
}
