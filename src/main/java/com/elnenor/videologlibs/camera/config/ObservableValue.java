/*
 * Wraps an int so observers hear about changes, receiving the new value as the argument; setting
 * an equal value reaches no observer, since Observable only notifies after setChanged.
 */
package com.elnenor.videologlibs.camera.config;

import java.util.Observable;

/**
 * 让需要监听的值成为被观察者类
 */
public class ObservableValue extends Observable {

    private int value = 0;

    public void setValue(int value) {
        if (this.value != value) {
            this.value = value;
            setChanged();
        }
        super.notifyObservers(value);
    }

}
