// Stand-in for the MagicIndicator library's LinePagerIndicator: a plain view that draws a line at
// its bottom under the selected title (the title's full width, or only its text in
// MODE_WRAP_CONTENT), moving towards the next title as the pager scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float lineHeight;
    private int mode = MODE_MATCH_EDGE;
    private int[] colors = {Color.BLACK};
    private LinearLayout titles;
    private int position;
    private float offset;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setColors(int... colors) {
        this.colors = colors.length == 0 ? new int[]{Color.BLACK} : colors;
        invalidate();
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    @Override
    public void setTitleContainer(LinearLayout titleContainer) {
        titles = titleContainer;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        offset = positionOffset;
        invalidate();
    }

    private float[] edges(int index) {
        View title = titles.getChildAt(index);
        float left = title.getLeft();
        float right = title.getRight();
        if (mode == MODE_WRAP_CONTENT && title instanceof TextView) {
            TextView tv = (TextView) title;
            float half = tv.getPaint().measureText(tv.getText().toString()) / 2f;
            float center = (left + right) / 2f;
            left = center - half;
            right = center + half;
        }
        return new float[]{left, right};
    }

    /** Left and right of the line for the current position and offset, or null without titles. */
    private float[] span() {
        if (titles == null || position < 0 || position >= titles.getChildCount()) {
            return null;
        }
        float[] from = edges(position);
        if (offset > 0 && position + 1 < titles.getChildCount()) {
            float[] to = edges(position + 1);
            from[0] += (to[0] - from[0]) * offset;
            from[1] += (to[1] - from[1]) * offset;
        }
        return from;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float[] span = span();
        if (span != null) {
            paint.setColor(colors[Math.max(position, 0) % colors.length]);
            draw(canvas, span[0], span[1]);
        }
    }

    /** Draws the mark between left and right at the bottom. */
    protected void draw(Canvas canvas, float left, float right) {
        canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), paint);
    }
}
