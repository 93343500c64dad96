// Stand-in for DBFlow 3.x (com.raizlabs.android.dbflow, not served): a row that saves itself.
package com.raizlabs.android.dbflow.structure;

public interface Model {

    boolean save();

    boolean delete();

    boolean exists();
}
