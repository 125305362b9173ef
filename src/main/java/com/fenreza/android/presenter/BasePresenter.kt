/*
 * Presenter contract that attaches a view V and later detaches it.
 */
package com.fenreza.android.presenter

interface BasePresenter <in V : BaseView> {
    fun attachView(v: V)
    fun detachView()
}
