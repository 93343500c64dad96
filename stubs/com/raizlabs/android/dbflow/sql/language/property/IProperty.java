// Stand-in for DBFlow 3.x (com.raizlabs.android.dbflow, not served): a column of a model's table.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty<P extends IProperty> {

    /** The column name as it is written in SQL, quoted. */
    String getQuery();

    /** The column name as a Cursor or ContentValues knows it, unquoted. */
    String getCursorKey();

    Class<?> getTable();
}
