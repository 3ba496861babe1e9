// Stand-in for the MagicIndicator library's IPagerNavigator (not served by Maven Central): the view a
// MagicIndicator shows, told about the pager's scrolling and selection.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}
