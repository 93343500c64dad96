// Stand-in for DBFlow 3.x (com.raizlabs.android:dbflow) BaseModel, the base of the app's table models.
package com.raizlabs.android.dbflow.structure;

public class BaseModel {
}
