/*
 * A TextView that applies a font from the app's assets and colours a trailing asterisk red, both
 * set up from XML attributes at inflation.
 */
package com.drasarel.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.drasarel.R;

public class Class_MyTextView extends TextView {

    public Class_MyTextView(Context context) {
        super(context);
        init(null);
    }

    public Class_MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public Class_MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {

        // Views built in code pass null attrs and get neither the font nor the asterisk styling.
        if (attrs != null) {
            TypedArray typedArray = getContext()
                    .obtainStyledAttributes(attrs, R.styleable.Class_MyTextView);
            String fontName = typedArray.getString(R.styleable.Class_MyTextView_fontName);

            if (fontName != null) {
                // fontName is a file name under assets/fonts; for example, fontName "x.ttf" loads
                // fonts/x.ttf.
                Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);
                setTypeface(typeface);
            }

            // Only the text present at inflation is checked; later setText calls are not
            // rewritten.
            String str = getText().toString();
            if ((str != null) && (str.length() > 0)) {
                if (str.charAt(str.length() - 1) == '*') {
                    String leftString = str.substring(0, str.length() - 1);
                    // For example, "Name*" becomes "Name" followed by a red "*".
                    String htmlVal = leftString + "<font color=#ff0000>*</font>";
                    setText(Html.fromHtml(htmlVal));
                }
            }
            // The TypedArray is recycled only after both attribute-driven steps have finished with
            // it.
            typedArray.recycle();
        }


    }

}
