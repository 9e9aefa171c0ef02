package com.mivorio.dev614544.app686096;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Grid whose span count can grow beyond the requested count to keep column width near a base
 * width.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {
    protected int spanCount;
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);

    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                this.recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ColumnGridLayoutManager.super.setSpanCount(ColumnGridLayoutManager.this.computeSpanCount(ColumnGridLayoutManager.this.spanCount));
        }
    }

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Returns requestedSpanCount unchanged with no attached view, or when dynamic columns are off.
     */
    protected final int computeSpanCount(int requestedSpanCount) {
        RecyclerView recyclerView = this.recyclerViewRef.get();
        if (recyclerView == null) {
            return requestedSpanCount;
        }
        if (recyclerView.getWidth() == 0) {
            // Not laid out yet; recompute once the width is known.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
            return requestedSpanCount;
        }
        Context context = recyclerView.getContext();
        if (LayoutUtils.useDynamicColumns(context)) {
            int width = recyclerView.getWidth();
            // Target width is the base width split into requestedSpanCount columns, e.g. base 600
            // with 2 requested gives 300; a 1000-wide view then picks 3 columns (333 is nearer
            // than 500 or 250).
            int targetColumnWidth = LayoutUtils.getBaseWidth(context) / requestedSpanCount;
            int bestSpanCount = requestedSpanCount;
            int bestDiff = Integer.MAX_VALUE;
            int previousDiff = Integer.MAX_VALUE;
            // Try up to nine span counts from requestedSpanCount upwards, stopping once the column
            // width moves away from the target.
            for (int offset = 0; offset < 9; offset++) {
                int candidate = requestedSpanCount + offset;
                int diff = Math.abs((width / candidate) - targetColumnWidth);
                if (diff < bestDiff) {
                    bestSpanCount = candidate;
                    bestDiff = diff;
                } else if (diff > previousDiff) {
                    // Diffs fall then rise as candidates grow, so the first rise ends the search.
                    return bestSpanCount;
                }
                previousDiff = diff;
            }
            return bestSpanCount;
        }
        return requestedSpanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        // Weak so the manager does not keep a detached view alive.
        this.recyclerViewRef = new WeakReference<>(recyclerView);
        super.setSpanCount(computeSpanCount(this.spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        this.recyclerViewRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // Stores the requested count; computed counts bypass this, so each recompute starts from it.
        this.spanCount = spanCount;
    }
}
