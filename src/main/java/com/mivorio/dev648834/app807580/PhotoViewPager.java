/*
 * Adds to ViewPager only the two-argument constructor that layout inflation uses, a currentView
 * field, and showPage, which forwards to setCurrentItem and animates only when smooth is true.
 */
package com.mivorio.dev648834.app807580;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** The photo pager that photo_main inflates. */
public class PhotoViewPager extends ViewPager {
    /** The page's view last worked on; cleared by the screen on each page change. */
    View currentView;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showPage(int position, boolean smooth) {
        setCurrentItem(position, smooth);
    }
}
