/*
 * An AppCompatButton whose three constructors, for code and for XML inflation, each call the
 * superclass and then a shared init hook with an empty body.
 */
package mellania.Utility;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class ButtonCustomBold extends AppCompatButton {

    public ButtonCustomBold(Context context) {
        super(context);
        init();
    }

    public ButtonCustomBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ButtonCustomBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();

    }

    /**
     * Runs once per construction, after the superclass has applied any XML attributes.
     */
    private void init() {
    }



}
