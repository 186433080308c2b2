/*
 * Declares an empty public class with no fields or methods.
 */
package com.elnenor.resourceShop.entity;

public class TeachLineEntityList {
}
