package com.elnenor.new_strategy.weight;

/**
 * Holds the marker annotations for the card transformer's settings.
 */
public class PageTransformerConfig {

    /**
     * Marker annotation with no members, retention or target declared.
     */
    public @interface AnimationType {
    }

    /**
     * Marker annotation with no members, retention or target declared.
     */
    public @interface Orientation {
    }

    /**
     * Marker annotation with no members, retention or target declared.
     */
    public @interface ViewType {
    }
}
