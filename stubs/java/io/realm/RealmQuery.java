// Stand-in for Realm's RealmQuery: selects the stored objects of one class whose fields equal given values.
package io.realm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final Map<String, Object> equal = new LinkedHashMap<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        equal.put(fieldName, value);
        return this;
    }

    /**
     * Results are a snapshot taken now, unlike Realm's, which stay live as the store changes.
     */
    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (E object : realm.stored(clazz)) {
            boolean match = true;
            for (Map.Entry<String, Object> condition : equal.entrySet()) {
                Object value = Realm.fieldValue(object, condition.getKey());
                match &= value == null ? condition.getValue() == null : value.equals(condition.getValue());
            }
            if (match) {
                found.add(object);
            }
        }
        return new RealmResults<>(realm, found);
    }
}
