// Stand-in for DBFlow 3.x (com.raizlabs.android.dbflow, not served): a piece of a WHERE clause.
package com.raizlabs.android.dbflow.sql.language;

public interface SQLOperator {
    String getQuery();
}
