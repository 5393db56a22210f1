/*
 * Sends one JSON POST request with Volley as soon as an instance is built, then reports the result
 * to the given listener. The init block calls getServerResults, which sets a five-second timeout
 * with Volley's default retry count and backoff, queues the request and returns at once. The
 * answer arrives later through Volley's callbacks. On success the server's JSON object goes
 * straight to onSuccessResponse. On any error, onFaliureResponse gets a new JSON object whose
 * single key "error" holds a readable message picked by the type and cause of the error.
 */
package com.fendato.kolkatapolice.NetworkCall

import android.content.Context
import android.net.ConnectivityManager
import android.util.Log

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkError
import com.android.volley.NoConnectionError
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.fendato.kolkatapolice.Interface.ListenerNetworkCalling

import java.net.ConnectException
import java.net.MalformedURLException
import java.net.SocketException
import java.net.SocketTimeoutException

import org.apache.http.conn.ConnectTimeoutException
import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParserException

/**
 * Building an instance is what starts the request, so each request needs a new instance.
 */
class URLRequestResponse(var context: Context,
                         var url: String,
                         var parameters: JSONObject,

                         val mListener: ListenerNetworkCalling.Listener<JSONObject>?) {




    /**
     * Constructor properties are assigned before init runs, so url, parameters and mListener are
     * ready when the request is built.
     */
    init {
        getServerResults()
    }

    private fun getServerResults() {
        // Request parameters are not logged as they may carry login credentials
        Log.e("ReqUrl-->", url)
        // Each request has its own queue, stopped once the request is answered.
        val requestQueue = Volley.newRequestQueue(context)
        // The anonymous subclass has an empty body, so it acts as a plain JsonObjectRequest that
        // sends parameters as the JSON body of the POST.
        val jsObjRequest: JsonObjectRequest = object : JsonObjectRequest(Request.Method.POST, url, parameters,
                Response.Listener { response ->
                    requestQueue.stop()

                    mListener!!.onSuccessResponse(response)
                    // The response is logged only after the listener has returned.
                    Log.e("The Response ", response.toString())
                },
                Response.ErrorListener { error: VolleyError? ->
                    requestQueue.stop()
                    Log.e("The Error ", "" + error!!.message)
                    // If any check below throws, the empty catch keeps the message reached so far,
                    // which starts as this fallback text.
                    var message: String? = "Unknown Error Occurred"
                    if (error != null) {
                        try {
                            if (error.equals("null")) {
                            } else {
                                // In Volley, NoConnectionError is a subclass of NetworkError, so
                                // it must be tested before the NetworkError branch. Device
                                // connectivity then decides whether the server or the device is
                                // blamed.
                                if (error is NoConnectionError) {
                                    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                                    val netInfo = cm?.activeNetworkInfo
                                    message = if (netInfo != null && netInfo.isConnectedOrConnecting) {
                                        // There is some connection
                                        "Server is not connected to internet."
                                    } else {
                                        // There is no any connection
                                        "Your device is not connected to internet."
                                    }
                                } else if (error is NetworkError || error.cause is ConnectException) {
                                    // Branches are tried in order and the first match wins. So a
                                    // TimeoutError whose cause is a ConnectException gets this
                                    // message, not the timeout one.
                                    message = "Your device is not connected to internet."
                                } else if (error.cause?.message?.contains("connection") == true) {
                                    // contains is case-sensitive, so a cause message like
                                    // "Connection timed out" fails this test and reaches the
                                    // timeout branch instead.
                                    message = "Your device is not connected to internet."
                                } else if (error.cause is MalformedURLException) {
                                    message = "Bad Request."
                                } else if (error is ParseError || error.cause is IllegalStateException || error.cause is JSONException || error.cause is XmlPullParserException) {
                                    message = "Parse Error (because of invalid json or xml)."
                                } else if (error.cause is OutOfMemoryError) {
                                    message = "Out Of Memory Error."
                                } else if (error is AuthFailureError) {
                                    // Only errors that no earlier branch matched get here, because
                                    // a parse or connection cause is tested first.
                                    message = "Server couldn't find the authenticated request."
                                } else if (error is ServerError || error.cause is ServerError) {
                                    message = "Server is not responding."
                                } else if (error is TimeoutError || error.cause is SocketTimeoutException || error.cause is ConnectTimeoutException || error.cause is SocketException || error.cause?.message?.contains("Connection timed out") == true) {
                                    // ConnectException is itself a SocketException, but the
                                    // earlier branch catches it, so only other socket failures
                                    // reach this message.
                                    message = "Connection timeout error."
                                } else {
                                    message = "An unknown error occurred."
                                }
                            }
                        } catch (e: Exception) {
                        }
                    }
                    // A failed call therefore gives, for example, {"error":"Connection timeout
                    // error."}, and listeners read the message from the "error" key.
                    val result = JSONObject()
                    result.put("error",message)
                    mListener!!.onFaliureResponse(result)

                })
        {
        }
        // DefaultRetryPolicy takes milliseconds. On each retry the timeout grows by itself times
        // the multiplier, so with a multiplier of 1 an attempt after 5000 ms waits up to 10000 ms.
        val socketTimeout = 5000 // 5 seconds

        val policy: RetryPolicy = DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        jsObjRequest.retryPolicy = policy
        // add returns at once. The request runs on Volley's worker threads and its listeners are
        // called on the main thread.
        requestQueue.add(jsObjRequest)
    }



}
