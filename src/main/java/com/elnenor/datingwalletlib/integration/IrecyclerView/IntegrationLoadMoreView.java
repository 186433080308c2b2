package com.elnenor.datingwalletlib.integration.IrecyclerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;

/**
 * The load-more footer of an IRecyclerView: hidden, loading, failed (tap to retry) or at the end.
 * Another page may be asked for while it is hidden or failed.
 */
public class IntegrationLoadMoreView extends FrameLayout {

    public enum Status {
        GONE, LOADING, ERROR, THE_END
    }

    private Status status = Status.GONE;
    private final ProgressBar progressBar;
    private final TextView textView;

    public IntegrationLoadMoreView(Context context) {
        this(context, null);
    }

    public IntegrationLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        row.setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context);
        row.addView(progressBar, new LinearLayout.LayoutParams(padding * 2, padding * 2));
        textView = new TextView(context);
        textView.setTextColor(0xff999999);
        row.addView(textView);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setStatus(Status.GONE);
    }

    public void setStatus(Status status) {
        this.status = status;
        progressBar.setVisibility(status == Status.LOADING ? View.VISIBLE : View.GONE);
        switch (status) {
            case LOADING:
                textView.setText(R.string.wallet_load_more_loading);
                break;
            case ERROR:
                textView.setText(R.string.wallet_load_more_error);
                break;
            case THE_END:
                textView.setText(R.string.wallet_load_more_end);
                break;
            default:
                textView.setText("");
                break;
        }
        getChildAt(0).setVisibility(status == Status.GONE ? View.GONE : View.VISIBLE);
    }

    public Status getStatus() {
        return status;
    }

    public boolean canLoadMore() {
        return status == Status.GONE || status == Status.ERROR;
    }
}
