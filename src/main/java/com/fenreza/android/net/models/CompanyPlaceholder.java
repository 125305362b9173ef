package com.fenreza.android.net.models;

/**
 * Empty final class with no fields or methods, so it carries no behavior.
 */
public final class CompanyPlaceholder {
}
