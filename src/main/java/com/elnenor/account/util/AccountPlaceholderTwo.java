/*
 * Declares an empty public class with no fields, constructors or methods beyond the implicit ones.
 */
package com.elnenor.account.util;

public class AccountPlaceholderTwo {

}
