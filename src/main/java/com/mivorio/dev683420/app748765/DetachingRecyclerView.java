/*
 * A RecyclerView that detaches its adapter whenever the view leaves the window. Passing true to
 * swapAdapter also removes and recycles the item views it currently holds.
 */
package com.mivorio.dev683420.app748765;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {

    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDetachedFromWindow() {
        // The parent's detach handling finishes before the adapter is swapped out.
        super.onDetachedFromWindow();
        // Eject the adapter when RecyclerView is detached.
        swapAdapter(null, true);
    }
}
