/*
 * Runs a sign-in screen where the user picks a posting type, then a division and/or a guard or
 * police station, enters GPF and mobile numbers, and logs in against a remote API. The posting
 * dialog sets posting_type and resets the selection state, then calls fetchrespectivDivGuard,
 * which fills the division or guard spinner from the server's result arrays. The spinner listeners
 * write the chosen values into posting_division and posting_guard_ps, and choosing a division
 * triggers a second fetch for that division's stations. The login button runs checkValidation,
 * then ExuteLogin sends the selection and the device id. On success, StoreShared saves the
 * returned fields to TinyDB before the dashboard opens.
 */
package com.fendato.kolkatapolice.Acitivity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.fendato.kolkatapolice.Interface.ListenerNetworkCalling
import com.fendato.kolkatapolice.NetworkCall.URLRequestResponse
import com.fendato.kolkatapolice.NetworkCall.UniqueDeviceID
import com.fendato.kolkatapolice.R
import com.fendato.kolkatapolice.SharedPrefernce.TinyDB
import com.fendato.kolkatapolice.Util.CustomClass
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.selreno.mycustomspinner.ModelSearch
import com.selreno.mycustomspinner.PCSpinner
import org.json.JSONException
import org.json.JSONObject

class SiginInActivity : Base() {

    /**
     * Filled from the guard dialog and shown as that button's label.
     */
    var guard_cd: String = ""

    /**
     * Empty until the posting dialog sets it to Base.posting_Type_TP, posting_Type_PS or
     * posting_Type_KMC; the fetch, the listeners and validation all branch on it.
     */
    var posting_type: String = ""

    /**
     * "XXXX" is the marker for no division chosen: fetchrespectivDivGuard reads the division list
     * while it is set and the station list once a real name replaces it.
     */
    var posting_division: String = "XXXX"

    /**
     * Sent as grd_cd at login; it holds the guard's CALL_SIGN for TP, the station name for PS, or
     * the KMC constant itself.
     */
    var posting_guard_ps: String = ""


    lateinit var msg: String
    lateinit var message: String
    var requestCheckResult: Int = 0
    /**
     * Set in ExuteLogin before the request, and StoreShared reads it afterwards, so StoreShared
     * must not run before ExuteLogin.
     */
    lateinit var imei_no: String


    /**
     * Rebuilt on each fetch rather than appended to, so items from an earlier posting type or
     * division don't carry over.
     */
    var spinnerGuardPsList = ArrayList<ModelSearch>()

    var spinnerDivList = ArrayList<ModelSearch>()



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        ChangeStausBarColour(this, R.color.colorwhite)

        findViewById<PCSpinner>(R.id.spn_posting_type).setOnClickListener {
            showPostingDialog()
        }

        findViewById<MaterialButton>(R.id.btnLogin).setOnClickListener {
            Log.e("Onclick","True")
            var is_all_ok = checkValidation()
            Log.e("is_all_ok",""+is_all_ok)
            if (is_all_ok){ExuteLogin()}
        }

        findViewById<MaterialButton>(R.id.btn_choose_grd).setOnClickListener {
            showGarurdDialog()
        }

        findViewById<PCSpinner>(R.id.spn_division).setOnSelectMultipleListener(object : PCSpinner.OnSelectMultipleListener {
            override fun onMultipleSelected(selectedList: ArrayList<ModelSearch>?) {
                // Only the first selected entry is used; its title (the DIV name) becomes
                // posting_division, which moves the next fetch into its station-list branch.
                posting_division=selectedList!![0].title
                // Any earlier station pick belongs to the old division, so it is cleared before
                // the new list loads.
                posting_guard_ps = ""
                fetchrespectivDivGuard()
                Log.e("posting_division",posting_division)
                // For PS the station field starts hidden in showPostingDialog and appears only
                // once a division is chosen.
                findViewById<TextInputLayout>(R.id.til_ps_guard).visibility = View.VISIBLE
                findViewById<PCSpinner>(R.id.spn_division).setText(posting_division)
            }
        })


