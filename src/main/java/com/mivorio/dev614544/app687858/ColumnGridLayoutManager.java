/*
 * Grid layout manager that can raise the requested column count to suit the RecyclerView's actual
 * width. It remembers the count callers ask for. On attach, or after the first layout that gives
 * the view a width, it recomputes an effective count from that request and applies it through
 * super, so the request is kept. The view is held weakly and the reference is cleared on detach.
 */
package com.mivorio.dev614544.app687858;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    protected int requestedSpanCount;
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);

    public ColumnGridLayoutManager(Context context, int spanCount) { super(context, spanCount); }

    protected final int computeSpanCount(@SuppressWarnings("SameParameterValue") int spanCount) {
        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView == null) {
            return spanCount;
        } else if (recyclerView.getWidth() == 0){
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new SpanCountUpdater(recyclerView));
            return spanCount;
        } else {
            Context context = recyclerView.getContext();
            if (DisplayUtils.isAdaptiveGridEnabled(context)) {
                int width = recyclerView.getWidth();
                // Tries counts from spanCount up to spanCount + 8, keeps the one whose column
                // width is closest to the target, and stops as soon as the gap grows again. E.g.
                // width 1080, base grid width 720, spanCount 2: target 360; 2 columns differ by
                // 180, 3 by 0, 4 by 90, so it returns 3. The result is never below spanCount.
                int targetColumnWidth = DisplayUtils.getBaseGridWidth(context) / spanCount;
                int minAbsColumnWidthDiff = Integer.MAX_VALUE;
                int prevAbsColumnWidthDiff = Integer.MAX_VALUE;
                int newSpanCount = spanCount;
                for (int sc = spanCount; sc < spanCount + 9; sc++) {
                    int columnWidth = width / sc;
                    int absColumnWidthDiff = Math.abs(columnWidth - targetColumnWidth);
                    if (absColumnWidthDiff < minAbsColumnWidthDiff) {
                        minAbsColumnWidthDiff = absColumnWidthDiff;
                        newSpanCount = sc;
                    } else if (absColumnWidthDiff > prevAbsColumnWidthDiff) {
                        return newSpanCount;
                    }
                    prevAbsColumnWidthDiff = absColumnWidthDiff;
                }
                return newSpanCount;
            } else {
                return spanCount;
            }
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        recyclerViewRef = new WeakReference<>(recyclerView);
        // Applied through super so the computed value does not overwrite requestedSpanCount.
        super.setSpanCount(computeSpanCount(requestedSpanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        recyclerViewRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // A count set from outside becomes the base of later recomputations; computed counts are
        // set through super and leave it alone.
        requestedSpanCount = spanCount;
    }

    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView gridRecyclerView;


        public SpanCountUpdater(RecyclerView gridRecyclerView) {
            this.gridRecyclerView = gridRecyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            RecyclerView recyclerView = gridRecyclerView;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // The listener removes itself first so it runs only once; before Jelly Bean the
                // older removal method is the one available.
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(requestedSpanCount));
        }
    }
}
