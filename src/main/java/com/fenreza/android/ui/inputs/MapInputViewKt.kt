/*
 * Bundle keys shared by MapInputView.newInstance and onCreate.
 */
@file:JvmName("MapInputViewKt")

package com.fenreza.android.ui.inputs

internal const val ARG_INPUT = "INPUT"
internal const val ARG_TINT = "TINT"
