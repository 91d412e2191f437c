/*
 * TextView that sets its typeface from the bundled Roboto Regular font asset when inflated from
 * XML.
 */
package com.solbeTo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class KSTextView_Roboto_Regular extends TextView {

    public KSTextView_Roboto_Regular(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupFont();
    }

    private void setupFont() {
        // Skipped in the layout editor preview; otherwise each instance loads the font file anew.
        if (!isInEditMode()) {
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/KSRoboto-Regular.ttf");
            setTypeface(tf);
        }
    }

}
