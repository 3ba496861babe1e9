// Stand-in for the MagicIndicator library's IPagerIndicator (not served by Maven Central): the mark
// under the tabs, given the tabs' bounds and following the pager's scrolling.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    /**
     * Gets plain Rects here; the library passes its own PositionData objects.
     */
    void onPositionDataProvide(List<Rect> positions);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
