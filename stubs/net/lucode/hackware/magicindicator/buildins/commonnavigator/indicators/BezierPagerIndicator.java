// Stand-in for the MagicIndicator library's BezierPagerIndicator: a plain view that draws a dot at
// its bottom under the middle of the selected title, moving as the pager scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;

public class BezierPagerIndicator extends LinePagerIndicator {

    public BezierPagerIndicator(Context context) {
        super(context);
    }

    @Override
    protected void draw(Canvas canvas, float left, float right) {
        canvas.drawCircle((left + right) / 2f, getHeight() - lineHeight, lineHeight, paint);
    }
}
