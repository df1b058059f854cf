/*
 * Holds the core of a coloring screen: it loads a picture and lets the user tap to fill areas or
 * pick colors, then saves, shares, resets or reverts the result. loadImage picks the user's saved
 * bitmap for picture index picI, or falls back to a drawable that is padded to the layout's aspect
 * ratio. It wraps that bitmap in a Coloring and shows it in the TouchImageView. initWidthAndHeight
 * and then setLayoutTouchImage must run before loadImage, because the fallback path divides by
 * layoutWidth and layoutHeight. onPause writes a full-size file and a smaller copy, and the next
 * loadImage and the selection thumbnails read them back.
 */
package com.braveren.coloringlib;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class ColoringActivityLib extends SelectionPalette {
    /**
     * Current picture state; it is replaced on load and on reset, so other code must fetch it
     * through getColoring rather than keep a reference.
     */
    protected Coloring coloring;
    /**
     * Picture index; it builds both the drawable name and the saved file names, e.g. 5 gives
     * pic_5.png and pic_5m.png.
     */
    protected int picI;
    protected ImageButton prevButton;
    protected ImageButton nextButton;
    /**
     * Size of the area available to the picture; loadDefaultBitmap pads the drawable to the ratio
     * of these two values.
     */
    protected float layoutWidth;
    protected float layoutHeight;
    private static float MAX_ZOOM = 25.0f;
    /**
     * Static, so these keep the last measured screen size for every instance.
     */
    private static int windowWidth;
    private static int windowHeight;
    /**
     * Time and x position of the last ACTION_DOWN, used to tell a tap from a drag when the finger
     * lifts.
     */
    private long lastTime;
    private float lastX;
    TouchImageView coloringView;

    public ColoringActivityLib() {
    }

    public void setColoringView(TouchImageView coloringView) {
        this.coloringView = coloringView;
    }

    public void setLayoutTouchImage(int valueTopInPixels, int valueBottomInPixels) {
        // Subtracts the top and bottom margins from the window height, which already excludes the
        // status bar; windowHeight must be set first, or the result is negative.
        layoutHeight = windowHeight - (valueTopInPixels + valueBottomInPixels);
        layoutWidth = windowWidth;
    }

    protected void initWidthAndHeight(Context context) {
        int result = 0;
        // Looks up the platform's status bar height by name; if it is not found, the id is 0 and
        // no height is subtracted.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        windowWidth = size.x;
        windowHeight = size.y - result;
    }

    private void shareBitmap(Bitmap bitmap, String fileName, String text) {
        try {

            File file = new File(this.getCacheDir(), "images");
            file.mkdirs();
            // Writes the PNG into cache/images, which mkdirs creates if it is missing; the same
            // path is built again below to get a content Uri.
            FileOutputStream out = new FileOutputStream(file + "/" + fileName + ".png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();

            File dir = new File(this.getCacheDir(), "images");
            File newFile = new File(dir, fileName + ".png");
            // getUriForFile needs a FileProvider declared with this exact authority, package name
            // plus ".fileprovider"; the receiving app can only read the file through this Uri.
            Uri contentUri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", newFile);

            if (contentUri != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
                shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
            }


        } catch (IOException e) {
            // A write failure is only logged, and no share chooser is shown.
            e.printStackTrace();
        }
    }

    /**
     * Divisor for the smaller copy written on save; subclasses can override it.
     */
    protected float getOnSaveResizeRatio() {
        return 2.0f;
    }

    private void saveBitmap() {
        Bitmap bitmap = coloring.getBitmap();

        // Full-size copy, read back by loadBitmap the next time this picture opens.
        new ImageSaver(this).
                setFileName("pic_" + Integer.toString(picI) + ".png").
                setDirectoryName("bitmaps").
                save(bitmap);


        // Smaller copy with an "m" suffix, made by dividing each side by the ratio, e.g. 1200x1800
        // with ratio 2 gives 600x900.
        new ImageSaver(this).
                setFileName("pic_" + Integer.toString(picI) + "m.png").
                setDirectoryName("bitmaps").
                save(Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() / getOnSaveResizeRatio()), Math.round(bitmap.getHeight() / getOnSaveResizeRatio()), false));
    }


    private Bitmap loadBitmap() {
        Bitmap bitmap = new ImageSaver(this).
                setFileName("pic_" + Integer.toString(picI) + ".png").
                setDirectoryName("bitmaps").
                load();

        if (bitmap != null) {
            // Copies into a mutable ARGB_8888 bitmap so Coloring gets an editable image; a missing
            // file gives null, and loadImage then uses the drawable.
            return bitmap.copy(Bitmap.Config.ARGB_8888, true);
        } else return null;

    }

    private Bitmap loadDefaultBitmap() {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("pic_" + Integer.toString(picI), "drawable", getPackageName())).copy(Bitmap.Config.ARGB_8888, true);
        // Pads the drawable to the layout's aspect ratio: a 400x800 picture in a 1000x1000 layout
        // gets an 800x800 canvas.
        Bitmap bmOverlay = Bitmap.createBitmap(getBmpResizeWidth(bmp), getBmpResizeHeight(bmp), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        // Centres the drawable on that canvas; in the example above it sits at x 200, y 0.
        int centerX = (canvas.getWidth() - bmp.getWidth()) / 2;
        int centerY = (canvas.getHeight() - bmp.getHeight()) / 2;
        canvas.drawBitmap(bmp, centerX, centerY, null);

        return bmOverlay;
    }

    private int getBmpResizeWidth(Bitmap bmp) {
        // Widens only when the picture is narrower than the layout ratio, by multiplying its
        // height by that ratio; otherwise the width is kept.
        return ((float) bmp.getWidth() / (float) bmp.getHeight() < layoutWidth / layoutHeight) ? (int) (bmp.getHeight() * (layoutWidth / layoutHeight)) : bmp.getWidth();
    }

    private int getBmpResizeHeight(Bitmap bmp) {
        // Grows the height only when the picture is wider than the layout ratio, by dividing its
        // width by that ratio.
        return ((float) bmp.getWidth() / (float) bmp.getHeight() > layoutWidth / layoutHeight) ? (int) (bmp.getWidth() / (layoutWidth / layoutHeight)) : bmp.getHeight();
    }

    /**
     * These two colors are passed to removeLightColors as bounds for a freshly loaded drawable;
     * subclasses can override them.
     */
    protected int getBlackColorBound() {
        return Color.parseColor("#111111");
    }

    protected int getWhiteColorBound() {
        return Color.parseColor("#999999");
    }

    protected void loadImage() {
        Bitmap bitmap = loadBitmap();
        if (bitmap != null) {
            coloring = new Coloring(bitmap);
        } else {
            bitmap = loadDefaultBitmap();

            coloring = new Coloring(bitmap);
            // Only the drawable path runs removeLightColors; a saved bitmap is used as it was
            // stored.
            coloring.removeLightColors(getBlackColorBound(), getWhiteColorBound());
        }

        coloringView.setImageBitmap(coloring.getBitmap());

        coloringView.setMaxZoom(MAX_ZOOM);

        // Posted so the sizing runs on a later pass of the UI thread, after the view has its width
        // and height.
        coloringView.post(new Runnable() {

            @Override
            public void run() {


                RelativeLayout.LayoutParams params
                        = (RelativeLayout.LayoutParams) coloringView.getLayoutParams();
                // Shrinks whichever side of the view would make it wider or taller than the
                // bitmap. For example, a 1000x1500 view with an 800x800 bitmap is not wider, so
                // its height becomes 1000*800/800 = 1000.
                if (((float) coloringView.getWidth()) / (float) coloringView.getHeight() > ((float) coloring.getBitmap().getWidth() / (float) coloring.getBitmap().getHeight())) {
                    params.width = coloringView.getHeight() * coloring.getBitmap().getWidth() / coloring.getBitmap().getHeight();

                } else {
                    params.height = coloringView.getWidth() * coloring.getBitmap().getHeight() / coloring.getBitmap().getWidth();
                }
                coloringView.requestLayout();
            }
        });

        coloringView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case (MotionEvent.ACTION_DOWN):
                        lastX = event.getX();
                        lastTime = event.getEventTime();
                        break;
                    case (MotionEvent.ACTION_UP):
                        float currentX = event.getX();
                        float deltaX = Math.abs(lastX - currentX);
                        // A press counts as a tap only if it lasts under 200 ms and moves under
                        // 100 px horizontally; drags and pinches are ignored here.
                        if ((event.getEventTime() - lastTime < 200) && (deltaX < 100)) {
                            TouchImageView coloringView = (TouchImageView) v;
                            RectF rec = coloringView.getZoomedRect();
                            float wz = coloringView.getWidth() * coloringView.getCurrentZoom();
                            float hz = coloringView.getHeight() * coloringView.getCurrentZoom();


                            // Works out to rec.left plus x/(width*zoom), so the result is in the
                            // units of rec.left. For example, rec.left 0.25, width 1000, zoom 2
                            // and x 500 give 0.5.
                            double xr = (rec.left * wz + event.getX()) / wz;
                            double yr = (rec.top * hz + event.getY()) / hz;

                            if (!(isColorDropperActive())) {
                                coloring.floodFill(xr, yr);
                                coloringView.setImageBitmap(coloring.getBitmap());
                               // Moves the palette pager to the saved position after each fill.
                               getPager().setCurrentItem(getSavedPosition(), true);
                            } else {
                                setColor(coloring.getPointColor(xr, yr));
                                // The dropper picks up one color and then turns itself off, so the
                                // next tap fills again.
                                setColorDropperInactive();
                            }

                        }
                }
                return true;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Saving on every pause keeps the user's work when they leave the screen.
        saveBitmap();
    }

    @Override
    public Coloring getColoring() {
        return coloring;
    }

    public void goBack(View view) {

        finish();

    }

    public void share(View view) {
        FlurryAgent.logEvent("Coloring_Share_Click");

        String shareBody = getString(R.string.share_comment) + " https://play.google.com/store/apps/details?id=" + getPackageName();

        shareBitmap(coloring.getBitmap(), "Coloring", shareBody);
    }

    public void clean(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(R.string.reset_message)
                .setPositiveButton(R.string.reset_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // A new Coloring is created, so the chosen paint color is saved first and
                        // restored onto it below.
                        int colorBackup = coloring.getPaintColor();

                        // Reset always starts from the drawable, ignoring any saved file, which
                        // onPause then overwrites.
                        coloring = new Coloring(loadDefaultBitmap());
                        coloring.removeLightColors(getBlackColorBound(), getWhiteColorBound());

                        coloringView.setImageBitmap(coloring.getBitmap());

                        coloring.setPaintColor(colorBackup);

                        dialog.dismiss();

                        Toast.makeText(getApplicationContext(), getString(R.string.reset_done_message), Toast.LENGTH_LONG).show();

                    }
                })
                .setNegativeButton(R.string.reset_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();

                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    public void revert(View view) {
        coloring.revert();
        // The view is given the bitmap again so the reverted state is shown.
        coloringView.setImageBitmap(coloring.getBitmap());
    }
}
