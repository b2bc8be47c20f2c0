/*
 * A text view whose three constructors defer to AppCompatTextView and then call applyRegularStyle.
 * That method has an empty body, so the text keeps whatever typeface its layout attributes or
 * theme give it.
 */
package mellania.Romantic_utils;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TextViewCustomRegular extends AppCompatTextView {

    public TextViewCustomRegular(Context context) {
        super(context);
        applyRegularStyle();
    }

    public TextViewCustomRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyRegularStyle();
    }

    public TextViewCustomRegular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyRegularStyle();
    }

    private void applyRegularStyle() {
    }
}
