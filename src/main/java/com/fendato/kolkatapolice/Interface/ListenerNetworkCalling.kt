/*
 * Nests a callback interface that gets a response of type T on success or on failure.
 */
package com.fendato.kolkatapolice.Interface

import org.json.JSONException

open class ListenerNetworkCalling<T>() {

interface Listener<T>
{
    fun onSuccessResponse(response: T)

    @Throws(JSONException::class)
    fun onFaliureResponse(response: T)

}}
