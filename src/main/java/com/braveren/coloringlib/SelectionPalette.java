/*
 * Keeps the palette colors, the button marked active and the dropper state for a subclass that
 * supplies the Coloring and the look of each mark. setResources must run before initPalettePager,
 * because the adapter reads the layouts and colors it stores. Pages are built lazily by the pager;
 * each color button carries its color as its tag, so a click goes through onColorClick to
 * setColor, which sets the Coloring's paint color, moves the active mark and records the color's
 * page. The dropper counts as active exactly while a dropper view is held.
 */
package com.braveren.coloringlib;

import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

/**
 * Base screen with a paged palette of paint colors and a color dropper. The colors of
 * R.array.palette_colors are split evenly over getPalettePagesCount() pages.
 */
public abstract class SelectionPalette extends AppCompatActivity {
    private ViewPager pager;
    private int buttonLayout;
    private int pageLayout;
    private int[] colors;
    private int savedPosition;
    private View activeColorButton;
    private View colorDropperButton;

    protected abstract int getPalettePagesCount();

    protected abstract void markColorButtonActive(View colorButton);

    protected abstract void markColorButtonInactive(View colorButton);

    protected abstract void markColorDropperActive(View colorDropperButton);

    protected abstract void markColorDropperInactive(View colorDropperButton);

    public abstract Coloring getColoring();

    public void setResources(ViewPager pager, int buttonLayout, int pageLayout) {
        this.pager = pager;
        this.buttonLayout = buttonLayout;
        this.pageLayout = pageLayout;
        TypedArray array = getResources().obtainTypedArray(R.array.palette_colors);
        colors = new int[array.length()];
        for (int i = 0; i < colors.length; i++) {
            // A palette entry that is not a color reads as 0.
            colors[i] = array.getColor(i, 0);
        }
        array.recycle();
    }

    /**
     * The coloring may still be null here; the pages read getColoring() when they are built.
     */
    public void initPalettePager(Coloring coloring, ImageButton prevButton, ImageButton nextButton) {
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return getPalettePagesCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is its own key, since instantiateItem returns the inflated page.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ViewGroup page = (ViewGroup) getLayoutInflater().inflate(pageLayout, container, false);
                // Integer division gives the colors per page; for example 24 colors over 3 pages
                // give 8, so page 1 holds indices 8 to 15.
                int perPage = colors.length / getPalettePagesCount();
                for (int i = position * perPage; i < (position + 1) * perPage; i++) {
                    View button = getLayoutInflater().inflate(buttonLayout, page, false);
                    button.setBackgroundColor(colors[i]);
                    button.setTag(colors[i]);
                    // A page built after a color was chosen marks that color's button here, since
                    // setColor can only reach pages already attached.
                    if (getColoring() != null && colors[i] == getColoring().getPaintColor()) {
                        activeColorButton = button;
                        markColorButtonActive(button);
                    } else {
                        markColorButtonInactive(button);
                    }
                    page.addView(button);
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        View.OnClickListener pageTurner = new View.OnClickListener() {
            public void onClick(View v) {
                // Next adds 1 and previous subtracts 1; ViewPager clamps the result to its page
                // range, so pressing previous on page 0 stays there.
                pager.setCurrentItem(pager.getCurrentItem() + (v == nextButton ? 1 : -1), true);
            }
        };
        prevButton.setOnClickListener(pageTurner);
        nextButton.setOnClickListener(pageTurner);
    }

    public ViewPager getPager() {
        return pager;
    }

    /**
     * The palette page of the paint color last chosen from it.
     */
    public int getSavedPosition() {
        return savedPosition;
    }

    public void setColor(int color) {
        getColoring().setPaintColor(color);
        if (activeColorButton != null) {
            markColorButtonInactive(activeColorButton);
        }
        // findViewWithTag searches only the pages the pager currently holds; if the color's page
        // is not built, this is null and instantiateItem marks the button later.
        activeColorButton = pager.findViewWithTag(color);
        if (activeColorButton != null) {
            markColorButtonActive(activeColorButton);
        }
        // The page is the color's index divided by the colors per page, e.g. index 9 with 8 per
        // page gives page 1; with duplicate colors the last match wins.
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                savedPosition = i / (colors.length / getPalettePagesCount());
            }
        }
    }

    public void onColorClick(View colorButton) {
        // The tag is the boxed int set in instantiateItem.
        setColor((Integer) colorButton.getTag());
    }

    public void onColorDropperClick(View colorDropperButton) {
        this.colorDropperButton = colorDropperButton;
        markColorDropperActive(colorDropperButton);
    }

    public boolean isColorDropperActive() {
        return colorDropperButton != null;
    }

    public void setColorDropperInactive() {
        // Call only while the dropper is active, otherwise the subclass receives null.
        markColorDropperInactive(colorDropperButton);
        colorDropperButton = null;
    }
}
