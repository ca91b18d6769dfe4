package com.privovo.cqsdk.view.bam;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The SDK's TextView, as its layouts name it. */
public class BamTextView extends TextView {
    public BamTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
