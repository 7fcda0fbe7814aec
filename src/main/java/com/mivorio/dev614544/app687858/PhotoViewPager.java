package com.mivorio.dev614544.app687858;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that hands its touch events to touchListener while one is set.
 */
public class PhotoViewPager extends ViewPager {
    OnTouchListener touchListener;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchListener != null && touchListener.onTouch(this, ev))
            return true;
        return super.onTouchEvent(ev);
    }
}
