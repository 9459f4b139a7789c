// Stand-in for the MagicIndicator library's IPagerIndicator: a view drawn over the navigator's
// title strip that follows the pager's position under the titles.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.widget.LinearLayout;

public interface IPagerIndicator {
    /** The navigator hands over the strip holding the title views, one child per page. */
    void setTitleContainer(LinearLayout titleContainer);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
