/*
 * Drag callback for the chosen action list: rows move up and down only, swiping is off. Each step
 * of a drag is passed to the listener as (from, to) adapter positions.
 */
package com.zalrenia.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class ItemTouchCallBack extends ItemTouchHelper.Callback {

    private OnItemTouchListener mOnItemTouchListener;

    public void setOnItemTouchListener(OnItemTouchListener onItemTouchListener) {
        this.mOnItemTouchListener = onItemTouchListener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // 只允许上下拖动，不允许侧滑
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        if (mOnItemTouchListener != null) {
            mOnItemTouchListener.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // 侧滑已关闭（getMovementFlags 不给滑动方向），不会调用
    }

    public interface OnItemTouchListener {
        void onMove(int fromPosition, int toPosition);
    }
}
