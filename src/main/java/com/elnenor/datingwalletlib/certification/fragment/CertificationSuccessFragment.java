/*
 * Shows the certification result page with a name, an ID and a back button. onActivityCreated
 * looks up the views, fills them and binds the click listener. fillViews writes fixed literal
 * strings; nothing is passed in from the form.
 */
package com.elnenor.datingwalletlib.certification.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.wallet.fragments.WalletSettingFragment;

/**
 * @Deception 实名认证成功页面
 */
@Deprecated
public class CertificationSuccessFragment extends HallBaseFragment implements View.OnClickListener {
    private View rootView;
    private ImageView backButton;
    private TextView nameView;
    private TextView idCardView;



    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept for initViews, which runs later in onActivityCreated.
        this.rootView = inflater.inflate(R.layout.fragment_certification_success,container,false);
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initViews looks up the views, so it must come before the two calls that use
        // them.
        initViews();
        fillViews();
        bindListeners();
    }

    @Override
    public void onClick(View v) {
        // Back switches to WalletSettingFragment through switchFragment rather than popping the
        // back stack as the other certification pages do.
        if (v.getId() == R.id.iv_back) {
            WalletSettingFragment walletSettingFragment = new WalletSettingFragment();
            switchFragment(walletSettingFragment);
        }
    }

    protected void bindListeners() {
        backButton.setOnClickListener(this);
    }

    protected void initViews() {
        backButton = rootView.findViewById(R.id.iv_back);
        nameView = rootView.findViewById(R.id.tv_name_success);
        idCardView = rootView.findViewById(R.id.tv_idCard_success);
    }

    protected void fillViews() {
        String nameText = "张三";
        String idCardText = "110101200001010000";
        nameView.setText(nameText);
        idCardView.setText(idCardText);
    }

}
