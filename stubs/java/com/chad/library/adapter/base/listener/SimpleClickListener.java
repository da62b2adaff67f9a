// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base): touch listener
// for a RecyclerView that turns taps and long presses on an item into item clicks.
package com.chad.library.adapter.base.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Only whole-item taps and long presses are reported; the library's SimpleClickListener also
 * reports taps and long presses on child views registered in the holder, through onItemChildClick
 * and onItemChildLongClick.
 */
public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetector detector;
    private RecyclerView recyclerView;

    public abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemLongClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (recyclerView != rv) {
            recyclerView = rv;
            detector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent ev) {
                    return dispatch(ev, false);
                }

                @Override
                public void onLongPress(MotionEvent ev) {
                    dispatch(ev, true);
                }
            });
        }
        detector.onTouchEvent(e);
        return false;
    }

    private boolean dispatch(MotionEvent e, boolean longPress) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child == null || !(recyclerView.getAdapter() instanceof BaseQuickAdapter)) return false;
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        int position = recyclerView.getChildAdapterPosition(child) - adapter.getHeaderLayoutCount();
        if (position < 0 || position >= adapter.getData().size()) return false;
        if (longPress) onItemLongClick(adapter, child, position);
        else onItemClick(adapter, child, position);
        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        detector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
