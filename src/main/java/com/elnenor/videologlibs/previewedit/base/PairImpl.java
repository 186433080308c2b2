/*
 * A mutable holder for two values that implements IData. equals compares both fields with
 * null-safe Objects.equals, and hashCode combines them with XOR, so equal pairs always hash alike.
 */
package com.elnenor.videologlibs.previewedit.base;

import com.elnenor.videologlibs.resource.data.IData;

import java.util.Objects;

public class PairImpl<F, S> implements IData {
    public F first;
    public S second;

    public PairImpl(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> PairImpl<A, B> create(A a, B b) {
        return new PairImpl<>(a, b);
    }

    @Override
    public boolean equals(Object o) {
        // Generic types are not checked, so any two PairImpl objects with equal field values are
        // equal.
        if (!(o instanceof PairImpl)) {
            return false;
        }
        PairImpl p = (PairImpl) o;
        return Objects.equals(p.first, first) && Objects.equals(p.second, second);
    }

    @Override
    public int hashCode() {
        // XOR makes (a, b) and (b, a) hash the same, and a pair of two equal halves hashes to 0.
        // Changing a field after the pair is put into a hash set changes its hash.
        return (first == null ? 0 : first.hashCode())
                ^ (second == null ? 0 : second.hashCode());
    }

    public void set(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public void setFirst(F first) {
        this.first = first;
    }

    public void setSecond(S second) {
        this.second = second;
    }

    @Override
    public String toString() {
        return "Pair{"
                + first + " "
                + second + "}";
    }
}
