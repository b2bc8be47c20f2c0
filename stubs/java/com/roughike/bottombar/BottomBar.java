// Stand-in for roughike BottomBar: a row of text tabs read from the bb_tabXmlResource xml that calls the tab listeners.
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class BottomBar extends LinearLayout implements View.OnClickListener {

    private final List<TextView> tabs = new ArrayList<>();
    private int currentPosition;
    private OnTabSelectListener onTabSelectListener;
    private OnTabReselectListener onTabReselectListener;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("bb_tabXmlResource".equals(attrs.getAttributeName(i))) {
                addTabs(attrs.getAttributeResourceValue(i, 0));
            }
        }
    }

    /** Each {@code <tab id="@id/.." title=".."/>} of the xml becomes one tab. */
    private void addTabs(int xmlRes) {
        XmlResourceParser parser = getResources().getXml(xmlRes);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Only each tab's id and title are read, so icons and the other tab attributes the
                // library's tab xml accepts do nothing here.
                if (event == XmlPullParser.START_TAG && "tab".equals(parser.getName())) {
                    TextView tab = new TextView(getContext());
                    tab.setId(parser.getAttributeResourceValue(null, "id", View.NO_ID));
                    tab.setText(parser.getAttributeValue(null, "title"));
                    tab.setGravity(Gravity.CENTER);
                    tab.setTextSize(12);
                    tab.setSingleLine(true);
                    tab.setEllipsize(TextUtils.TruncateAt.END);
                    tab.setOnClickListener(this);
                    addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
                    tabs.add(tab);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Bad tab xml", e);
        } finally {
            parser.close();
        }
        showSelected();
    }

    public void setDefaultTab(int tabId) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getId() == tabId) {
                currentPosition = i;
            }
        }
        showSelected();
    }

    /** Like the library, the new listener hears about the current tab at once. */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        if (listener != null && !tabs.isEmpty()) {
            listener.onTabSelected(tabs.get(currentPosition).getId());
        }
    }

    public void setOnTabReselectListener(OnTabReselectListener listener) {
        onTabReselectListener = listener;
    }

    /**
     * The animate flag is ignored: the tabs just switch alpha, while the library animates the
     * change.
     */
    public void selectTabAtPosition(int position, boolean animate) {
        int tabId = tabs.get(position).getId();
        boolean changed = position != currentPosition;
        currentPosition = position;
        showSelected();
        if (changed && onTabSelectListener != null) {
            onTabSelectListener.onTabSelected(tabId);
        } else if (!changed && onTabReselectListener != null) {
            onTabReselectListener.onTabReSelected(tabId);
        }
    }

    /**
     * Gives the plain TextView of the tab, where the library hands back its own tab view with icon
     * and title.
     */
    public View getTabAtPosition(int position) {
        return tabs.get(position);
    }

    public int getTabCount() {
        return tabs.size();
    }

    @Override
    public void onClick(View tab) {
        selectTabAtPosition(tabs.indexOf(tab), true);
    }

    /** The selected tab is drawn fully opaque, the others faded. */
    private void showSelected() {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == currentPosition);
            tabs.get(i).setAlpha(i == currentPosition ? 1f : 0.5f);
        }
    }
}
