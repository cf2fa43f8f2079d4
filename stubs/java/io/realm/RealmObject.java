// Stand-in for Realm's RealmObject (Realm runs only natively): the base of the stored model classes.
package io.realm;

public abstract class RealmObject {
}
