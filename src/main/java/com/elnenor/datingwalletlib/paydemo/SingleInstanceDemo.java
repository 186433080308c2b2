/*
 * Holds a lazily created instance in a nested holder class, created when getInstance first runs;
 * the public constructor still allows extra, separately logged instances.
 */
package com.elnenor.datingwalletlib.paydemo;

import android.util.Log;

public class SingleInstanceDemo {
    public SingleInstanceDemo(String cc) {
        Log.i("今晚打老虎", "SingleInner: " + cc);

    }

    public static SingleInstanceDemo getInstance() {
        return InstanceHolder.instance;
    }

    public static class InstanceHolder{
        private static SingleInstanceDemo instance = new SingleInstanceDemo("内部类");

    }
}