        findViewById<PCSpinner>(R.id.spn_ps_guard).setOnSelectMultipleListener(object : PCSpinner.OnSelectMultipleListener {
            override fun onMultipleSelected(selectedList: ArrayList<ModelSearch>?) {
                // TP items keep CALL_SIGN in sub_title and PS items keep the station name in
                // title, so the stored value depends on the posting type.
                if(posting_type== Base.posting_Type_TP){
                    posting_guard_ps=selectedList!![0].sub_title
                }
                if(posting_type== Base.posting_Type_PS){
                    posting_guard_ps=selectedList!![0].title
                }

                Log.e("posting_guard_ps",posting_guard_ps)
            }
        })

        //========================================Add textwatcher================================================================//
        findViewById<TextInputEditText>(R.id.et_gpf).addTextChangedListener(CustomClass.ValidationTextWatcher(findViewById<TextInputEditText>(R.id.et_gpf), R.id.et_gpf, findViewById<TextInputLayout>(R.id.til_gpf_no)))


        findViewById<TextInputEditText>(R.id.et_mobile).addTextChangedListener(CustomClass.ValidationTextWatcher(findViewById<TextInputEditText>(R.id.et_mobile), R.id.et_mobile, findViewById<TextInputLayout>(R.id.til_mobile_no)))

