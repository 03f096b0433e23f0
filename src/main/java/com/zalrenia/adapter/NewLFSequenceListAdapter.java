/*
 * List of action names (BLINK, MOUTH, NOD, YAW) shown by their readable names. In edit mode each
 * row shows a left icon: remove in the chosen list, add in the unchosen one; tapping it hands the
 * row's action to the listener. The adapter shows the list it is given, not a copy, so the
 * sequence page's swaps in onMove are what it draws.
 */
package com.zalrenia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrenia.R;

import java.util.List;

public class NewLFSequenceListAdapter extends RecyclerView.Adapter<NewLFSequenceListAdapter.ViewHolder> {

    private Context mContext;
    private List<String> mDataList;
    private LFIAdapterOnClickListener mLeftIconOnClickListener;
    /**
     * true: 已选列表（移除图标）；false: 未选列表（添加图标）
     */
    private boolean mSelected;
    /**
     * 只有编辑状态才显示左侧图标
     */
    private boolean mEdit;

    public NewLFSequenceListAdapter(Context context, List<String> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    public void setLeftIconOnClickListener(LFIAdapterOnClickListener listener) {
        this.mLeftIconOnClickListener = listener;
    }

    public void setSelected(boolean selected) {
        this.mSelected = selected;
    }

    public void setEdit(boolean edit) {
        this.mEdit = edit;
    }

    public void refreshData(List<String> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_sequence_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final String action = mDataList.get(position);
        holder.mTvActionName.setText(getActionName(action));
        holder.mIvLeftIcon.setVisibility(mEdit ? View.VISIBLE : View.GONE);
        holder.mIvLeftIcon.setImageResource(mSelected ? R.drawable.lf_icon_remove : R.drawable.lf_icon_add);
        holder.mIvLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLeftIconOnClickListener != null) {
                    mLeftIconOnClickListener.onClick(action);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The sequence page creates the adapter with null and fills it through refreshData.
        return mDataList == null ? 0 : mDataList.size();
    }

    private String getActionName(String action) {
        if ("BLINK".equals(action)) {
            return "眨眼";
        } else if ("MOUTH".equals(action)) {
            return "张嘴";
        } else if ("NOD".equals(action)) {
            return "点头";
        } else if ("YAW".equals(action)) {
            return "摇头";
        }
        return action;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvLeftIcon;
        TextView mTvActionName;

        ViewHolder(View itemView) {
            super(itemView);
            mIvLeftIcon = itemView.findViewById(R.id.id_iv_left_icon);
            mTvActionName = itemView.findViewById(R.id.id_tv_action_name);
        }
    }

    public interface LFIAdapterOnClickListener {
        void onClick(String action);
    }
}
