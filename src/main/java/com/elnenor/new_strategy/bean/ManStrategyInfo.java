/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.elnenor.new_strategy.bean;

public class ManStrategyInfo {
}
