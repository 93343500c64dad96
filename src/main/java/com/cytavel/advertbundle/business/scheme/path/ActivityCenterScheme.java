/*
 * Declares the path constant "/activity_center" on a subclass of BaseScheme.
 */
package com.cytavel.advertbundle.business.scheme.path;

import com.cytavel.bundlelibrary.scheme.BaseScheme;

public class ActivityCenterScheme extends BaseScheme {
    public final static String activityCenterPath = "/activity_center";
}
