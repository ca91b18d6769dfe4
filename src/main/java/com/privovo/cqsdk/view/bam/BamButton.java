package com.privovo.cqsdk.view.bam;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** The SDK's Button, as its layouts name it. */
public class BamButton extends Button {
    public BamButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
