// Stand-in for Realm's RealmResults: the stored objects a query found.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final List<E> found;

    RealmResults(Realm realm, List<E> found) {
        this.realm = realm;
        this.found = new ArrayList<>(found);
    }

    @Override
    public E get(int index) {
        return found.get(index);
    }

    @Override
    public int size() {
        return found.size();
    }

    /**
     * Needs no open write transaction here, unlike Realm, which throws outside one.
     */
    public boolean deleteAllFromRealm() {
        boolean deleted = !found.isEmpty();
        realm.delete(found);
        found.clear();
        return deleted;
    }
}
