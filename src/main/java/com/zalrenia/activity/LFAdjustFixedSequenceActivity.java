/*
 * Screen for editing the ordered list of liveness actions. It keeps two lists: chosen actions in
 * order, and the remaining defaults. Tapping an item's left icon moves it between them, and drag
 * reordering is active only in edit mode. Saving writes the chosen order to preferences through
 * LFSpUtils. Every change to either list is followed by refreshData, which pushes both lists to
 * their adapters.
 */
package com.zalrenia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zalrenia.R;
import com.zalrenia.adapter.ItemTouchCallBack;
import com.zalrenia.adapter.NewLFSequenceListAdapter;
import com.zalrenia.utils.LFCommonUtils;
import com.zalrenia.utils.LFSpUtils;

import java.util.ArrayList;
import java.util.List;

public class LFAdjustFixedSequenceActivity extends Activity implements View.OnClickListener, ItemTouchCallBack.OnItemTouchListener {

    private RecyclerView mRvSelectedSequenceList;
    private NewLFSequenceListAdapter mSelectedSequenceListAdapter;

    private RecyclerView mRvUnSelectedSequenceList;
    private NewLFSequenceListAdapter mUnSelectedSequenceListAdapter;
    private View mOrderMotion;
    private View mSave;
    private List<String> mSelectedSequenceList;
    /**
     * Filled in initView with every default action that is not already chosen.
     */
    private List<String> mUnSelectedSequenceList = new ArrayList<>();
    private ItemTouchHelper mItemTouchHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_adjust_fixed_sequence_main);
        initView();
    }

    private void initView() {
        View backIcon = findViewById(R.id.id_iv_back);
        mOrderMotion = findViewById(R.id.id_iv_order_motion);
        mSave = findViewById(R.id.id_tv_save);

        mSave.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        mOrderMotion.setOnClickListener(this);

        mRvSelectedSequenceList = findViewById(R.id.id_rv_selected_sequence_list);
        mSelectedSequenceListAdapter = new NewLFSequenceListAdapter(this, null);
        // In the chosen list, the left icon removes the first matching entry and appends it to the
        // end of the unchosen list.
        mSelectedSequenceListAdapter.setLeftIconOnClickListener(new NewLFSequenceListAdapter.LFIAdapterOnClickListener() {
            @Override
            public void onClick(String leftIconAction) {
                //移动到下面一个列表
                mSelectedSequenceList.remove(leftIconAction);
                mUnSelectedSequenceList.add(leftIconAction);
                refreshData();
            }
        });
        mSelectedSequenceListAdapter.setSelected(true);
        mRvSelectedSequenceList.setLayoutManager(new LinearLayoutManager(this));
        mRvSelectedSequenceList.setAdapter(mSelectedSequenceListAdapter);
        // The helper is created here but attached only when edit mode starts, so dragging is off
        // until then.
        ItemTouchCallBack itemTouchCallBack = new ItemTouchCallBack();
        itemTouchCallBack.setOnItemTouchListener(this);
        mItemTouchHelper = new ItemTouchHelper(itemTouchCallBack);

        // The listeners above read this field when they fire. Clicks arrive only after onCreate
        // returns, by which point the field is set.
        mSelectedSequenceList = getCurrentSequenceList();
        // Example: a stored order of BLINK NOD leaves MOUTH and YAW in the unchosen list.
        List<String> defaultSequenceList = getDefaultSequenceList();
        for (int i = 0; i < defaultSequenceList.size(); i++) {
            if (!mSelectedSequenceList.contains(defaultSequenceList.get(i))) {
                mUnSelectedSequenceList.add(defaultSequenceList.get(i));
            }
        }

        mRvUnSelectedSequenceList = findViewById(R.id.id_rv_unselected_sequence_list);
        mUnSelectedSequenceListAdapter = new NewLFSequenceListAdapter(this, null);
        // The reverse move: the tapped action is appended to the end of the chosen order.
        mUnSelectedSequenceListAdapter.setLeftIconOnClickListener(new NewLFSequenceListAdapter.LFIAdapterOnClickListener() {
            @Override
            public void onClick(String leftIconAction) {
                //移动到上面一个列表
                mSelectedSequenceList.add(leftIconAction);
                mUnSelectedSequenceList.remove(leftIconAction);
                refreshData();
            }
        });
        mUnSelectedSequenceListAdapter.setSelected(false);
        mRvUnSelectedSequenceList.setLayoutManager(new LinearLayoutManager(this));
        mRvUnSelectedSequenceList.setAdapter(mUnSelectedSequenceListAdapter);
        refreshData();
    }

    private void refreshData() {
        // These checks skip an adapter that has not been created yet. initView calls this only
        // once both exist.
        if (mSelectedSequenceListAdapter != null) {
            mSelectedSequenceListAdapter.refreshData(mSelectedSequenceList);
        }
        if (mUnSelectedSequenceListAdapter != null) {
            mUnSelectedSequenceListAdapter.refreshData(mUnSelectedSequenceList);
        }
    }

    private List<String> getCurrentSequenceList() {
        List<String> result;
        String currentValue = LFSpUtils.getActionSequence(this);
        // If nothing has been stored yet, or the stored value is empty, all four defaults start
        // out chosen.
        if (TextUtils.isEmpty(currentValue)) {
            result = getDefaultSequenceList();
        } else {
            result = LFCommonUtils.getActionList(currentValue.trim());
        }
        return result;
    }

    private List<String> getDefaultSequenceList() {
        List<String> result = new ArrayList<>();
        result.add("BLINK");
        result.add("MOUTH");
        result.add("NOD");
        result.add("YAW");
        return result;
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        // The edit button and save swap visibility, so only one of them shows at a time.
        switch (v.getId()) {
            case R.id.id_iv_back:
                this.finish();
                break;
            case R.id.id_iv_order_motion:
                mSave.setVisibility(View.VISIBLE);
                mOrderMotion.setVisibility(View.GONE);
                mRvUnSelectedSequenceList.setVisibility(View.VISIBLE);
                mSelectedSequenceListAdapter.setEdit(true);
                mUnSelectedSequenceListAdapter.setEdit(true);

                // Enables drag reordering of the chosen list only. The unchosen list is never
                // draggable.
                mItemTouchHelper.attachToRecyclerView(mRvSelectedSequenceList);
                refreshData();
                break;

            case R.id.id_tv_save:
                // Saving requires at least one chosen action. The toast says the sequence must
                // have at least one action, and the screen stays in edit mode.
                if (mSelectedSequenceList == null || mSelectedSequenceList.isEmpty()) {
                    Toast.makeText(LFAdjustFixedSequenceActivity.this, "动作序列最少为一个", Toast.LENGTH_SHORT).show();
                    return;
                }
                mSave.setVisibility(View.GONE);
                mOrderMotion.setVisibility(View.VISIBLE);

                mSelectedSequenceListAdapter.setEdit(false);
                mUnSelectedSequenceListAdapter.setEdit(false);

                // Attaching null detaches the helper, which turns dragging off again.
                mItemTouchHelper.attachToRecyclerView(null);
                refreshData();

                // Persists the chosen order as one string built from the list by LFCommonUtils.
                LFSpUtils.saveActionSequence(LFAdjustFixedSequenceActivity.this, LFCommonUtils.getActionSequence(mSelectedSequenceList));

                mRvUnSelectedSequenceList.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        // The adapter is told about the move first. The backing list is then brought in line by
        // swapping the two entries. Example: moving 0 to 1 in BLINK MOUTH NOD gives MOUTH BLINK
        // NOD.
        mSelectedSequenceListAdapter.notifyItemMoved(fromPosition, toPosition);

        String from = mSelectedSequenceList.get(fromPosition);
        String to = mSelectedSequenceList.get(toPosition);
        mSelectedSequenceList.set(toPosition, from);
        mSelectedSequenceList.set(fromPosition, to);
    }
}
