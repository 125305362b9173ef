/*
 * Shows the companies as a list with swipe-to-refresh. Each refresh, whether from a swipe or the
 * first call from onViewCreated, asks the presenter for companies. The presenter replies through
 * showCompanies, which stops the spinner and binds a new adapter. A tap on an item is routed back
 * to presenter.switchStatus. The presenter is attached in onCreateView and detached in
 * onDestroyView, and it is created once in onCreate.
 */
package com.fenreza.android.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.fenreza.android.R
import com.fenreza.android.models.realm.Contact
import com.fenreza.android.presenter.ManageCompaniesContract
import com.fenreza.android.presenter.ManageCompaniesPresenter
import com.fenreza.android.presenter.MessagesType
import com.fenreza.android.ui.adapters.EditCompaniesListAdapter

import es.dmoral.toasty.Toasty

class ManageCompaniesFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, ManageCompaniesContract.View {
    private var presenter: ManageCompaniesContract.Presenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = ManageCompaniesPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        presenter?.attachView(this)
        return inflater.inflate(R.layout.fragment_companies_edit_list, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.detachView()
    }

    override fun onRefresh() {
        presenter?.getCompanies()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.companiesList).run {
            // The layout manager is set here because showCompanies only swaps the adapter, and a
            // RecyclerView without a layout manager shows nothing.
            layoutManager = LinearLayoutManager(this@ManageCompaniesFragment.context)
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).run {
            setOnRefreshListener(this@ManageCompaniesFragment)
        }
        // SwipeRefreshLayout calls onRefresh only on a user swipe, so the first load is started by
        // hand, without turning on the spinner.
        onRefresh()
    }

    override fun showCompanies(companies: List<Contact>) {
        // Clears the spinner started by a swipe. When the load came from onViewCreated, this
        // leaves it off.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
        // The adapter passes whichever item it reports, and the presenter decides how that item's
        // status changes.
        val adapter = EditCompaniesListAdapter(companies) { presenter?.switchStatus(it) }
        requireView().findViewById<RecyclerView>(R.id.companiesList).adapter = adapter
    }

    override fun showMessage(message: String, type: MessagesType) {
        // When the fragment has no context, the toast is skipped, and any other message type shows
        // nothing.
        context?.let {
            when(type) {
                MessagesType.SUCCESS -> Toasty.success(it, message).show()
                MessagesType.ERROR -> Toasty.error(it, message).show()
                MessagesType.WARNING -> Toasty.warning(it, message).show()
                MessagesType.INFO -> Toasty.info(it, message).show()
                else -> { }
            }
        }
    }
}
