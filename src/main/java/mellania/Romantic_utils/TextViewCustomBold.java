/*
 * A text view that forces a bold typeface after each constructor. setTypeface with a null face and
 * BOLD picks a bold variant of the default font, so any typeface set in XML is replaced.
 */
package mellania.Romantic_utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TextViewCustomBold extends AppCompatTextView {

    public TextViewCustomBold(Context context) {
        super(context);
        applyBoldStyle();
    }

    public TextViewCustomBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBoldStyle();
    }

    public TextViewCustomBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyBoldStyle();
    }

    private void applyBoldStyle() {
        setTypeface(null, Typeface.BOLD);
    }
}
