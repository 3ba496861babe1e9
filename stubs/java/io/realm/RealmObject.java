// Stand-in for the Realm database's RealmObject (not served for a desktop JVM): the base class of
// the models that Realm stores and queries by field.
package io.realm;

/**
 * Offers none of RealmObject's instance methods, such as deleteFromRealm or isValid.
 */
public abstract class RealmObject {
}
