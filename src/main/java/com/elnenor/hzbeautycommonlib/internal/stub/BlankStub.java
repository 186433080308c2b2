/*
 * An empty class with no fields, constructors or methods of its own.
 */
package com.elnenor.hzbeautycommonlib.internal.stub;

public class BlankStub {
}
