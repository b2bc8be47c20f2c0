package mellania.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * Rows of a list adapter that adds its ad and promo rows beside the videos: a position whose view
 * type is not the adapter's video type holds such a row, and every video still gets a row.
 */
final class VideoRows {

    private VideoRows() {
    }

    /** Rows are counted until each of the videos has one; no videos give no rows. */
    static int count(RecyclerView.Adapter adapter, int videoType, int videos) {
        int rows = 0;
        for (int shown = 0; shown < videos; rows++) {
            if (adapter.getItemViewType(rows) == videoType) shown++;
        }
        return rows;
    }

    /**
     * The index among the videos of the video row at this position, e.g. 0 for position 1 when
     * position 0 is an ad row.
     */
    static int videoIndex(RecyclerView.Adapter adapter, int videoType, int position) {
        int index = position;
        for (int i = 0; i < position; i++) {
            if (adapter.getItemViewType(i) != videoType) index--;
        }
        return index;
    }
}
