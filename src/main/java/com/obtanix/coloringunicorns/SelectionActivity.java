package com.obtanix.coloringunicorns;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Picture picker: a page of four thumbnails for each four bundled pictures pic_0, pic_1, ...,
 * then a last page.
 */
public class SelectionActivity extends AppCompatActivity {
    private ViewPager pager;
    private int pagesCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);
        pager = (ViewPager) findViewById(R.id.pager);
        int picturesCount = 0;
        while (getResources().getIdentifier("pic_" + Integer.toString(picturesCount), "drawable", getPackageName()) != 0) {
            picturesCount++;
        }
        pagesCount = picturesCount / SelectionFragment.ITEMS_PER_PAGE;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pages are built anew on each return, so a picture colored meanwhile shows its
        // saved thumbnail.
        int currentItem = pager.getCurrentItem();
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return SelectionFragment.newInstance(position, position == pagesCount, false);
            }

            @Override
            public int getCount() {
                return pagesCount + 1;
            }
        });
        pager.setCurrentItem(currentItem);
    }

    public void openPicture(View thumbnail) {
        Intent intent = new Intent(this, ColoringActivity.class);
        intent.putExtra("picI", (int) thumbnail.getTag());
        startActivity(intent);
    }
}
