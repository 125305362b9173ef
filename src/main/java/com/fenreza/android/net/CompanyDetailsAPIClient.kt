/*
 * Fetches a company's details and then its agent list with two blocking Retrofit calls on a
 * background AsyncTask, and reports one combined result to the listener. The details request sends
 * the XMPP token as the password header. On success the FAQs and chatbots are copied onto the
 * caller's own Company object, which is passed back with the agents. Every listener callback is
 * posted through KUtils.runOnUiThread.
 */
package com.fenreza.android.net

import android.os.AsyncTask
import com.google.gson.JsonSyntaxException
import com.fenreza.android.FenrezaApp
import com.fenreza.android.models.realm.Agent
import com.fenreza.android.net.models.Company
import com.fenreza.android.utilities.KUtils
import io.realm.RealmList
import java.io.IOException
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

class CompanyDetailsAPIClient(private val listener: CompanyDetailAPIListener) {
    private var companiesAPI: CompanyDetailsAPI? =
        FenrezaApp.retrofit.create(CompanyDetailsAPI::class.java)

    interface CompanyDetailsAPI {
        @GET("/companies/{company}")
        fun getCompanyDetails(
                @Path("company") company: String,
                @Header("password") pass: String
        ): Call<Company>

        @GET("/companies/agents")
        fun getCompanyAgents(@Header("company") companyId: String): Call<List<Agent>>
    }

    interface CompanyDetailAPIListener {
        /**
         * Get the company successfully
         */
        fun onGetCompanySuccess(company: Company, agentsList: RealmList<Agent>)

        /**
         * Fail to get company
         */
        fun onGetCompanyFail(error: String)
    }

    /**
     * Both calls use execute() inside AsyncTask.execute, so the caller's thread is never blocked.
     * An unsuccessful status or a null body yields onGetCompanyFail. If companiesAPI is null,
     * response is null and no callback fires at all.
     */
    fun getCompanyDetails(company: Company) {
        AsyncTask.execute {
            try {
                val response =
                    companiesAPI?.getCompanyDetails(company.id, KUtils.getXMPPToken())?.execute()

                if (response != null) {
                    if (!response.isSuccessful || response.body() == null) {
                        KUtils.runOnUiThread { listener.onGetCompanyFail("Error getting company Details") }
                    } else {
                        // The passed-in company is changed in place rather than replaced by the
                        // response body, so its other fields keep their caller-side values.
                        company.faqs = response.body()!!.faqs
                        company.chatbots = response.body()!!.chatbots

                        // The agents lookup keys on company.id, a plain id (no JID). A failed or
                        // empty agents response still reports success with an empty list, but an
                        // IOException here falls to the catch below and reports failure.
                        val agentsResponse =
                            companiesAPI?.getCompanyAgents(company.id)
                                ?.execute()


                        // The no-argument RealmList constructor gives an unmanaged list, so it can
                        // be filled here without a Realm transaction.
                        val agentsList = RealmList<Agent>()
                        if (agentsResponse?.isSuccessful == true && agentsResponse.body() != null) {
                            agentsList.addAll(agentsResponse.body()!!)
                        }

                        KUtils.runOnUiThread { listener.onGetCompanySuccess(company, agentsList) }

                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
                KUtils.runOnUiThread { listener.onGetCompanyFail("Error getting company Details") }
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
                KUtils.runOnUiThread { listener.onGetCompanyFail("Error getting company Details") }
            }
        }
    }
}
