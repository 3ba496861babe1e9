// Stand-in for the SwipeToLoadLayout library's OnRefreshListener (not served by Maven Central):
// called when the user pulls a list down to reload it.
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
