/*
 * Provides the userid and accountstatus properties of UserInfo2 and resolves column names to them.
 * UserInfoAdapter uses the lookup directly, and converter exposes it to a content provider.
 * fromColumnName quotes a name before matching, and allProperties returns both properties in
 * insert order.
 */
package com.cytavel.dbbundle.tables;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class UserInfoProperties {
    public static final Property<String> userIdProperty;

    public static final IntProperty accountStatusProperty;

    public static final BaseContentProvider.PropertyConverter converter;

    static {
        converter = new BaseContentProvider.PropertyConverter() {
            @Override
            public IProperty fromName(String name) {
                return UserInfoProperties.fromColumnName(name);
            }
        };
        // The column names are all lower case, even though the field names use camel case.
        userIdProperty = new Property<String>(UserInfo2.class, "userid");
        accountStatusProperty = new IntProperty(UserInfo2.class, "accountstatus");
    }

    public static BaseProperty fromColumnName(String columnName) {
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`userid`":
                return userIdProperty;
            case "`accountstatus`":
                return accountStatusProperty;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * Returns a new array on each call: userid first, then accountstatus.
     */
    public static final IProperty[] allProperties() {
        IProperty[] ret = new IProperty[2];
        ret[0] = userIdProperty;
        ret[1] = accountStatusProperty;
        return ret;
    }
}
