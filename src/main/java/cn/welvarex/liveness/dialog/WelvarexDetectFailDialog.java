/*
 * Wraps an Android Dialog that shows a detection-failure prompt with a title, optional content
 * text and two buttons. The constructor only caches the context and default display. builder()
 * must run next to inflate the layout, find the views and create the non-cancelable dialog. Every
 * setter dereferences those views and throws NullPointerException if called earlier. Setters
 * return this for chaining, and show, isShowing and dismiss tolerate a dialog that was never
 * built.
 */
package cn.welvarex.liveness.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welvarex.liveness.R;

/**
 * 检测失败弹窗
 */
public class WelvarexDetectFailDialog {

    private Context mContext;
    private Dialog mDialog;
    private TextView mTxtTitle;
    private TextView mTxtContent;
    private Button mBtnPos;
    private Button mBtnNeg;
    private Display mDisplay;

    public WelvarexDetectFailDialog(Context context) {
        mContext = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The display is kept so that builder can size the dialog relative to the screen width.
        mDisplay = windowManager.getDefaultDisplay();
    }

    public WelvarexDetectFailDialog builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.welvarex_dialog_liveness_detct_fail, null);

        LinearLayout lLayoutBg = view.findViewById(R.id.lLayout_bg);
        mTxtTitle = view.findViewById(R.id.dialog_title);
        mTxtContent = view.findViewById(R.id.dialog_content);
        mBtnNeg = view.findViewById(R.id.dialog_cancel);
        mBtnPos = view.findViewById(R.id.dialog_ok);

        // With setCancelable(false), neither the back key nor a touch outside closes the dialog,
        // so closing it is left to dismiss().
        mDialog = new Dialog(mContext, R.style.AlertDialogStyle);
        mDialog.setContentView(view);
        mDialog.setCancelable(false);

        // The width is 85% of the display width, truncated to int: a 1080 px display gives 918 px.
        // The height wraps the content.
        lLayoutBg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (mDisplay.getWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public WelvarexDetectFailDialog setTitle(String title) {
        // A null or empty title leaves the title view's layout visibility unchanged, unlike
        // setContent, which hides its view.
        if (!TextUtils.isEmpty(title)) {
            mTxtTitle.setVisibility(View.VISIBLE);
            mTxtTitle.setText(title);
        }
        return this;
    }

    public WelvarexDetectFailDialog setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            mTxtContent.setVisibility(View.VISIBLE);
            mTxtContent.setText(content);
        } else {
            mTxtContent.setVisibility(View.GONE);
        }
        return this;
    }

    public WelvarexDetectFailDialog setPositiveButtonClickListener(View.OnClickListener listener) {
        // A null listener is ignored, so this cannot clear a listener set earlier.
        if (listener != null) {
            mBtnPos.setOnClickListener(listener);
        }
        return this;
    }

    public WelvarexDetectFailDialog setNegativeButtonClickListener(View.OnClickListener listener) {
        if (listener != null) {
            mBtnNeg.setOnClickListener(listener);
        }
        return this;
    }

    public void show() {
        // Before builder() runs, mDialog is null, so show does nothing and isShowing returns
        // false.
        if (mDialog != null) {
            mDialog.show();
        }
    }

    public boolean isShowing() {
        if (mDialog != null) {
            return mDialog.isShowing();
        }
        return false;
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
