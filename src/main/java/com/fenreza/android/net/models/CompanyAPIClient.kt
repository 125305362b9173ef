/*
 * Fetches one company by id and forwards the result to a listener through the enqueue helper. The
 * Retrofit interface is built in init, so getCompany can be called right after construction.
 */
package com.fenreza.android.net.models

import com.fenreza.android.FenrezaApp
import com.fenreza.android.utilities.enqueue
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

class CompanyAPIClient(private val listener: CompanyAPIListener) {

    private var companiesAPI: CompanyAPI? = null

    init {
        // Built once per client instance from the shared Retrofit instance in FenrezaApp.
        companiesAPI = FenrezaApp.retrofit.create(CompanyAPI::class.java)
    }

    interface CompanyAPI{
        //for getting company details from the fenreza API
        @GET("/companies/{company}")
        fun getCompanyDetails(@Path("company") company: String) : Call<Company>
    }

    interface CompanyAPIListener{
        fun onGetCompanySuccess(company: Company)
        fun onGetCompanyFail(error: String)
    }

    /**
     * A null body, or a failure whose message is null, calls neither listener method, so the
     * caller gets no callback in those cases.
     */
    fun getCompany(id: String) {
        companiesAPI?.getCompanyDetails(id)
                ?.enqueue(
                        onSuccess = { response ->
                            response.body()?.let { listener.onGetCompanySuccess(it) }
                        },
                        onFailure = { error ->
                            error.message?.let { listener.onGetCompanyFail(it) }
                        }
                )
    }
}
