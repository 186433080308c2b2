/*
 * Holds the SQLite table names that the database helper splices into its create and alter
 * statements.
 */
package com.elnenor.resource.database;

public class TableNames {

    public static final String THEME = "theme";

    public static final String FILTER = "filter";

    public static final String TEXT = "text";

    public static final String LIGHT_EFFECT = "effect";

    public static final String TEACH_LINE = "teachline";

}
