/*
 * Shows one page of the picture picker, with either four thumbnails or a special last-page layout,
 * plus an optional lock overlay. newInstance stores the page index and both flags in the fragment
 * arguments. onCreate reads them back, so they survive the fragment being recreated. Thumbnails
 * prefer the smaller saved copy of the user's work and fall back to the bundled drawable.
 */
package com.obtanix.coloringunicorns;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braveren.coloringlib.ImageSaver;

public class SelectionFragment extends Fragment {
    int pageI;
    boolean isLast;
    boolean isLocked;
    /**
     * Thumbnail count per page; it also fixes the picture index range, e.g. page 2 holds pictures
     * 8 to 11.
     */
    static final int ITEMS_PER_PAGE = 4;


    static SelectionFragment newInstance(int page, boolean isLast, boolean isLocked) {

        SelectionFragment pageFragment = new SelectionFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("pageI", page);
        arguments.putBoolean("isLast", isLast);
        arguments.putBoolean("isLocked", isLocked);
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageI = getArguments().getInt("pageI");
        isLast = getArguments().getBoolean("isLast");
        isLocked = getArguments().getBoolean("isLocked");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.selection_fragment, null);

        View normalLayout = view.findViewById(R.id.normalLayout);
        View lastLayout = view.findViewById(R.id.lastLayout);
        View lockedLayout = view.findViewById(R.id.lockedLayout);

        if (!isLast) {
            normalLayout.setVisibility(View.VISIBLE);
            lastLayout.setVisibility(View.GONE);
            for (int i = 0; i < ITEMS_PER_PAGE; i++) {
                // Finds the views imageView0 to imageView3 by name, so the layout must declare ids
                // with those exact names.
                ImageView imageView = (ImageView) view.findViewById(getResources().getIdentifier("imageView" + Integer.toString(i), "id", getActivity().getPackageName()));
                int resI = pageI * ITEMS_PER_PAGE + i;
                imageView
                        .setImageBitmap(loadBitmap(resI));
                // The picture index is kept in the tag so each image carries the picI it stands
                // for.
                imageView.setTag(resI);

            }
        } else {
            normalLayout.setVisibility(View.GONE);
            lastLayout.setVisibility(View.VISIBLE);
        }

        if (!isLocked) {
            // INVISIBLE keeps the overlay's space in the layout, whereas the last-page switch uses
            // GONE.
            lockedLayout.setVisibility(View.INVISIBLE);
        } else {
            lockedLayout.setVisibility(View.VISIBLE);
        }

        return view;
    }

    private Bitmap loadBitmap(int drawableId) {
        // Reads the "m" file that the coloring screen writes on pause, so colored pictures appear
        // here as the user left them.
        Bitmap bitmap = new ImageSaver(getActivity()).
                setFileName("pic_" + Integer.toString(drawableId) + "m.png").
                setDirectoryName("bitmaps").
                load();
        if (bitmap == null) {

            // With no saved file, the bundled drawable with the same "m" name is used.
            bitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("pic_" + Integer.toString(drawableId) + "m", "drawable", getActivity().getPackageName()));
        }

        return bitmap;
    }
}
