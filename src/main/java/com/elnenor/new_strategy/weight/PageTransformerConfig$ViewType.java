package com.elnenor.new_strategy.weight;

/**
 * Marker annotation with no members, retention or target declared.
 */
public @interface PageTransformerConfig$ViewType {
}
