// Stand-in for DBFlow 3.x (com.raizlabs.android.dbflow, not served): the registry a generated
// holder fills with its type converters and database definitions.
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.converter.TypeConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseHolder {

    protected final Map<Class<?>, DatabaseDefinition> databaseDefinitionMap = new HashMap<>();
    protected final Map<Class<?>, TypeConverter> typeConverters = new HashMap<>();

    public TypeConverter getTypeConverterForClass(Class<?> clazz) {
        return typeConverters.get(clazz);
    }

    public DatabaseDefinition getDatabaseForTable(Class<?> table) {
        return databaseDefinitionMap.get(table);
    }

    public void putDatabaseForTable(Class<?> table, DatabaseDefinition databaseDefinition) {
        databaseDefinitionMap.put(table, databaseDefinition);
    }

    public List<DatabaseDefinition> getDatabaseDefinitions() {
        List<DatabaseDefinition> definitions = new ArrayList<>();
        for (DatabaseDefinition definition : databaseDefinitionMap.values()) {
            if (!definitions.contains(definition)) {
                definitions.add(definition);
            }
        }
        return definitions;
    }

    void reset() {
        databaseDefinitionMap.clear();
        typeConverters.clear();
    }

    void add(DatabaseHolder holder) {
        databaseDefinitionMap.putAll(holder.databaseDefinitionMap);
        typeConverters.putAll(holder.typeConverters);
    }
}
