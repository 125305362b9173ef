// Stand-in for Realm's io.realm.Sort (Realm does not load on a desktop JVM): the sort order of a query.
package io.realm;

public enum Sort { ASCENDING, DESCENDING }
