/*
 * Drives the app end to end under Robolectric, through its activities' views and public methods:
 * launch, purchases, the picture picker and the coloring screen's palette, dropper, undo, reset,
 * share, pause and pinch zoom. Helpers build each screen, send synthetic single and multi-pointer
 * touches, and read back bitmap pixels and button frames.
 */
package com.obtanix.coloringunicorns;

import static android.graphics.Color.BLACK;
import static android.graphics.Color.BLUE;
import static android.graphics.Color.RED;
import static android.graphics.Color.WHITE;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_UP;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.braveren.coloringlib.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The app's jobs, each started as the app starts it. A coloring screen shows its picture, padded
 * to 435x400, at 320x294: the view's middle (160, 147) is the shape's middle (217, 200).
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * ACTION_POINTER_INDEX_SHIFT is 8, so this is 256, which added to a pointer action names the
     * pointer at index 1.
     */
    static final int SECOND = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

    static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static ActivityController<ColoringActivity> open(int picI) {
        ActivityController<ColoringActivity> controller =
                Robolectric.buildActivity(ColoringActivity.class, new Intent().putExtra("picI", picI)).setup();
        // Runs the work posted to the main looper during setup before a test looks at the screen.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * Coordinates come as x, y pairs, one per pointer, with pointer ids 0, 1 and so on in order;
     * the event goes through dispatchTouchEvent, so any touch listener on the view sees it.
     */
    static void touch(View view, long time, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    static void tap(ColoringActivity activity, float x, float y) {
        touch(activity.findViewById(R.id.coloringView), 0, ACTION_DOWN, x, y);
        // Down and up at one point, 50 ms apart.
        touch(activity.findViewById(R.id.coloringView), 50, ACTION_UP, x, y);
    }

    static int pixel(ColoringActivity activity, int x, int y) {
        return activity.getColoring().getBitmap().getPixel(x, y);
    }

    static int frame(View button) {
        // Reports which drawable resource the button currently shows, to compare with the selected
        // and plain frames.
        return shadowOf(((ImageButton) button).getDrawable()).getCreatedFromResId();
    }

    static CharSequence ad() {
        // Builds a new coloring screen for picture 0; the AdView shown sets "Ad" when loadAd runs,
        // so the text tells whether an ad was requested.
        return ((TextView) open(0).get().findViewById(R.id.adView)).getText();
    }

    @Test
    public void launchShowsBothButtonsWithAdsOn() {
        MainActivity main = launch();
        assertTrue(main.findViewById(R.id.buttonPlay).isShown());
        assertTrue(main.findViewById(R.id.buttonNoads).isShown());
        assertEquals("Ad", ad());
    }

    @Test
    public void buyingNoadsTurnsAdsOff() {
        MainActivity main = launch();
        main.findViewById(R.id.buttonNoads).performClick();
        assertTrue(main.findViewById(R.id.buttonNoads).isShown()); // the store-less billing answers unpaid
        // Calls the purchase callback directly with the product id.
        main.onProductPurchased("noads", null);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.buttonNoads).getVisibility());
        // ad() builds a fresh coloring screen, so the no-ads choice must reach screens started
        // later, not only this activity.
        assertEquals("", ad());
    }

    static ActivityController<SelectionActivity> openPicker() {
        MainActivity main = launch();
        main.findViewById(R.id.buttonPlay).performClick();
        // Builds the picker from the very intent the Play button started.
        return Robolectric.buildActivity(SelectionActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    @Test
    public void pickerOpensTheTappedPictureAndEndsOnTheLastPage() {
        SelectionActivity picker = openPicker().get();
        ViewPager pager = picker.findViewById(R.id.pager);
        // Thumbnail tags are picture indices; 5 sits on page 1, which the pager keeps built beside
        // page 0.
        pager.findViewWithTag(5).performClick();
        assertEquals(5, shadowOf(picker).getNextStartedActivity().getIntExtra("picI", -1));
        // Three pages means two full pages of four, then the last page, so the picker counted 8 to
        // 11 bundled pictures.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        View last = ((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView();
        assertTrue(last.findViewById(R.id.lastLayout).isShown());
        assertEquals(View.GONE, last.findViewById(R.id.normalLayout).getVisibility());
    }

    @Test
    public void opensTheBundledPicturePaddedCleanedAndFitted() {
        ColoringActivity activity = open(0).get();
        assertEquals(435, activity.getColoring().getBitmap().getWidth());
        // The padding was transparent, and removeLightColors turns transparent pixels white.
        assertEquals(WHITE, pixel(activity, 2, 200)); // the transparent padding
        assertEquals(BLACK, pixel(activity, 217, 200));
        View view = activity.findViewById(R.id.coloringView);
        // The view keeps the padded bitmap's 435:400 aspect within 0.01.
        assertEquals(435f / 400, (float) view.getWidth() / view.getHeight(), 0.01);
    }

    @Test
    public void paletteChoosesMarksAndReturnsToTheColorsPage() {
        ColoringActivity activity = open(0).get();
        View pager = activity.findViewById(R.id.pagerPalette);
        // Red is Coloring's initial paint color, so its button starts selected.
        View red = pager.findViewWithTag(RED);
        assertEquals(R.drawable.color_frame_selected, frame(red));
        activity.findViewById(R.id.pal_next).performClick();
        int purple = 0xFF8E24AA; // the second page's first color
        pager.findViewWithTag(purple).performClick();
        assertEquals(R.drawable.color_frame_selected, frame(pager.findViewWithTag(purple)));
        assertEquals(R.drawable.color_frame, frame(red));
        activity.findViewById(R.id.pal_next).performClick();
        // After turning to page 2, a fill brings the palette back to page 1, where purple lives.
        tap(activity, 160, 147);
        assertEquals(purple, pixel(activity, 217, 200));
        assertEquals(1, activity.getPager().getCurrentItem());
        activity.findViewById(R.id.pal_prev).performClick();
        assertEquals(0, activity.getPager().getCurrentItem());
    }

    @Test
    public void aTapFillsOnlyTheShapeUnderIt() {
        ColoringActivity activity = open(0).get();
        tap(activity, 160, 147);
        // Row 110 lies inside the middle shape and row 90 outside it.
        assertEquals(RED, pixel(activity, 217, 110));
        assertEquals(WHITE, pixel(activity, 217, 90));
    }

    @Test
    public void dropperTakesThePictureColorOnce() {
        ColoringActivity activity = open(0).get();
        View dropper = activity.findViewById(R.id.colorDropper);
        dropper.performClick();
        assertEquals(R.drawable.color_frame_selected, frame(dropper));
        // The tap picks black from the outline under the view's middle and turns the dropper off.
        tap(activity, 160, 147);
        assertEquals(BLACK, activity.getColoring().getPaintColor());
        assertEquals(android.R.color.transparent, frame(dropper));
        // View (5, 5) lands near bitmap (6, 6), in the white area that includes (2, 2).
        tap(activity, 5, 5);
        assertEquals(BLACK, pixel(activity, 2, 2));
    }

    @Test
    public void undoRevertsTheLatestFillFirst() {
        ColoringActivity activity = open(0).get();
        tap(activity, 160, 147);
        activity.getColoring().setPaintColor(BLUE);
        tap(activity, 5, 5);
        // The first revert undoes the blue corner fill, the second the red one, and the third
        // finds nothing left and changes nothing.
        activity.revert(null);
        assertEquals(WHITE, pixel(activity, 2, 2));
        assertEquals(RED, pixel(activity, 217, 200));
        activity.revert(null);
        activity.revert(null);
        assertEquals(BLACK, pixel(activity, 217, 200));
    }

    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Clicks a button of the latest dialog and runs the looper so the work the click posts
        // finishes.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void resetAsksThenRestoresTheBundledPictureKeepingTheColor() {
        ColoringActivity activity = open(0).get();
        activity.getColoring().setPaintColor(BLUE);
        tap(activity, 160, 147);
        activity.clean(null);
        // Declining keeps the blue fill; accepting restores the picture's black but keeps blue as
        // the paint color.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(BLUE, pixel(activity, 217, 200));
        activity.clean(null);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(BLACK, pixel(activity, 217, 200));
        assertEquals(BLUE, activity.getColoring().getPaintColor());
        assertEquals(activity.getString(R.string.reset_done_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsThePictureThroughTheFileProvider() {
        ColoringActivity activity = open(0).get();
        tap(activity, 160, 147);
        activity.share(null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.share_via), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://com.obtanix.coloringunicorns.fileprovider/images/Coloring.png"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.share_comment)));
        File file = new File(activity.getCacheDir(), "images/Coloring.png");
        // The filled red must be in the file written to the cache directory's images folder.
        assertEquals(RED, BitmapFactory.decodeFile(file.getPath()).getPixel(217, 200));
    }

    @Test
    public void backClosesTheScreen() {
        ColoringActivity activity = open(0).get();
        activity.goBack(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseKeepsProgressAndTheThumbnailThePickerShows() {
        ActivityController<SelectionActivity> picker = openPicker();
        ActivityController<ColoringActivity> coloring = open(1);
        tap(coloring.get(), 160, 147);
        picker.pause();
        coloring.pause();
        // The picker resumes after the coloring screen paused, and its onResume rebuilds the
        // pages, so thumbnail 1 is reloaded.
        picker.resume();
        assertEquals(RED, pixel(open(1).get(), 217, 200));
        ImageView thumbnail = picker.get().findViewById(R.id.pager).findViewWithTag(1);
        // 145 is a third of 435, and (72, 66) is the shape's middle (217, 200) scaled by a third.
        assertEquals(145, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
        assertEquals(RED, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(72, 66));
    }

    @Test
    public void pinchZoomsUpToTheMaximumDragPansAndTapsFillUnderTheFinger() {
        ColoringActivity activity = open(0).get();
        TouchImageView view = activity.findViewById(R.id.coloringView);
        // Two fingers at x 110 and 210 have mean 160 and span 50; moving them to 60 and 260 keeps
        // the mean and doubles the span, so zoom goes from 1 to 2 and the left edge moves to 160 -
        // 160 * 2 = -160, showing 160 / 640 = 0.25 to 0.75.
        touch(view, 0, ACTION_DOWN, 110, 147);
        touch(view, 0, ACTION_POINTER_DOWN | SECOND, 110, 147, 210, 147);
        touch(view, 0, ACTION_MOVE, 60, 147, 260, 147);
        assertEquals(new RectF(0.25f, 0.25f, 0.75f, 0.75f), view.getZoomedRect());
        // With the second pointer lifted, only x 60 counts and the span resets to 0, so the next
        // move pans only.
        touch(view, 0, ACTION_POINTER_UP | SECOND, 60, 147, 260, 147);
        // The move sets the left edge to 160 - (60 + 160) = -60, so the visible left is 60 / 640,
        // that is 0.25 - 100 / 640.
        touch(view, 0, ACTION_MOVE, 160, 147);
        touch(view, 900, ACTION_UP, 160, 147);
        assertEquals(0.25f - 100f / 640, view.getZoomedRect().left, 0.001);
        // The view's right side now shows the shape, which unzoomed lies left of it.
        tap(activity, 300, 147);
        assertEquals(RED, pixel(activity, 245, 200));
        assertEquals(WHITE, pixel(activity, 407, 200));
        // From span 10 to span 160 at zoom 2 asks for 2 * 16 = 32; the expected 25 is the maximum
        // zoom the screen sets.
        touch(view, 0, ACTION_DOWN, 150, 147);
        touch(view, 0, ACTION_POINTER_DOWN | SECOND, 150, 147, 170, 147);
        touch(view, 0, ACTION_MOVE, 0, 147, 320, 147);
        assertEquals(25, view.getCurrentZoom(), 0.001);
    }
}
