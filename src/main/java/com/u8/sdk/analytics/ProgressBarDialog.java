/*
 * Builds a small non-cancelable dialog in code, with a percentage text view above a
 * cancel-download button, for DownloadAPK. The stop listener must be set before the first show,
 * because onCreate attaches it to the button. progressView exists only after onCreate, so callers
 * show the dialog before writing to it.
 */
package com.u8.sdk.analytics;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

class ProgressBarDialog extends Dialog {
    TextView progressView;
    private View.OnClickListener stopListener;
    ProgressBarDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {//创建对话框内部组件
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout mLinearLayout = new LinearLayout(getContext());
        mLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.setPadding(getPxByDp(10), getPxByDp(10), getPxByDp(10), getPxByDp(10));
        progressView = new TextView(getContext());
        progressView.setGravity(Gravity.CENTER_HORIZONTAL);
        progressView.setTextSize(18);
        mLinearLayout.addView(progressView);

        Button cancelBtn = new Button(getContext());
        LinearLayout.LayoutParams btnLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btnLP.setMargins(0, getPxByDp(10), 0, 0);
        cancelBtn.setLayoutParams(btnLP);
        cancelBtn.setText("取消下载");
        // The listener stored earlier is attached here; setting it after onCreate does not reach
        // the button.
        cancelBtn.setOnClickListener(stopListener);
        mLinearLayout.addView(cancelBtn);
        setContentView(mLinearLayout);
        // Back cannot close the dialog; only the cancel button's listener ends the download.
        setCancelable(false);
    }

    private int getPxByDp(int dp){
        float scale=getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. For example, at density 2.75, 10 dp gives 27.5 +
        // 0.5 = 28 px.
        return (int) (dp*scale+0.5f);
    }

    public void setStopListener(View.OnClickListener stopListener) {
        this.stopListener = stopListener;
    }
}