        findViewById<PCSpinner>(R.id.spn_posting_type).addTextChangedListener(CustomClass.ValidationTextWatcher(findViewById<PCSpinner>(R.id.spn_posting_type), R.id.spn_posting_type, findViewById<TextInputLayout>(R.id.til_posting_type)))
        findViewById<PCSpinner>(R.id.spn_division).addTextChangedListener(CustomClass.ValidationTextWatcher(findViewById<PCSpinner>(R.id.spn_division), R.id.spn_division, findViewById<TextInputLayout>(R.id.til_div)))
        findViewById<PCSpinner>(R.id.spn_ps_guard).addTextChangedListener(CustomClass.ValidationTextWatcher(findViewById<PCSpinner>(R.id.spn_ps_guard), R.id.spn_ps_guard, findViewById<TextInputLayout>(R.id.til_ps_guard)))
        //=======================================================================================================================//
    }


    private  fun showPostingDialog() {

        val listItems = arrayOf("TRAFFIC DEPARTMENT", "POLICE STATION", "KOLKATA MUNICIPAL CORPORATION")
        val mBuilder = AlertDialog.Builder(this)
        mBuilder.setTitle("Choose an item")
        // An initial checked index of -1 opens the dialog with nothing preselected.
        mBuilder.setSingleChoiceItems(listItems,-1, object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, i: Int) {

                when(i){
                    // Index order matches listItems: 0 is TP, 1 is PS and 2 is KMC.
                    0-> posting_type= Base.posting_Type_TP
                    1-> posting_type= Base.posting_Type_PS
                    2-> {
                        posting_type= Base.posting_Type_KMC
                         // KMC has no guard or station step, so the posting constant itself
                         // becomes the grd_cd value.
                         posting_guard_ps = Base.posting_Type_KMC
                    }
                }

                findViewById<PCSpinner>(R.id.spn_posting_type).setText(listItems[i])

                // Reset on every choice so a division left over from an earlier PS selection can't
                // reach the fetch or validation.
                posting_division="XXXX"
                if(posting_type== Base.posting_Type_KMC){
                    findViewById<TextInputLayout>(R.id.til_div).setVisibility(View.GONE)
                    findViewById<TextInputLayout>(R.id.til_ps_guard).setVisibility(View.GONE)
                }

                if(posting_type== Base.posting_Type_TP){
                    posting_guard_ps = ""
                    findViewById<TextInputLayout>(R.id.til_div).setVisibility(View.GONE)
                    findViewById<TextInputLayout>(R.id.til_ps_guard).setVisibility(View.VISIBLE)
                    findViewById<TextInputLayout>(R.id.til_ps_guard).setHint("Guard")

                    // With posting_division still "XXXX", the fetch fills the guard spinner
                    // straight from result[0].
                    fetchrespectivDivGuard()

                }

                if(posting_type== Base.posting_Type_PS){
                    posting_guard_ps = ""
                    findViewById<TextInputLayout>(R.id.til_div).setVisibility(View.VISIBLE)
                    findViewById<TextInputLayout>(R.id.til_ps_guard).setVisibility(View.GONE)
                    findViewById<TextInputLayout>(R.id.til_ps_guard).setHint("Police Station")

                    // This first fetch loads only the division list; stations come after a
                    // division is picked.
                    fetchrespectivDivGuard()
                }



                di.dismiss()
            }

        })

        val mDialog = mBuilder.create()
        mDialog.show()
    }




    private fun fetchrespectivDivGuard() {
        // The guard spinner is cleared before the request so stale entries vanish even if the call
        // fails; the division spinner keeps its items until setItems replaces them.
        spinnerGuardPsList = ArrayList<ModelSearch>()
        findViewById<PCSpinner>(R.id.spn_ps_guard).clear()

             spinnerDivList = ArrayList<ModelSearch>()



        Base.showBeautiFulProgressDialog("Please Wait...", this@SiginInActivity)
        hideKeyboard()
        var params = JSONObject()
        try {
            params.put("posting_type", posting_type)
            params.put("posting_division",posting_division)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        URLRequestResponse(this@SiginInActivity, "https://cases-api.example:6002/ctcasesapps/Api/getGUARDpsList", params, object : ListenerNetworkCalling.Listener<JSONObject> {
            override fun onSuccessResponse(response: JSONObject) {
                Base.hidBeautiFulProgressDialog()
                val statusCode = response.getInt(Base.RESPONSE_STATUS_PARM)
                if (statusCode == Base.RESPONSE_STATUS_VALUE_SUCCESS) {

                    var result = response.getJSONArray(Base.RESPONSE_RESULT)
                    // The reply's "result" is an array of arrays: with no division, index 0 holds
                    // TP guards and index 1 holds divisions; with a division, index 1 holds that
                    // division's stations.
                    if(posting_division=="XXXX") {

                        if(posting_type== Base.posting_Type_TP){
                            var guard_arry = result.getJSONArray(0)

                            Log.e("guard/PS_arry","" + guard_arry.length())

                            for (i in 0 until guard_arry.length()) {
                                // CALL_SIGN goes to sub_title because the guard listener reads
                                // sub_title for TP.
                                val sl_no = guard_arry.getJSONObject(i).getString("CALL_SIGN")
                                val guard_name = guard_arry.getJSONObject(i).getString("TP_NAME")
                                var model = ModelSearch()
                                model.title = guard_name
                                model.sub_title = sl_no

                                spinnerGuardPsList.add(model)

                            }
                            findViewById<PCSpinner>(R.id.spn_ps_guard).setItems(spinnerGuardPsList)
                        }
                        if(posting_type== Base.posting_Type_PS){
                            var div_array = result.getJSONArray(1)

                            Log.e("div_arry","" + div_array.length())

                            for (i in 0 until div_array.length()) {
                                // SLNO is kept as the sub-title, but the division listener reads
                                // only the title.
                                val sl_no = div_array.getJSONObject(i).getString("SLNO")
                                val div_name = div_array.getJSONObject(i).getString("DIV")
                                var model = ModelSearch()
                                model.title = div_name
                                model.sub_title = sl_no
                                spinnerDivList.add(model)
                            }
                            findViewById<PCSpinner>(R.id.spn_division).setItems(spinnerDivList)
                        }


                    } else{
                        var guard_arry = result.getJSONArray(1)

                        Log.e("guard/PS_arry","" + guard_arry.length())

                        for (i in 0 until guard_arry.length()) {
                            val sl_no = guard_arry.getJSONObject(i).getString("SEC_CD")
                            val guard_name = guard_arry.getJSONObject(i).getString("PS")
                            var model = ModelSearch()
                            model.title = guard_name
                            model.sub_title = sl_no

                            spinnerGuardPsList.add(model)
                        }
                        findViewById<PCSpinner>(R.id.spn_ps_guard).setItems(spinnerGuardPsList)
                    }

                }
            }

            // On failure only the progress dialog is hidden; the spinners stay empty from the
            // reset above.
            override fun onFaliureResponse(error: JSONObject) {
                Base.hidBeautiFulProgressDialog()
            }
        })
    }

    private  fun showGarurdDialog() {

        val mBuilder = AlertDialog.Builder(this)
        mBuilder.setTitle("Choose Guard")

        // Items come from the guard_type_array string resource; a tap stores the chosen string
        // without closing through other code.
        val listItems = getResources().getStringArray(R.array.guard_type_array)

        mBuilder.setItems(listItems, object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, i: Int) {

                guard_cd=listItems[i]
                findViewById<MaterialButton>(R.id.btn_choose_grd).text = (guard_cd)
            }

        })

        val mDialog = mBuilder.create()
        mDialog.show()
    }


    /**
     * Each posting-type branch may set ret, but the GPF and mobile checks only clear it, so the
     * result is true only when the posting checks pass, GPF is non-empty and the mobile has
     * exactly 10 characters.
     */
    fun checkValidation(): Boolean {
        Log.e("postingType",posting_type)
        Log.e("postingDiv",posting_division)
        Log.e("posting_guard_ps",posting_guard_ps)

        var ret = true

        // When posting_type is empty, none of the branches below match, so ret stays false.
        if (posting_type.length == 0) {
            Base.showErrortext(findViewById<TextInputLayout>(R.id.til_posting_type),"Posting Required")
            ret = false
        } else
            ret = true

        // KMC needs no division or guard, so a chosen KMC posting passes this part.
        if (posting_type== Base.posting_Type_KMC) {
            ret = true
        }

        if (posting_type== Base.posting_Type_TP) {
        if (posting_guard_ps.length == 0) {
            Base.showErrortext(findViewById<TextInputLayout>(R.id.til_ps_guard),"Guard Required")
            ret = false
            } else
            ret = true
        }


        if (posting_type== Base.posting_Type_PS) {
            // For PS, division comes first: with no division the station check is skipped and only
            // the division error shows.
            if(posting_division == "XXXX") {
                Base.showErrortext(findViewById<TextInputLayout>(R.id.til_div),"Division Required")
                ret = false
            } else
                if (posting_guard_ps.length == 0) {
                    Base.showErrortext(findViewById<TextInputLayout>(R.id.til_ps_guard),"Guard Required")
                    ret = false
                } else
                    ret = true
        }

        if (Base.isEmpty(findViewById<TextInputEditText>(R.id.et_gpf))) {
            Base.showErrortext(findViewById<TextInputLayout>(R.id.til_gpf_no),"Gpf No.Required")
            ret = false
        }

        if (Base.isEmpty(findViewById<TextInputEditText>(R.id.et_mobile))) {
            Base.showErrortext(findViewById<TextInputLayout>(R.id.til_mobile_no),"Mobile No.Required")
            ret = false
        }

        // Runs after the empty check, so an empty mobile field gets this message in place of the
        // first one; for example, nine digits fail here and ten pass.
        if(findViewById<TextInputEditText>(R.id.et_mobile).text!!.length!=10){
            Base.showErrortext(findViewById<TextInputLayout>(R.id.til_mobile_no),"Mobile No.Not Valid")
            ret = false
        }

        return ret
    }


    private fun ExuteLogin() {

        Base.showBeautiFulProgressDialog("Please Wait, login...", this@SiginInActivity)
        // The id is required to be non-null here and is sent under the key "iemi".
        imei_no = UniqueDeviceID.getUniqueId()!!
        Log.e("IMEI-->", imei_no)

        hideKeyboard()
        // Disabled until either callback re-enables it, so repeated taps can't send overlapping
        // login requests.
        findViewById<MaterialButton>(R.id.btnLogin).setEnabled(false)
        var params = JSONObject()

        try {
            params.put("grd_cd",posting_guard_ps)
            // GPF is upper-cased and trimmed, while the mobile number is sent as typed.
            params.put("gpf_no", findViewById<TextInputEditText>(R.id.et_gpf).text.toString().toUpperCase().trim())
            params.put("mobile", findViewById<TextInputEditText>(R.id.et_mobile).text.toString())
            params.put("iemi", imei_no)



        } catch (e: JSONException) {
            e.printStackTrace()
        }
        URLRequestResponse(this@SiginInActivity, "https://cases-api.example:6002/ctcasesapps/Api/citationLoginBygpfMobile", params, object : ListenerNetworkCalling.Listener<JSONObject> {
            override fun onSuccessResponse(response: JSONObject) {
                Base.hidBeautiFulProgressDialog()
                findViewById<MaterialButton>(R.id.btnLogin).setEnabled(true)
                val status_code = response.getInt(Base.RESPONSE_STATUS_PARM)
                val msg = response.getString(Base.RESPONSE_MESSAGE)
                // When the reply has no error field, this fixed text is shown on failure.
                val err = if (response.has(Base.RESPONSE_ERROR))
                    response.getString(Base.RESPONSE_ERROR)
                else "Something going wrong.\n Please try again."


                if (status_code == Base.RESPONSE_STATUS_VALUE_SUCCESS) {

                    // On success "result" must be an object holding every key StoreShared reads.
                    val result: JSONObject = response.getJSONObject(Base.RESPONSE_RESULT)
                    showSuccessCustomaAlert(msg,"","","",true)
                    // Saved before the delayed navigation so the dashboard finds the login data
                    // when it starts.
                    StoreShared(result)

                    // The 1000 ms delay leaves the success alert visible briefly before the
                    // dashboard opens.
                    Handler().postDelayed(Runnable {
                        val intent = Intent(this@SiginInActivity, DashBoardActivity::class.java)
                        // NEW_TASK together with CLEAR_TOP, followed by finish(), keeps this
                        // screen from staying behind the dashboard.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(intent)
                        finish()
                    }, 1000)

                } else {
                    showErrorCustomaAlert("Login Failed",err,"OK","",false)

                }
            }

            override fun onFaliureResponse(error: JSONObject) {
                findViewById<MaterialButton>(R.id.btnLogin).setEnabled(true)
                Base.hidBeautiFulProgressDialog()
                // The failure object is expected to carry an "error" string, which is shown in the
                // alert.
                val err = error.getString("error")
                showErrorCustomaAlert("Login Failed",err,"OK","",false)

            }
        })


    }


    /**
     * Each saved value is read from the login result under the same key it is stored with, so
     * those Base constants must match the server's field names; getString throws JSONException for
     * a missing key.
     */
    internal fun StoreShared(loginObj: JSONObject) {
        val shared = TinyDB(this@SiginInActivity)

        shared.putString(Base.shared_user_device_id, imei_no)
        shared.putString(Base.shared_user_guard, loginObj.getString(Base.shared_user_guard))
        shared.putString(Base.shared_user_gpf, loginObj.getString(Base.shared_user_gpf))
        shared.putString(Base.shared_apik, loginObj.getString(Base.shared_apik))
        shared.putString(Base.shared_user_mobile, loginObj.getString(Base.shared_user_mobile))
        shared.putString(Base.shared_user_posting_type, loginObj.getString(Base.shared_user_posting_type))
        shared.putString(Base.shared_user_us_type, loginObj.getString(Base.shared_user_us_type))



    }




}
