/*
 * Holds, in one lazily created instance, the listener that the introduce flow reads back, and
 * closes the introduce activity on request. The instance is created with double-checked locking
 * over a volatile field, so threads that race on first use get the same object.
 */
package com.garmevio.changeface_v.introduce.manager;

import com.garmevio.changeface_v.introduce.activity.IntroduceActivity;

public class IntroduceManager {

    private static volatile IntroduceManager instance;

    private OnIntroduceListener introduceListener;

    public static IntroduceManager getInstance() {
        if (null == instance) {
            synchronized (IntroduceManager.class) {
                if (null == instance) {
                    instance = new IntroduceManager();
                }
            }
        }
        return instance;
    }

    private IntroduceManager() {
    }

    public void init(OnIntroduceListener mListener) {
        introduceListener = mListener;
    }

    public OnIntroduceListener getIntroduceListener() {
        return introduceListener;
    }

    public boolean closeIntroduce() {
        // Returns whatever IntroduceActivity.closeActivity reports for that class.
        return IntroduceActivity.closeActivity(IntroduceActivity.class);
    }
}
