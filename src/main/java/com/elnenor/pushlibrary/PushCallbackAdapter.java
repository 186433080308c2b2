/*
 * Abstract adapter for b_2 that gives empty bodies to the callbacks listed here, so an anonymous
 * subclass overrides only the one it needs. Methods of b_2 with no body here, such as b(int,
 * String) overridden in PushManager.initOppoPush, stay abstract and must be given by the subclass.
 */
package com.elnenor.pushlibrary;

import com.coloros.mcssdk.g.b_2;
import com.coloros.mcssdk.h.e_2;

import java.util.List;

public abstract class PushCallbackAdapter implements b_2{

    @Override
    public void a(int i) {

    }

    @Override
    public void a(int i, String s) {

    }

    @Override
    public void a(int i, List<e_2> list) {

    }

    @Override
    public void a(int i, int i1) {

    }

    @Override
    public void b(int i, int i1) {

    }

    @Override
    public void b(int i, List<e_2> list) {

    }

    @Override
    public void c(int i, List<e_2> list) {

    }

    @Override
    public void d(int i, List<e_2> list) {

    }

    @Override
    public void e(int i, List<e_2> list) {

    }

    @Override
    public void f(int i, List<e_2> list) {

    }

    @Override
    public void g(int i, List<e_2> list) {

    }

    @Override
    public void h(int i, List<e_2> list) {

    }

    @Override
    public void i(int i, List<e_2> list) {

    }
}
