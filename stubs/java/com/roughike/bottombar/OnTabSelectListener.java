// Stand-in for roughike BottomBar: told when a tab becomes the selected one.
package com.roughike.bottombar;

public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
