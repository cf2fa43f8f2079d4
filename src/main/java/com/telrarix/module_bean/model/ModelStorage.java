package com.telrarix.module_bean.model;

import androidx.collection.ArrayMap;

import java.util.Map;

public class ModelStorage {
    private Map<Integer, Model> map;

    public static class SingletonHolder {
        private static final ModelStorage instance = new ModelStorage();

        private SingletonHolder() {
        }
    }

    public static ModelStorage getInstance() {
        return SingletonHolder.instance;
    }

    public ModelStorage() {
        map = new ArrayMap<>();
    }

    /**
     * Reading removes the entry, so each index can be read once. An empty map or an unknown index
     * gives null.
     */
    public Model getModel(int index) {
        Model model = null;
        if (map.size() == 0) {
            return null;
        }
        model = map.remove(index);
        return model;
    }

    /**
     * A new entry is keyed by the current map size, or by the next free key above it if that key is
     * still in use: with two entries stored under 0 and 1, the next one gets key 2. An instance that
     * is already stored returns its existing key instead of being added twice.
     */
    public int putModel(Model model) {
        if (!map.containsValue(model)) {
            int size = map.size();
            while (map.containsKey(size)) {
                size++;
            }
            map.put(size, model);
            return size;
        } else {
            for (Map.Entry entry : map.entrySet()) {
                // Compares by reference, since Model does not override equals.
                if (entry.getValue() == model) {
                    return (Integer) entry.getKey();
                }
            }
        }
        return 0;
    }
}
