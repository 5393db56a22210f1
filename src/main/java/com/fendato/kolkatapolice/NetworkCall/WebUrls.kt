/*
 * Holds the server endpoints as compile-time string constants in a companion object. Most are
 * built by appending a path to BASE_URL or BASE_URL_API, so changing a base moves every endpoint
 * derived from it.
 */
package com.fendato.kolkatapolice.NetworkCall

class WebUrls {
    companion object {



        const val BASE_URL = "https://service.example:6002/ctcasesapps/"
        const val BASE_URL_API = "https://service.example:6002/ctcasesapps/Api/"
        /**
         * The upload endpoint is written out in full instead of being built from BASE_URL_API, so
         * a change to that base does not reach it.
         */
        const val uploadImageUrl = "https://service.example:6002/ctcasesapps/Api/imgUpload"

        const val user_LogIn_URL = BASE_URL_API + "citationLoginBygpfMobile"
        const val getVehicleDtls_URL = BASE_URL_API + "getVehicleTypeByVehicleNo"
        const val getOFFENCE_URL = BASE_URL_API + "getUScodeByVehicleType"
        const val getGuard_Ps_URL = BASE_URL_API + "getGUARDpsList"
        const val getOffenceList_URL = BASE_URL + "Sectionmst/getSectionmstDetails"
        const val getBeatLocation_URL = BASE_URL + "Beat_code/getBeatDetails"
        const val InsertdataUrl = BASE_URL + "FendatoInsertApp/getFendatoInsertApp"
        /**
         * The two KMC login and insert endpoints sit under a different service path and are
         * written in full, so changing BASE_URL leaves them unchanged.
         */
        const val user_LogIn_KMC = "https://service.example:6002/ctcasesapps_test/Loginsup/getLoginSUPDetails"
        const val InsertdataUrl_KMC = "https://service.example:6002/ctcasesapps_test/FendatoInsertsup_kmc/getFendatoInsertsup"
        const val getOffenceList_URL_KMC = BASE_URL_API + "getUScodeByVehicleTypeforKMC"


        const val IndividualProsecutionUrl = BASE_URL + "Individual/getIndIvidualDetails"
    }
}
