// Stand-in for Realm's io.realm.Case (Realm does not load on a desktop JVM): case sensitivity of string conditions.
package io.realm;

public enum Case { SENSITIVE, INSENSITIVE }
