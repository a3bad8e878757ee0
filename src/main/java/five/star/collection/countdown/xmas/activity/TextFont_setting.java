/*
 * TextView that sets a font from the app's assets when it is created with XML attributes, such as
 * during layout inflation; one built with only a Context keeps the default typeface.
 */
package five.star.collection.countdown.xmas.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import five.star.collection.countdown.xmas.R;

public class TextFont_setting extends AppCompatTextView {
    public TextFont_setting(Context context) {
        super(context);
        init(null);
    }

    public TextFont_setting(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TextFont_setting(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // The styled attributes are obtained and recycled without reading any value, so the font
        // is the same whatever the XML sets.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(
                    attrs,
                    R.styleable.MyMainTextView);
            Typeface myCustomFont = Typeface.createFromAsset(getContext().getAssets(), "font/junegull rg_t4.ttf");
            setTypeface(myCustomFont);
            a.recycle();
        }
    }
}
