package com.privovo.cqsdk.view.bam;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/** The SDK's ImageButton, as its layouts name it. */
public class BamImageButton extends ImageButton {
    public BamImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
