package mellania.Romantic_Activity.slider.viewpagers;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Slider pager whose side pages fade (by the fade factor) and shrink while they scroll away, so
 * the page in the middle stands out.
 */
public class KKViewPager extends ViewPager implements ViewPager.PageTransformer {

    private boolean fadeEnabled = false;
    private boolean animationEnabled = false;
    private float fadeFactor = 0.5f;

    public KKViewPager(Context context) {
        this(context, null);
    }

    public KKViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, this);
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
    }

    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    public void setFadeFactor(float fadeFactor) {
        this.fadeFactor = fadeFactor;
    }

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(Math.abs(position), 1f);
        page.setAlpha(fadeEnabled ? 1f - fadeFactor * offset : 1f);
        float scale = animationEnabled ? 1f - 0.1f * offset : 1f;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
