package com.privovo.cqsdk.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The login screen's pager, as its layout names it. */
public class SlideViewPager extends ViewPager {
    public SlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
