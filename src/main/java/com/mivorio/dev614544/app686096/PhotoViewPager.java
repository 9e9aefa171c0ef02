package com.mivorio.dev614544.app686096;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class PhotoViewPager extends ViewPager {
    /** The view of the page on screen; cleared when another page is selected. */
    public View currentView;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Calls setCurrentItem; with smoothScroll false it jumps without animation.
     */
    public void setCurrentPage(int position, boolean smoothScroll) {
        setCurrentItem(position, smoothScroll);
    }
}
