// Stand-in for the SmartRefreshLayout 1.x library's SmartRefreshLayout: a FrameLayout wrapping its
// content child. Pulling down while the content is at its top moves the content down; released
// past the trigger distance it starts a refresh (state Refreshing, OnRefreshListener.onRefresh)
// until finishRefresh moves the content back. Load-more is not offered, so turning it off changes nothing.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int touchSlop;
    private final float triggerDistance;
    private OnRefreshListener refreshListener;
    private RefreshState state = RefreshState.None;
    private float downY;
    private boolean dragging;
    private final Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            if (state == RefreshState.Refreshing) {
                // The content jumps straight back to its place, unlike the library, which animates
                // the header closed.
                moveContent(0);
                state = RefreshState.None;
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /**
     * The flag is ignored here, unlike the library, where it turns the pull-up load-more on or
     * off.
     */
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        return this;
    }

    /**
     * This flag is ignored too, unlike the library, where it decides whether load-more starts by
     * itself once the content is scrolled to its end.
     */
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        return this;
    }

    public RefreshState getState() {
        return state;
    }

    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        removeCallbacks(finishTask);
        postDelayed(finishTask, Math.max(delayed, 0));
        return this;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private void moveContent(float offset) {
        View content = content();
        if (content != null) {
            content.setTranslationY(offset);
        }
    }

    private boolean canStartPull() {
        View content = content();
        return state == RefreshState.None && content != null && !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canStartPull() && ev.getY() - downY > touchSlop) {
                    dragging = true;
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return canStartPull();
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!dragging && canStartPull() && dy > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    float offset = Math.max(dy, 0) / 2;
                    moveContent(offset);
                    state = offset >= triggerDistance ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (state == RefreshState.ReleaseToRefresh && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefresh();
                    } else {
                        moveContent(0);
                        state = RefreshState.None;
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        removeCallbacks(finishTask);
        state = RefreshState.Refreshing;
        moveContent(triggerDistance);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }
}
