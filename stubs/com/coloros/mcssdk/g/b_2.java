/*
 * Stand-in for the ColorOS (Oppo) push SDK's callback interface (com.coloros.mcssdk.g), with the
 * methods that the app's adapter implements; b(int, String) carries the registration result.
 */
package com.coloros.mcssdk.g;

import com.coloros.mcssdk.h.e_2;

import java.util.List;

public interface b_2 {
    void a(int code);

    void a(int code, String value);

    void a(int code, List<e_2> list);

    void a(int code, int value);

    void b(int code, String registerId);

    void b(int code, int value);

    void b(int code, List<e_2> list);

    void c(int code, List<e_2> list);

    void d(int code, List<e_2> list);

    void e(int code, List<e_2> list);

    void f(int code, List<e_2> list);

    void g(int code, List<e_2> list);

    void h(int code, List<e_2> list);

    void i(int code, List<e_2> list);
}
