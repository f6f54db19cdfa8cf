/*
 * Checks that a DetachingRecyclerView drops its adapter once it is removed from the window. The
 * launched app screen serves only as a host window. The list gets a layout manager and a
 * three-item adapter of empty views and is attached to the content frame. The test confirms the
 * adapter is still set while attached, then removes the list and expects getAdapter to return
 * null.
 */
package com.telbedex.hasrinijufri;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetachingRecyclerViewTest {

    @Test
    public void letsGoOfItsAdapterWhenRemoved() throws Exception {
        Activity activity = Html84717Test.launch().get();
        DetachingRecyclerView list = new DetachingRecyclerView(activity);
        // Without a layout manager RecyclerView skips layout, so the attached list would never ask
        // the adapter for views.
        list.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
                return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        };
        list.setAdapter(adapter);
        ViewGroup content = activity.findViewById(android.R.id.content);

        content.addView(list);
        // Attaching alone must leave the adapter in place; only removal may clear it.
        assertSame(adapter, list.getAdapter());
        content.removeView(list);

        assertNull(list.getAdapter());
    }
}
