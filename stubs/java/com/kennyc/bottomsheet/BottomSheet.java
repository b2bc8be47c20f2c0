// Stand-in for kennyc BottomSheet: a dialog at the bottom of the screen listing a menu's items.
package com.kennyc.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row per visible item of the menu. A tap on a row reports the item to the listener and closes
 * the sheet; the listener also hears when the sheet shows and when it goes, with
 * DISMISS_EVENT_ITEM_SELECTED after a tap and DISMISS_EVENT_MANUAL otherwise.
 */
public class BottomSheet extends Dialog {

    private static final int DISMISS_EVENT_MANUAL = 0;
    private static final int DISMISS_EVENT_ITEM_SELECTED = 1;
    private int dismissEvent = DISMISS_EVENT_MANUAL;

    BottomSheet(Context context, int style, Menu menu, final BottomSheetListener listener) {
        super(context, style);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView row = new TextView(context);
            row.setText(item.getTitle());
            row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
            row.setCompoundDrawablePadding(padding);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissEvent = DISMISS_EVENT_ITEM_SELECTED;
                    listener.onSheetItemSelected(BottomSheet.this, item, null);
                    dismiss();
                }
            });
            list.addView(row);
        }
        // The rows sit in a plain vertical column with no swipe to dismiss, unlike kennyc's sheet,
        // which can be swiped away.
        setContentView(list);
        getWindow().setGravity(Gravity.BOTTOM);
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                listener.onSheetShown(BottomSheet.this, null);
            }
        });
        // Only a row tap or a manual dismiss reaches this listener here, so no swipe event is ever
        // reported.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onSheetDismissed(BottomSheet.this, null, dismissEvent);
            }
        });
    }

    public static class Builder {

        private final Context context;
        private final int style;
        private final MenuBuilder menu;
        private BottomSheetListener listener;

        public Builder(Context context, int style) {
            this.context = context;
            this.style = style;
            this.menu = new MenuBuilder(context);
        }

        public Builder setSheet(int menuRes) {
            new MenuInflater(context).inflate(menuRes, menu);
            return this;
        }

        public Builder setListener(BottomSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public BottomSheet show() {
            BottomSheet sheet = new BottomSheet(context, style, menu, listener);
            sheet.show();
            return sheet;
        }
    }
}
