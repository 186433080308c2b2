/*
 * Describes a generic type such as a list of some bean as a raw class plus type arguments, with no
 * owner type, for use as a Type with Gson. Equality and hashing compare by value, so two instances
 * built from the same parts match.
 */
package com.elnenor.new_strategy.bean;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

/**
 * raw&lt;args&gt; as a Type for Gson, e.g. List&lt;ColumBean&gt; or NetData&lt;List&lt;T&gt;&gt;.
 */
public class ParameterizedTypeImpl implements ParameterizedType {
    private final Class raw;
    private final Type[] args;

    public ParameterizedTypeImpl(Class raw, Type[] args) {
        this.raw = raw;
        // null arguments become an empty array, so getActualTypeArguments never returns null.
        this.args = args != null ? args : new Type[0];
    }

    @Override
    public Type[] getActualTypeArguments() {
        return args;
    }

    @Override
    public Type getRawType() {
        return raw;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        // Equal to any ParameterizedType with the same raw type, a null owner and element-wise
        // equal arguments.
        return o instanceof ParameterizedType && raw.equals(((ParameterizedType) o).getRawType())
                && ((ParameterizedType) o).getOwnerType() == null
                && Arrays.equals(args, ((ParameterizedType) o).getActualTypeArguments());
    }

    @Override
    public int hashCode() {
        // Mixes the argument and raw-type hashes, so equal instances of this class hash alike.
        return Arrays.hashCode(args) ^ raw.hashCode();
    }
}
