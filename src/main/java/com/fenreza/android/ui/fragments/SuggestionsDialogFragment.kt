/*
 * Bottom sheet listing suggested companies, all checked at first, so the user can pick which ones
 * to add. newInstance stores the list in the arguments, and onViewCreated reads it back into a
 * CheckableCompaniesAdapter. The add button hands the checked companies to the hosting context
 * through SuggestionsDialogListener, which onAttach requires and onDetach clears.
 */
package com.fenreza.android.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.fenreza.android.R
import com.fenreza.android.FenrezaApp
import com.fenreza.android.net.models.Company
import com.fenreza.android.ui.adapters.CheckableCompaniesAdapter
import com.fenreza.android.utilities.AnalyticsEvents

class SuggestionsDialogFragment : BottomSheetDialogFragment(), View.OnClickListener {

    var adapter: CheckableCompaniesAdapter? = null
    private var listener: SuggestionsDialogListener? = null

    companion object {
        fun newInstance(suggested: ArrayList<Company>): SuggestionsDialogFragment {
            val fragment = SuggestionsDialogFragment()
            val args = Bundle()
            args.putParcelableArrayList("suggested", suggested)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only the attached Context is checked, not a parent fragment, so a host without the
        // interface fails at attach with RuntimeException.
        listener = when (context) {
            is SuggestionsDialogListener -> {
                context
            }
            else -> throw RuntimeException(context.toString() + " must implement SuggestionsDialogListener")
        }
    }

    override fun onClick(v: View?)
    {
        // adapter is null when the arguments held no list, and then nothing is logged or
        // delivered.
        val companies = adapter?.checkedCompanies

        if (companies != null) {
            FenrezaApp.firebaseAnalytics.logEvent(AnalyticsEvents.BUT_ADD_COMPANIES_DIALOG, Bundle.EMPTY)
            // The event is logged even for an empty selection, but the listener only hears about
            // non-empty ones, and the sheet closes in every case.
            if (companies.isNotEmpty()) listener?.onAddSuggested(companies)
        }

        dismiss()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return LayoutInflater.from(context).inflate(R.layout.fragment_dialog_suggested_companies, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<MaterialButton>(R.id.butAdd).setOnClickListener(this)

        val suggested = arguments?.getParcelableArrayList<Company>("suggested")

        if (suggested != null) {
            // Every suggestion is marked checked each time the view is built, before the adapter
            // receives the list.
            for (suggest in suggested) {
                suggest.isChecked = true
            }

            adapter = CheckableCompaniesAdapter(suggested)
            requireView().findViewById<RecyclerView>(R.id.companiesList).setAdapter(adapter)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    interface SuggestionsDialogListener {
        fun onAddSuggested(companies: ArrayList<Company>)
    }
}
