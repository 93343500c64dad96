// Stand-in for DBFlow 3.x (com.raizlabs.android.dbflow, not served): thrown when a model has no
// registered database.
package com.raizlabs.android.dbflow.structure;

public class InvalidDBConfiguration extends RuntimeException {

    public InvalidDBConfiguration(String message) {
        super(message);
    }
}
