// Stand-in for DBFlow 3.x (com.raizlabs.android.dbflow, not served): SQL functions in a SELECT.
package com.raizlabs.android.dbflow.sql.language;

public class Method {

    private final String query;

    private Method(String query) {
        this.query = query;
    }

    public static Method count() {
        return new Method("COUNT(*)");
    }

    public String getQuery() {
        return query;
    }
}
