// Stand-in for roughike BottomBar: told when the selected tab is selected again.
package com.roughike.bottombar;

public interface OnTabReselectListener {
    void onTabReSelected(int tabId);
}
