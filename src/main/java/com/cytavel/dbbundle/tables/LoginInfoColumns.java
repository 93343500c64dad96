/*
 * Declares the five login_info column properties used to build conditions and key ContentValues.
 * forName maps a column name back to its property for LoginInfoAdapter and for CONVERTER.
 */
package com.cytavel.dbbundle.tables;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class LoginInfoColumns {
    /**
     * Lets a content provider turn column names into properties with the same lookup as forName,
     * including its exception for unknown names.
     */
    public static final BaseContentProvider.PropertyConverter CONVERTER = new BaseContentProvider.PropertyConverter() {
        @Override
        public IProperty fromName(String name) {
            return LoginInfoColumns.forName(name);
        }
    };

    public static final Property<String> USERID = new Property<>(LoginInfo2.class, "userid");

    public static final Property<String> TOKEN = new Property<>(LoginInfo2.class, "token");

    public static final Property<String> KEY = new Property<>(LoginInfo2.class, "key");

    public static final Property<String> TICKET = new Property<>(LoginInfo2.class, "ticket");

    public static final Property<String> USER_NEW_ID = new Property<>(LoginInfo2.class, "userNewId");

    public static BaseProperty forName(String quoteIfNeeded) {
        // Normalising to the backtick-quoted form lets both token and `token` match; the match is
        // still case-sensitive, so usernewid throws.
        quoteIfNeeded = QueryBuilder.quoteIfNeeded(quoteIfNeeded);
        switch (quoteIfNeeded) {
            case "`userid`":
                return USERID;
            case "`token`":
                return TOKEN;
            case "`key`":
                return KEY;
            case "`ticket`":
                return TICKET;
            case "`userNewId`":
                return USER_NEW_ID;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    public static final IProperty[] getAllProperties() {
        // A new array is built on each call, in the same column order as the adapter's INSERT
        // statement.
        return new IProperty[]{USERID, TOKEN, KEY, TICKET, USER_NEW_ID};
    }

}
