/*
 * Shows the user agreement page, whose content comes from the inflated layout. Its only behavior
 * is a back button that pops the back stack, returning to whichever page opened it, such as the
 * certification form.
 */
package com.elnenor.datingwalletlib.certification.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;

/**
 * @Deception 用户协议页面
 */
@Deprecated
public class PrivacyPolicyFragment extends HallBaseFragment implements View.OnClickListener {
    private View rootView;
    private ImageView backButton;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept so initViews can find the back button once the activity is created.
        this.rootView = inflater.inflate(R.layout.fragment_privacy_policy,container,false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The back button must be looked up before bindListeners attaches its listener.
        initViews();
        initData();
        bindListeners();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            popBackStack();
        }
    }
    protected void bindListeners() {
        backButton.setOnClickListener(this);
    }

    protected void initViews() {
        backButton = rootView.findViewById(R.id.iv_back);
    }

    protected void initData() {
    }
}
