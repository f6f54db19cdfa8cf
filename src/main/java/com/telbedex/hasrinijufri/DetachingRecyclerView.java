package com.telbedex.hasrinijufri;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Subclass of {@link android.support.v7.widget.RecyclerView} that removes its
 * {@link android.support.v7.widget.RecyclerView.Adapter} upon detachment from window,
 * so the Adapter keeps no reference to a RecyclerView that is no longer shown.
 */
public class DetachingRecyclerView extends RecyclerView {

    public DetachingRecyclerView(final Context context) {
        super(context);
    }

    public DetachingRecyclerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDetachedFromWindow() {
        // The superclass detach runs first, while the adapter is still set. Passing true to
        // swapAdapter removes and recycles the existing item views. After reattaching, the list
        // stays empty until a new adapter is set.
        super.onDetachedFromWindow();

        // Swap out old Adapter, removing it of any superfluous references to
        // the RecyclerView it was previously attached to.
        swapAdapter(null, true);
    }
}
