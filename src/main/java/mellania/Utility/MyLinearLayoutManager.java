/*
 * A LinearLayoutManager that catches exceptions thrown during layout, turns off predictive item
 * animations, and smooth-scrolls with a scroller whose speed comes from MILLISECONDS_PER_INCH.
 */
package mellania.Utility;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class MyLinearLayoutManager extends LinearLayoutManager {

    /**
     * Kept to build a new scroller on each smoothScrollToPosition call.
     */
    Context context;

    public MyLinearLayoutManager(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    public void onLayoutChildren(final RecyclerView.Recycler recycler, final RecyclerView.State state) {

        // Any exception from the superclass layout is printed and the pass ends without
        // rethrowing.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {

        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(context) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // At 480 dpi this is 20 / 480 ≈ 0.042 ms per pixel, so 1000 pixels take about 42
                // ms.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Lets the manager give the direction of the target relative to the current
                // position.
                return MyLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }


        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }


    /**
     * Lower values scroll faster, since speed per pixel scales with this constant.
     */
    private static final float MILLISECONDS_PER_INCH = 20f;

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Returning false makes RecyclerView skip its pre-layout pass for change animations.
        return false;
    }
}
