// Stand-in for DBFlow 3.x (com.raizlabs.android:dbflow) BaseModel, the base of the app's table
// models: saves, deletes and checks its row through the model adapter its database registers.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

public class BaseModel implements Model {

    @SuppressWarnings("unchecked")
    private ModelAdapter<Model> adapter() {
        return (ModelAdapter<Model>) FlowManager.getModelAdapter(getClass());
    }

    @Override
    public boolean save() {
        return adapter().save(this);
    }

    public long insert() {
        return adapter().insert(this);
    }

    @Override
    public boolean delete() {
        return adapter().delete(this);
    }

    @Override
    public boolean exists() {
        return adapter().exists(this);
    }
}
