package unnamed

import com.fenreza.android.net.models.Company
import com.fenreza.android.presenter.BasePresenter
import com.fenreza.android.presenter.BaseView

interface SearchCompanyContract {
    interface View : BaseView {
        /**
         * Results arrive as a read-only List, so implementations cannot modify them through this
         * parameter type.
         */
        fun showCompanies(result: List<Company>)
        fun showEmptyView()
        fun toggleProgressBar(visible: Boolean)
    }

    interface Presenter : BasePresenter<View> {
        fun search(query: String)
    }
}
