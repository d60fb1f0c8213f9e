// Stand-in for the adapter library's OnItemClickListener: a touch listener that finds the tapped
// row and, among the views its holder registered with addOnClickListener, the tapped child view.
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {

    private View pressedRow;

    public abstract void onSimpleItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position);

    public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
    }

    /**
     * Unlike the library's listener, which uses a gesture detector and also reports long presses,
     * this stub reports a click only when ACTION_UP lands on the row that took ACTION_DOWN, and
     * never consumes the touch.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View row = rv.findChildViewUnder(e.getX(), e.getY());
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            pressedRow = row;
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP && row != null && row == pressedRow) {
            pressedRow = null;
            int position = rv.getChildAdapterPosition(row);
            BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
            BaseViewHolder holder = (BaseViewHolder) rv.getChildViewHolder(row);
            for (int id : holder.getChildClickViewIds()) {
                View child = holder.getView(id);
                if (child != null && child.isShown() && isUnder(rv, child, e)) {
                    onItemChildClick(adapter, child, position);
                    return false;
                }
            }
            onSimpleItemClick(adapter, row, position);
        }
        return false;
    }

    private static boolean isUnder(RecyclerView rv, View child, MotionEvent e) {
        int[] list = new int[2];
        int[] view = new int[2];
        rv.getLocationOnScreen(list);
        child.getLocationOnScreen(view);
        float x = list[0] + e.getX() - view[0];
        float y = list[1] + e.getY() - view[1];
        return x >= 0 && y >= 0 && x < child.getWidth() && y < child.getHeight();
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
