/*
 * Searches companies as the user types in the action bar search view and lists the matches.
 * onCreate creates and attaches the presenter, and onCreateOptionsMenu keeps the search item and
 * view and registers this activity as the query listener. Each non-empty text change is
 * lower-cased and sent to search. The presenter answers through showCompanies, showEmptyView and
 * toggleProgressBar, which switch between the list and the empty view.
 */
package com.fenreza.android.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.SearchView
import androidx.core.view.MenuItemCompat
import androidx.recyclerview.widget.RecyclerView
import com.fenreza.android.R
import com.fenreza.android.net.models.Company
import com.fenreza.android.presenter.MessagesType
import com.fenreza.android.presenter.SearchCompanyPresenter
import com.fenreza.android.ui.adapters.CompaniesResultAdapter
import com.fenreza.android.ui.fragments.CompanyFragmentDialog
import com.fenreza.android.presenter.SearchCompanyContract

class SearchCompanyActivity : FenrezaActivity(), SearchCompanyContract.View, SearchView.OnQueryTextListener {

    private var presenter: SearchCompanyContract.Presenter? = null

    private var searchItem: MenuItem? = null

    private var searchView: SearchView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = SearchCompanyPresenter().apply {
            attachView(this@SearchCompanyActivity)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.sarch_company, menu)
        // This local shadows the field of the same name and is copied into it on the next line.
        val searchItem = menu.findItem(R.id.action_search)
        this.searchItem = searchItem
        // The nullable cast lets a menu item with no action view leave searchView null, which then
        // skips the hint and the listener.
        this.searchView = MenuItemCompat.getActionView(searchItem) as SearchView?
        searchView?.let {
            it.queryHint = getString(R.string.hint_search_business)
        }
        searchView?.let { it.setOnQueryTextListener(this) }
        return super.onCreateOptionsMenu(menu)
    }

    override fun getShowHomesAsBack(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_search_company
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        // isEmpty is true for both null and "", so newText is non-null in this branch. Cleared
        // text sends no search and calls attachView on the presenter again instead.
        if (!TextUtils.isEmpty(newText)) {
            presenter?.search(newText!!.toLowerCase())
        } else {
            presenter?.attachView(this@SearchCompanyActivity)
        }
        return true
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // Returning false hands submission to the SearchView's default handling; searches run only
        // on text changes.
        return false
    }

    /**
     * Messages from the presenter are not displayed on this screen.
     */
    override fun showMessage(message: String, type: MessagesType) {


    }

    override fun showCompanies(result: List<Company>) {
        findViewById<RecyclerView>(R.id.companiesList).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.emptyView).visibility = View.GONE
        // A new adapter is built for each result list, and tapping a company opens a
        // CompanyFragmentDialog for it.
        val companyAdapter = CompaniesResultAdapter(result) {
            CompanyFragmentDialog.newInstance(it).show(supportFragmentManager, "CompanyFragmentDialog")
        }
        findViewById<RecyclerView>(R.id.companiesList).adapter = companyAdapter
    }

    override fun showEmptyView() {
        findViewById<RecyclerView>(R.id.companiesList).visibility = View.GONE
        findViewById<LinearLayout>(R.id.emptyView).visibility = View.VISIBLE
    }

    override fun toggleProgressBar(visible: Boolean) {
        findViewById<ProgressBar>(R.id.progressBar).visibility = if (visible) View.VISIBLE else View.GONE
    }
}
