package com.fenreza.android.ui.fragments;

/**
 * Empty final class with no fields or methods, so it carries no behavior.
 */
public final class FragmentPlaceholder {
}
