/*
 * An empty Fragment subclass with no members or overrides of its own.
 */
package com.fenreza.android.ui.fragments

import androidx.fragment.app.Fragment

class BaseFragment : androidx.fragment.app.Fragment()
