package com.elnenor.specialActivity.page;

import cn.garmevio.framework.IPage;

import java.util.HashMap;

/**
 * Both overrides ignore their input, so this page keeps no state.
 */
public class AccusationPage extends IPage{
    protected AccusationPage() {
        super(null, null);
    }

    @Override
    public void SetData(HashMap<String, Object> params) {

    }

    @Override
    public void onBack() {

    }
}
