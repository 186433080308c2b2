/*
 * setupViews fills the view with a RecyclerView of the countries from
 * ChooseCountryAreaCodePage.loadCountries. A tap stores the code through the inherited
 * loginPresenter, then posts a message to the inherited handler, which reacts to it.
 */
package com.elnenor.account2.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.account.ChooseCountryAreaCodePage;
import com.elnenor.account.adapter.ChooseCountryAdapter;
import com.elnenor.account2.base.LoginRegisterBaseView;

/**
 * The login dialog's country page (page 3): the country list over the phone page; a tap keeps the
 * code as the account's zone and slides the list away.
 */
public class CountryAreaCodeView extends LoginRegisterBaseView {

    public CountryAreaCodeView(Context context) {
        super(context);
    }

    @Override
    public void setupViews() {
        // The opaque background hides the page beneath while the list covers it.
        setBackgroundColor(Color.BLACK);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        ChooseCountryAdapter adapter = new ChooseCountryAdapter(context, ChooseCountryAreaCodePage.loadCountries(context));
        adapter.setOnItemClickListener(new ChooseCountryAdapter.CountryClickListener() {
            @Override
            public void onCountryClick(String code) {
                // The zone is set before the message is posted, so whatever the handler shows next
                // already sees the new code.
                loginPresenter.setZoneNum(code);
                // Takes a pooled Message, which the handler's queue recycles after dispatch.
                Message msg = Message.obtain();
                msg.what = 2;
                msg.arg2 = 1;
                handler.sendMessage(msg);
            }
        });
        list.setAdapter(adapter);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
