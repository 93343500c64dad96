// Stand-in for DBFlow 3.x (com.raizlabs.android.dbflow, not served): only the column-name lookup
// that the generated property classes declare.
package com.raizlabs.android.dbflow.runtime;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public abstract class BaseContentProvider {

    public interface PropertyConverter {
        IProperty fromName(String columnName);
    }
}
