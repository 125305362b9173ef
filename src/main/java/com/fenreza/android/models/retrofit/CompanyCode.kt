/*
 * Carries one optional company value; validateCompanyCode returns it to identify a company.
 */
package com.fenreza.android.models.retrofit

class CompanyCode(var company:String?){
}
