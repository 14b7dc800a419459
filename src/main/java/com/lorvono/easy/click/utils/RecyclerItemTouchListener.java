/*
 * Turns touches on RecyclerView rows into click and long-click callbacks that carry the row view
 * and its adapter position.
 */
package com.lorvono.easy.click.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {


    private ItemClickListener listener;
    GestureDetector gestureDetector;


    /**
     * A long press goes straight to onItemLongClick. A tap reaches onItemClick
     * through onInterceptTouchEvent().
     */
    public RecyclerItemTouchListener(Context ctx, final RecyclerView recyclerView, ItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(ctx, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && RecyclerItemTouchListener.this.listener != null) {
                    // The position is RecyclerView.NO_POSITION when the row has no current adapter
                    // position.
                    RecyclerItemTouchListener.this.listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        // Short-circuit order matters: the detector only sees events that land on a row while a
        // listener is set. It returns true on the release of a tap, through onSingleTapUp, so the
        // click fires and the gesture is consumed; a release after a long press is not a tap, so
        // one gesture never triggers both callbacks.
        if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(childView, rv.getChildAdapterPosition(childView));
            return true;
        }
        return false;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    /**
     * Implementers receive the tapped or long-pressed row view and its adapter position.
     */
    public interface ItemClickListener {

        public void onItemClick(View v, int position);

        public void onItemLongClick(View v, int position);

    }
}
