/*
 * Finds companies to offer the user, running blocking Retrofit calls on a background thread and
 * delivering results to the listener through KUtils.runOnUiThread. getAllRecommendations merges
 * recommendations with an empty-query search. search runs a text search, falls back to treating
 * the query as an invitation code, then loads FAQs and chatbots for each result. Both drop
 * companies already stored as a Contact, checked in a Realm that is opened and closed within the
 * same task.
 */
package com.fenreza.android.net

import android.os.AsyncTask
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.fenreza.android.FenrezaApp
import com.fenreza.android.models.realm.Agent
import com.fenreza.android.models.realm.Contact
import com.fenreza.android.models.retrofit.CompanyCode
import com.fenreza.android.net.models.Company
import com.fenreza.android.utilities.KUtils
import io.realm.Realm
import java.io.IOException
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

class CompaniesListAPIClient(private val listener: CompaniesAPIListener) {

    private var companiesAPI: CompaniesAPI? = FenrezaApp.retrofit.create(CompaniesAPI::class.java)

    /**
     * A company counts as existing when a Contact whose jid equals KUtils.getContactJID(id) is
     * stored in the given Realm.
     */
    private fun companyExists(realm: Realm, id: String): Boolean {
        val rContact = realm.where(Contact::class.java)
            .equalTo("jid", KUtils.getContactJID(id))
            .findFirst()
        return rContact != null
    }

    fun getAllRecommendations(phoneNumber: String) {
        // AsyncTask.execute runs the block on AsyncTask's serial executor, which keeps the
        // synchronous execute() calls off the main thread.
        AsyncTask.execute {
            val companies = ArrayList<Company>()
            var realm: Realm? = null
            try {
                // The Realm is opened here, on the background thread, because Realm instances are
                // confined to the thread that created them; the finally block closes it.
                realm = Realm.getInstance(KUtils.DatabaseConfig)
                //try request by recommend name
                companiesAPI?.getRecommendedCompanies(phoneNumber)?.execute()?.apply {
                    // A non-2xx response has a null body, so this step adds nothing and is not
                    // reported as a failure.
                    body()?.apply {
                        companies.addAll(this.filter {
                            !companyExists(realm, it.id)
                        })
                    }
                }

                companiesAPI?.searchCompanies("", phoneNumber)?.execute()?.apply {
                    body()?.apply {
                        companies.addAll(this.filter {
                            // Example: recommendations A, B and search results B, C, with A
                            // already a Contact, give B, C. The contains check relies on
                            // Company.equals and sees only entries added before this filter runs.
                            !companyExists(realm, it.id) && !companies.contains(it)
                        })
                    }
                }

                KUtils.runOnUiThread {
                    listener.onGetCompaniesSuccess(companies)
                }

            } catch (e: IOException) {
                // Only IOException and JsonSyntaxException reach the listener; other exceptions
                // skip it, though finally still closes the Realm.
                e.printStackTrace()
                KUtils.runOnUiThread { listener.onGetCompaniesFail(e.toString()) }
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
                KUtils.runOnUiThread { listener.onGetCompaniesFail(e.toString()) }
            } finally {
                realm?.close()
            }
        }


    }

    fun search(query: String) {
        AsyncTask.execute {
            // The token is read once for the invitation-code lookup; the detail loop below reads
            // it again for each company.
            val mAuthToken = KUtils.getXMPPToken()

            val companies = ArrayList<Company>()
            val realm: Realm
            try {
                // Unlike getAllRecommendations, this uses the default Realm configuration. If
                // opening throws one of the caught exceptions, the task returns without calling
                // the listener.
                realm = Realm.getDefaultInstance()
            } catch (e: IOException) {
                e.printStackTrace()
                return@execute
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
                return@execute
            }
            try {
                //try request
                companiesAPI?.searchCompanies(query, KUtils.getPhoneNumber())?.execute()?.apply {
                    body()?.apply {
                        companies.addAll(this.filter {
                            !companyExists(realm, it.id) && !companies.contains(it)
                        })
                    }
                }

                // The invitation-code lookup runs only when the text search yields no new
                // companies.
                if (companies.isEmpty()) {
                    //try request by code
                    companiesAPI?.validateCompanyCode(query)?.execute()?.apply {
                        body()?.apply {
                            company?.let {
                                // The CompanyCode's company value becomes the company path
                                // parameter, and the XMPP token is sent as the password header.
                                companiesAPI?.getCompanyDetails(it, mAuthToken)?.execute()?.apply {
                                    body()?.let {
                                        companies.add(it)
                                    }
                                }
                            }
                        }
                    }
                }

                // Each result, including one found by code, gets a second details request whose
                // faqs and chatbots are copied onto it. A failed or empty response leaves that
                // company unchanged.
                for (company in companies) {
                    val response = companiesAPI?.getCompanyDetails(company.id!!, KUtils.getXMPPToken())?.execute()
                    if (response != null && response.isSuccessful && response.body() != null) {
                        company.faqs = response.body()!!.faqs
                        company.setChatbots(response.body()!!.chatbots)
                    }
                }

                KUtils.runOnUiThread {
                    listener.onGetCompaniesSuccess(companies)
                }
            } catch (e: IOException) {
                e.printStackTrace()
                KUtils.runOnUiThread { listener.onGetCompaniesFail(e.toString()) }
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
                KUtils.runOnUiThread { listener.onGetCompaniesFail(e.toString()) }
            }finally {
                realm.close()
            }
        }
    }

    interface CompaniesAPIListener {
        fun onGetCompaniesFail(error: String)
        fun onGetCompaniesSuccess(companies: ArrayList<Company>)
    }

    interface CompaniesAPI {
        @GET("/companies/search")
        fun searchCompanies(
            @Query("q") query: String,
            @Query("phoneNumber") phoneNumber: String
        ): Call<List<Company>>

        @GET("/conversations/recommendations/{phoneNumber}")
        fun getRecommendedCompanies(@Path("phoneNumber") phoneNumber: String): Call<List<Company>>

        @GET("/companies/invitations/{code}")
        fun validateCompanyCode(@Path("code") code: String): Call<CompanyCode>


        @GET("/companies/{company}")
        fun getCompanyDetails(
            @Path("company") company:String,
            @Header("password") pass: String
        ):Call<Company>

        @GET("/companies/agents")
        fun getCompanyAgents(@Header("company") companyId: String): Call<List<Agent>>

        @GET("/contacts/search?per_page=500")
        fun searchGroupsMembers(
                @Header("company") companyName: String,
                @Query("tags") tags: String
        ): Call<JsonObject?>

    }
}
