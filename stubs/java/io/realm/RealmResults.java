// Stand-in for the Realm database's RealmResults (not served for a desktop JVM): the list of live
// model objects a query found.
package io.realm;

import java.util.ArrayList;

/**
 * Accepts add and remove as any ArrayList, unlike RealmResults, which throws
 * UnsupportedOperationException for them.
 */
public class RealmResults<E extends RealmObject> extends ArrayList<E> {
    RealmResults() {
    }
}
