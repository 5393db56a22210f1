/*
 * Collects a vehicle case entry from this form, looks up vehicle types, offences and beat
 * locations by posting JSON through URLRequestResponse, then uploads a photo and the case record.
 * Session values read from TinyDB in fetchSetSharedValue decide which fields show, which endpoints
 * are called and which JSON keys are read. These values are the guard code, posting type and
 * officer type. Choices move through shared fields: a vehicle number search sets vType_id and
 * vType_name, which feed FetchOffence, whose result fills listOfOffence and sometimes offence_id.
 * On submit, chekUserStatus re-checks the stored session, prepareFinalData fills insert_parameter
 * and the picture names, and submitImage uploads the photo with OkHttp; sendData posts
 * insert_parameter afterwards. AirLocation supplies latitude and longitude, and for KMC or PS
 * postings a geocoded address takes the place of the beat.
 */
package com.fendato.kolkatapolice.Acitivity

import android.content.Intent
import android.graphics.BitmapFactory
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider

import com.fendato.kolkatapolice.ButtomSheet.ProsecutionButtomsheet
import com.fendato.kolkatapolice.Interface.ListenerButtonClick
import com.fendato.kolkatapolice.Interface.ListenerNetworkCalling
import com.fendato.kolkatapolice.Model.ModelProsecution
import com.fendato.kolkatapolice.MultiSpinner.MultiSelectModel
import com.fendato.kolkatapolice.NetworkCall.URLRequestResponse
import com.fendato.kolkatapolice.R
import com.fendato.kolkatapolice.SharedPrefernce.TinyDB
import com.fendato.kolkatapolice.Util.CustomClass
import com.fendato.kolkatapolice.Util.FileUtil
import com.fendato.kolkatapolice.ZoomImageView.ImageViewing
import com.google.android.material.textfield.TextInputEditText
import com.selreno.mycustomspinner.ModelSearch
import com.selreno.mycustomspinner.PCSpinner
import com.sandrios.sandriosCamera.internal.SandriosCamera
import com.sandrios.sandriosCamera.internal.ui.model.Media

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_dash_board.*

import mumayank.com.airlocationlibrary.AirLocation

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Screen state lives in the mutable fields below. settingFinidhingText resets most of them
 * together, and checkValidation and prepareFinalData read them together, so a new field that
 * belongs to one entry should be handled in all three places.
 */
class DashBoardActivity : Base() {
    /**
     * Holds the last offence array from FetchOffence and is overwritten by each later fetch.
     */
    var offence_array: JSONArray? = null
    lateinit var message: String
    lateinit var tinyDB: TinyDB
    var vehicle_file: File? = null
    var alertDialog: AlertDialog? = null
    var isCallFromSubmitBtn = false
    var spinnerOfenceList: ArrayList<ModelSearch> = ArrayList()
    var spinnerVtypeList: ArrayList<ModelSearch> = ArrayList()
    /**
     * offence_id is sent by prepareFinalData as the offence code. In this class it is set when
     * setOffence finds exactly one offence, and settingFinidhingText resets it to empty.
     */
    var offence_id = ""
    var offence_name = ""
    /**
     * Set either from a one-row vehicle search or from the vehicle type spinner. checkValidation
     * treats an empty vType_id as no type chosen, even when the spinner shows text.
     */
    var vType_id = ""
    var vType_name = ""
    /**
     * Both stay empty strings until AirLocation reports a fix, and prepareFinalData sends them as
     * they are.
     */
    var current_lat = ""
    var current_long = ""
    var prosecutionDetails: ArrayList<ModelProsecution> = ArrayList()
    /**
     * user_grd_cd comes from the stored login. selected_grd_cd is picked in showGarurdDialog and
     * only matters when isotherGuard is true.
     */
    var user_grd_cd = ""
    var selected_grd_cd = ""

    companion object {
        private const val LOCATION_PERMISSION_REQUEST_CODE = 1
        private const val REQUEST_CHECK_SETTINGS = 2
    }

    var IMAGE_PICK_REQ_CODE = 555
    var posting_type = ""
    var officer_type = ""
    var listOfOffence: ArrayList<MultiSelectModel>? = ArrayList()
    var current_address: String? = ""
    /**
     * isotherGuard is true when the stored guard code is APCEL or SRAID. In that case beat lookups
     * use selected_grd_cd, and the submitted grd_cd pairs both codes.
     */
    var isotherGuard = false
    /**
     * Assigned only inside the AirLocation callback, so reading it before the first fix would
     * throw.
     */
    private lateinit var lastLocation: Location
    /**
     * Built together with the activity. start() runs on every onResume, and the permission and
     * activity results are forwarded to it in onRequestPermissionsResult and onActivityResult so
     * its own requests can finish.
     */
    var airLocation = AirLocation(this, object : AirLocation.Callback {

        override fun onFailure(locationFailedEnum: AirLocation.LocationFailedEnum) {}
        // Each reported location overwrites the previous one, so the last entry in the list wins.
        // The geocoded address is only fetched for KMC or PS postings, where the beat field is
        // hidden and the address is sent instead.
        override fun onSuccess(locations: ArrayList<Location>) {
            for (location in locations) {
                lastLocation = location
                current_lat = lastLocation.latitude.toString()
                current_long = lastLocation.longitude.toString()
                if (current_lat.isNotEmpty()) {
                    if (posting_type == posting_Type_KMC || posting_type == posting_Type_PS) {
                        current_address =
                            getCompleteAddressString(lastLocation.latitude, lastLocation.longitude)
                        et_location.setText(current_address)
                        Log.e("current_address-",
                            "" + current_address
                        )
                    }

                }
            }
        }

    }, false, 2000L, "")


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before fetchSetSharedValue runs, because that call writes into
        // the synthetic views and creates tinyDB, which every later listener and network call
        // reads.
        setContentView(R.layout.activity_dash_board)
        //Step1: fetch and setting Shared Value
        fetchSetSharedValue()

        setSupportActionBar(toolbar)
        // Moves the cursor to the end of any prefilled guard code and vehicle number, so typing
        // adds to the text instead of inserting at the start.
        setCursorSelection()

        //Step2: End Icon Click Listener
        til_beat_no.setEndIconOnClickListener(BeatNoClickListener(this))

        // Rejects empty input and the bare "WB" prefix that settingFinidhingText(2) puts back. A
        // valid number first clears earlier type and offence choices with settingFinidhingText(1)
        // and then starts the lookup, so stale offences never sit beside a new vehicle.
        til_vechicle_no.setEndIconOnClickListener {
            if (et_vechicle_no.text!!.isNotEmpty() && et_vechicle_no.text!!.toString() != "WB") {
                settingFinidhingText(1)
                ExuteVehicleSearch()
            } else {
                et_vechicle_no.setError("Vehicle Not valid")
            }
        }


        // Only the first selected entry counts and at least one is expected. Its title is the type
        // name and its sub_title the type code, matching how setVehicleOwnerinfo builds the
        // spinner items.
        spn_vehicle_type.setOnSelectMultipleListener(object : PCSpinner.OnSelectMultipleListener {
            override fun onMultipleSelected(selectedList: ArrayList<ModelSearch>?) {
                vType_name = selectedList?.get(0)?.title!!
                vType_id = selectedList[0].sub_title!!
                FetchOffence(vType_id, vType_name)
            }

        })

        spn_offence.setOnClickListener(OffenceClickListener(this))

        // Only the APCEL and SRAID guard codes can pick another guard. For every other code the
        // field just shows the user's own code.
        spn_guard.setOnClickListener {
            if (user_grd_cd == "APCEL" || user_grd_cd == "SRAID") {
                showGarurdDialog()
            }
        }


        // Tapping the preview offers a retake or a full view. Tapping the label when no photo
        // exists goes straight to the camera.
        img_vehicle.setOnClickListener {
            showConfirmAlertDialog()
        }

        img_vehicle_lebel.setOnClickListener {
            captureImage()
        }


        //Step2: Setting Submit Click Fn.

        btn_submit.setOnClickListener(SubmitClickListener(this))

        // These watchers are added after fetchSetSharedValue has already filled the saved beat and
        // location, so those first setText calls run before any watcher is attached.
        et_guard_code.addTextChangedListener(
            CustomClass.ValidationTextWatcher(et_guard_code, R.id.et_guard_code, til_guard)
        )

        et_beat_no.addTextChangedListener(
            CustomClass.ValidationTextWatcher(et_beat_no, R.id.et_beat_no, til_beat_no)
        )

        et_location.addTextChangedListener(
            CustomClass.ValidationTextWatcher(et_location, R.id.et_location, til_loc)
        )

        et_vechicle_no.addTextChangedListener(
            CustomClass.ValidationTextWatcher(et_vechicle_no, R.id.et_vechicle_no, til_vechicle_no)
        )

        spn_vehicle_type.addTextChangedListener(
            CustomClass.ValidationTextWatcher(spn_vehicle_type, R.id.spn_vehicle_type, til_vehicle_type)
        )

        spn_offence.addTextChangedListener(
            CustomClass.ValidationTextWatcher(spn_offence, R.id.spn_offence, til_offence)
        )


    }

    /**
     * Posts the stored guard code, GPF number, mobile and device id. Only a success status whose
     * result repeats the stored posting type and user type leads on to prepareFinalData and so to
     * the uploads. Any mismatch, error status or failure sends the user back to sign-in through
     * goToLoginPage.
     */
    fun chekUserStatus() {
        showBeautiFulProgressDialog("Checking User Status...", this)
        hideKeyboard()
        var request_json = JSONObject()
        try {
            request_json.put("grd_cd", tinyDB.getString(shared_user_guard))
            request_json.put("gpf_no", tinyDB.getString(shared_user_gpf))
            request_json.put("mobile", tinyDB.getString(shared_user_mobile))
            request_json.put("iemi", tinyDB.getString(shared_user_device_id))
        } catch (jSone: JSONException) {
            jSone.printStackTrace()
        }

        URLRequestResponse(
            this,
            "https://records.example:6002/ctcasesapps/Api/citationLoginBygpfMobile",
            request_json,
            object : ListenerNetworkCalling.Listener<JSONObject> {
                override fun onSuccessResponse(jsonObject: JSONObject) {
                    hidBeautiFulProgressDialog()
                    val status = jsonObject.getInt(RESPONSE_STATUS_PARM)

                    val error_msg: String
                    //RESPONSE_ERROR
                    error_msg = if (jsonObject.has(RESPONSE_ERROR)) {
                        jsonObject.getString(RESPONSE_ERROR)
                    } else {
                        "Your details may be changed or updated.\nPlease LOGIN again"
                    }
                    if (status == RESPONSE_STATUS_VALUE_SUCCESS) {
                        val result = jsonObject.getJSONObject(RESPONSE_RESULT)
                        // For example, if the stored posting type is PS but the server now returns
                        // KMC, the check fails and the user is logged out instead of submitting
                        // with outdated rules.
                        if (result.getString(shared_user_posting_type) == tinyDB.getString(
                                shared_user_posting_type
                            ) && result.getString(
                                shared_user_us_type
                            ) == tinyDB.getString(shared_user_us_type)
                        ) {

                            prepareFinalData()
                        } else {

                            goToLoginPage(error_msg)
                        }
                    } else {
                        goToLoginPage(error_msg)
                    }
                }

                // The failure body is expected to carry an "error" key. getString throws if it is
                // absent.
                override fun onFaliureResponse(error: JSONObject) {
                    hidBeautiFulProgressDialog()
                    val msg_from_server: String
                    msg_from_server = error.getString("error")
                    goToLoginPage(msg_from_server)

                }

            })


    }

    /**
     * Shows the message first, then signs the user out after a delay.
     */
    private fun goToLoginPage(error_string: String?) {
        showErrorCustomaAlert(
            error_string!!,
            "", "", "", true
        )
        // The 2000 ms delay leaves the alert visible before the screen changes. tinyDB.clear()
        // wipes the whole stored session, and CLEAR_TOP with NEW_TASK starts sign-in while this
        // activity finishes.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                tinyDB.clear()
                val i =
                    Intent(this@DashBoardActivity, SiginInActivity::class.java)
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(i)
                finish()
            }
        }, 2000)
    }


    /**
     * Clearing isFocusableInTouchMode as well as isEnabled stops a tap from bringing up the
     * keyboard on the field.
     */
    private fun disableEditText(mEditText: TextInputEditText) {
        mEditText.isEnabled = false
        mEditText.isClickable = false
        mEditText.isFocusableInTouchMode = false
    }


    private fun enbaleEditText(mEditText: TextInputEditText) {
        mEditText.isEnabled = true
        mEditText.isClickable = true
        mEditText.isFocusableInTouchMode = true
    }


    /**
     * The chosen code is saved under shared_selected_guard so that fetchSetSharedValue restores it
     * on the next launch. The beat and location are cleared because they belonged to the previous
     * guard, and the beat field and its search icon are re-enabled.
     */
    private fun showGarurdDialog() {
        val mbuilder: AlertDialog.Builder = AlertDialog.Builder(this)
        mbuilder.setTitle("Choose Guard")
        val guard_arry_filter = resources.getStringArray(
            R.array.guard_type_array_filter
        )
        mbuilder.setItems(guard_arry_filter) { dialog, which ->
            val item = guard_arry_filter[which]
            spn_guard.setText(item)
            selected_grd_cd = item
            tinyDB.putString(shared_selected_guard, selected_grd_cd)
            til_beat_no.isEndIconVisible = true
            enbaleEditText(et_beat_no)
            et_beat_no.setText("")
            et_beat_no.setHint("Beat No.")
            et_location.setText("")
            et_location.hint = "Current Location"
        }

        // Creating the alert dialog
        val mdialog: AlertDialog = mbuilder.create()
        // Displaying the alert dialog
        mdialog.show()
    }

    /**
     * pictureNameDb is the stored mobile number followed by a yyyyMMdd_HHmmssSSS timestamp, whose
     * milliseconds keep two quick submissions apart. pictureName adds ".jpg" and names the upload
     * part, while the bare name goes into the record as picname.
     */
    private fun cretaePicname() {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(Date())
        pictureNameDb = tinyDB.getString(shared_user_mobile) + timeStamp
        pictureName = pictureNameDb + ".jpg"
        Log.e("Picname", pictureName!!)
    }

    /**
     * Both are set only by cretaePicname. submitImage reads pictureName, so it must run after
     * prepareFinalData or it throws on an uninitialised lateinit.
     */
    private lateinit var pictureName: String
    private lateinit var pictureNameDb: String
    private fun setCursorSelection() {
        et_guard_code.setSelection(et_guard_code.text!!.length)
        et_vechicle_no.setSelection(et_vechicle_no.text!!.length)
    }

    private fun setToolbartitle() {
        tv_member_id.text = "Member ID: " + tinyDB.getString(shared_user_gpf)
    }

    /**
     * Restarting the location request on each resume refreshes coordinates after the screen
     * returns from the camera or another app.
     */
    override fun onResume() {
        super.onResume()
        setToolbartitle()
        airLocation.start()
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        when (item.itemId) {
            R.id.action_logout -> {
                showErrorCustomaAlertWithListener(
                    "Are you Sure?\n You want to 'LOGOUT' from this app?",
                    "",
                    "YES",
                    "",
                    true,
                    object : ListenerButtonClick.Listener<String> {
                        // The logout work sits in onNegativeButtonClick, while
                        // onPositiveButtonClick does nothing. Unlike goToLoginPage, this intent
                        // sets no flags and starts sign-in right away.
                        override fun onPositiveButtonClick() {
                        }

                        override fun onNegativeButtonClick() {
                            tinyDB.clear()
                            val i =
                                Intent(this@DashBoardActivity, SiginInActivity::class.java)
                            startActivity(i)
                            finish()

                        }

                    }
                )
            }
            R.id.action_prsecution -> {
                // The list is cleared first because setCaseArray appends to it, and opening the
                // menu twice would otherwise show every case twice.
                prosecutionDetails.clear()
                FetchingProsecution()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }


    /**
     * Sends the number upper-cased and trimmed; for example "wb12ab3456 " becomes "WB12AB3456". A
     * reply whose status is not success only hides the progress dialog, and the form is left
     * unchanged.
     */
    private fun ExuteVehicleSearch() {
        hideKeyboard()
        showBeautiFulProgressDialog("Find Vehicle Details...", this)
        var request_json = JSONObject()
        try {
            request_json.put("api_key", tinyDB.getString(shared_apik))
            request_json.put(
                "vehicle_no",
                et_vechicle_no.text.toString().toUpperCase().trim()
            )
        } catch (jSone: JSONException) {
            jSone.printStackTrace()
        }
        val serviceurl = "https://records.example:6002/ctcasesapps/Api/getVehicleTypeByVehicleNo"
        URLRequestResponse(
            this,
            serviceurl,
            request_json,
            object : ListenerNetworkCalling.Listener<JSONObject> {
                override fun onSuccessResponse(response: JSONObject) {
                    Log.e("response_vehicle**", response.toString())
                    hidBeautiFulProgressDialog()
                    if (response.getString(STATUS_NAME) == STATUS_SUSSESS) {
                        val result: JSONArray = response.getJSONArray("result")
                        setVehicleOwnerinfo(result)
                    }


                }

                override fun onFaliureResponse(error: JSONObject) {
                    hidBeautiFulProgressDialog()
                    val msg = error.getString("error")
                    showErrorCustomaAlert(
                        msg,
                        "",
                        "",
                        "", true
                    )

                }

            })


    }

    /**
     * An empty array changes nothing. With one row, the type is filled in directly, the spinner is
     * locked and offences are fetched at once. With several rows, the spinner is cleared and
     * refilled so the user picks a type, and the spinner listener then calls FetchOffence.
     */
    private fun setVehicleOwnerinfo(jsonArray: JSONArray) {
        if (jsonArray.length() > 0) {
            listOfOffence = ArrayList()
            if (jsonArray.length() == 1) {
                spn_vehicle_type.isClickable = false
                for (i in 0 until jsonArray.length()) {
                    vType_id = jsonArray.getJSONObject(i).getString("VECH_CD")
                    vType_name = jsonArray.getJSONObject(i).getString("VECH_TYPE")
                    spn_vehicle_type.setText(vType_name)
                    FetchOffence(vType_id, vType_name)
                }
            } else {
                //multiple ownership
                spn_offence.clear()
                spn_vehicle_type.clear()
                spn_vehicle_type.isClickable = true
                spinnerVtypeList = ArrayList()
                for (i in 1 until jsonArray.length()) {
                    val item_id = jsonArray.getJSONObject(i).getString("VECH_CD")
                    val item_name = jsonArray.getJSONObject(i).getString("VECH_TYPE")
                    val lSearch = ModelSearch()
                    lSearch.title = item_name
                    lSearch.sub_title = item_id
                    spinnerVtypeList.add(lSearch)
                }
                spn_vehicle_type.setItems(spinnerVtypeList)

            }

        }
    }


    /**
     * Uses selected_grd_cd when isotherGuard is set, otherwise the user's own code. The trimmed,
     * upper-cased beat number goes with it, and the reply fills et_location through
     * setBeatInformation.
     */
    fun ExuteBeatFinder() {
        hideKeyboard()
        showBeautiFulProgressDialog("Find Beat Location...", this)
        //get grd code
        var guard_code = ""
        guard_code = if (isotherGuard) {
            selected_grd_cd
        } else {
            user_grd_cd
        }


        var request_json = JSONObject()
        try {
            request_json.put("api_key", tinyDB.getString(shared_apik))
            request_json.put("grd_off_cd", guard_code)
            request_json.put(
                "beat",
                et_beat_no.text.toString().toUpperCase().trim()
            )
        } catch (jSone: JSONException) {
            jSone.printStackTrace()
        }

        val serviceurl = "https://records.example:6002/ctcasesapps/Beat_code/getBeatDetails"
        URLRequestResponse(
            this,
            serviceurl,
            request_json,
            object : ListenerNetworkCalling.Listener<JSONObject> {
                override fun onSuccessResponse(response: JSONObject) {
                    Log.e("response_Beat**", response.toString())
                    hidBeautiFulProgressDialog()
                    if (response.getString(STATUS_NAME) == STATUS_SUSSESS) {
                        val result: JSONArray = response.getJSONArray("result")
                        setBeatInformation(result)
                    } else {
                        showErrorCustomaAlert("Wrong Beat","No Location Found", "OK", "", true)
                    }

                }

                override fun onFaliureResponse(error: JSONObject) {
                    hidBeautiFulProgressDialog()
                    val msg = error.getString("error")
                    showErrorCustomaAlert(
                        msg,
                        "",
                        "",
                        "", true
                    )

                }

            })

    }

    /**
     * Each row overwrites et_location, so with several rows the last "beatnm" stays. A row without
     * that key, or an empty array, clears both beat and location and shows the wrong-beat alert.
     */
    private fun setBeatInformation(jsonArray: JSONArray) {
        if (jsonArray.length() > 0) {
            for (i in 0 until jsonArray.length()) {
                try {
                    et_location.setText(jsonArray.getJSONObject(i).getString("beatnm"))
                } catch (jex: Exception) {
                    et_beat_no.setText("")
                    et_location.setText("")
                    showErrorCustomaAlert("Wrong Beat","No Location Found", "OK", "", true)
                }
            }

        } else {
            et_beat_no.setText("")
            et_location.setText("")
            showErrorCustomaAlert("Wrong Beat","No Location Found", "" , "", true)
        }
    }


    /**
     * KMC postings call a separate endpoint. The reply shapes differ too: KMC returns an array
     * directly under "result", and other postings return an object holding by_vehicle_type and
     * by_vehicle_cd arrays.
     */
    private fun FetchOffence(vType_cd: String, vType_name: String) {
        showBeautiFulProgressDialog("Fetching Respective Offence...", this)
        hideKeyboard()
        var request_json = JSONObject()
        try {
            request_json.put("api_key", tinyDB.getString(shared_apik))
            request_json.put("vehicle_type", vType_name)
            request_json.put("vehicle_cd", vType_cd)
        } catch (jSone: JSONException) {
            jSone.printStackTrace()
        }
        var serviceUrl = ""
        if (posting_type == posting_Type_KMC) {
            serviceUrl = "https://records.example:6002/ctcasesapps/Api/getUScodeByVehicleTypeforKMC"
        } else {
            serviceUrl = "https://records.example:6002/ctcasesapps/Api/getUScodeByVehicleType"
        }


        URLRequestResponse(
            this,
            serviceUrl,
            request_json,
            object : ListenerNetworkCalling.Listener<JSONObject> {
                override fun onSuccessResponse(response: JSONObject) {
                    hidBeautiFulProgressDialog()
                    if (response.getInt(STATUS_NAME) == 1) {
                        if (posting_type == posting_Type_KMC) {
                            if (response.getString(STATUS_NAME) == STATUS_SUSSESS) {
                                offence_array = response.getJSONArray("result")
                                setOffence(offence_array!!)
                            }
                        } else {
                            val result: JSONObject = response.getJSONObject("result")
                            // Officers above ASI get the array keyed by vehicle type, and officers
                            // below ASI get the one keyed by vehicle code. setOffence later parses
                            // each of these differently.
                            if (officer_type == OFFICER_TYPE_ABOVE_ASI) {
                                offence_array = result.getJSONArray("by_vehicle_type")

                            } else if (officer_type == OFFICER_TYPE_BELOW_ASI) {
                                offence_array = result.getJSONArray("by_vehicle_cd")
                            }
                        }
                        setOffence(offence_array!!)
                    }
                }

                override fun onFaliureResponse(error: JSONObject) {
                    val msg = error.getString("error")
                    showErrorCustomaAlert(
                        msg,
                        "",
                        "",
                        "", true
                    )

                    hidBeautiFulProgressDialog()
                }

            })
    }


    /**
     * Rebuilds listOfOffence from one of two row shapes. Below-ASI or KMC rows carry one combined
     * label under OFFNM or name, with name winning when both exist, while above-ASI rows carry
     * VIO_US_CD and US_DESC separately. Each MultiSelectModel gets i + 1 as its id.
     */
    private fun setOffence(jsonArray: JSONArray) {
        if (jsonArray.length() > 0) {

            spn_offence.clear()
            spn_offence.isClickable = true
            listOfOffence = ArrayList()

            if (officer_type == OFFICER_TYPE_BELOW_ASI || posting_type == posting_Type_KMC) {
                for (i in 1 until jsonArray.length()) {
                    var offence_name = ""
                    if (jsonArray.getJSONObject(i).has("OFFNM")) {
                        offence_name = jsonArray.getJSONObject(i).getString("OFFNM")
                    }
                    if (jsonArray.getJSONObject(i).has("name")) {
                        offence_name = jsonArray.getJSONObject(i).getString("name")
                    }
                    listOfOffence!!.add(MultiSelectModel(i + 1, offence_name, ""))
                }
                Log.e("offenceList", listOfOffence!!.size.toString() + "")
                // When exactly one offence exists, it is chosen automatically and the spinner is
                // locked, so the user cannot leave the offence empty.
                if (listOfOffence!!.size == 1) {
                    // Splits on the first hyphen only. For example, "12-No helmet" gives id "12"
                    // and name "No helmet", and "12-A-B" gives "12" and "A-B", keeping later
                    // hyphens in the name.
                    val offenceParts = listOfOffence!!.get(0).name.split("-", limit = 2)

                    offence_id = offenceParts[0]
                    offence_name = offenceParts[1]
                    spn_offence.setText(offence_id + "-" + offence_name)
                    spn_offence.isClickable = false


                }


            } else if (officer_type == OFFICER_TYPE_ABOVE_ASI) {
                spn_offence.isClickable = true
                for (i in 0 until jsonArray.length()) {
                    val item_name = jsonArray.getJSONObject(i).getString("US_DESC")
                    val item_id = jsonArray.getJSONObject(i).getString("VIO_US_CD")
                    listOfOffence!!.add(MultiSelectModel(i + 1, item_id, item_name))
                }
                Log.e("offenceList", listOfOffence!!.size.toString() + "")
            }


        } else {
            // With no offences the alert is shown and the spinner keeps whatever it held before.
            showErrorCustomaAlert("", "No Offence Found!", "", "", true)
        }

    }

    /**
     * Runs every check instead of stopping at the first one, so every empty field shows its error
     * together. The beat is only required outside KMC and PS postings because the field is hidden
     * there. A vehicle type needs both a stored vType_id and spinner text, and a photo is always
     * required.
     */
    fun checkValidation(): Boolean {
        var validation = true

        //checkBeat No
        if (isEmpty(et_beat_no) && posting_type != posting_Type_KMC && posting_type != posting_Type_PS) {
            showErrortext(til_beat_no, "Beat No. Required")
            validation = false
        }
        //Check Current Address-location
        if (isEmpty(et_location)) {
            showErrortext(til_loc, "Current Location Required")
            validation = false
        }
        //Check Vechicle Number
        if (isEmpty(et_vechicle_no)) {
            showErrortext(til_vechicle_no, "Vehicle No. Required")
            validation = false
        }


        //Check Vehicle Category
        if (vType_id.isEmpty()) {
            showErrortext(til_vehicle_type, "Vehicle Type Required")
            validation = false
        } else {
            if (isEmptyPCspinner(spn_vehicle_type)) {
                showErrortext(til_vehicle_type, "Vehicle Type Required")
                validation = false
            }

        }

        //Check Offence
        if (isEmptyPCspinner(spn_offence)) {
            showErrortext(til_offence, "Offence Required")
            validation = false
        }
        //capture image
        if (vehicle_file == null) {
            showErrorCustomaAlert("", "Capture Vehicle Image", "OK", "", true)
            validation = false
        }
        return validation

    }

    /**
     * Forwards the result so AirLocation can continue after the user answers its location
     * permission prompt.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        airLocation.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * AirLocation gets the result first so its location-settings request can finish. After that,
     * only the camera's own request code is handled here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        airLocation.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SandriosCamera.RESULT_CODE && data != null) {
            if (resultCode == RESULT_OK) {
                //Get media object from resulting intent
                if (data.getSerializableExtra(SandriosCamera.MEDIA) is Media) {
                    val media = data.getSerializableExtra(SandriosCamera.MEDIA) as Media
                    val path = media.path
                    // The compressed copy becomes vehicle_file, which is the file later uploaded.
                    // It is decoded once for the preview, and the capture label is hidden.
                    vehicle_file = File(FileUtil.compressImage(path))
                    Log.e("compress_file", FileUtil.getFileInfo(vehicle_file))
                    val bitmap = BitmapFactory.decodeFile(vehicle_file!!.absolutePath)
                    img_vehicle.setImageBitmap(bitmap)
                    img_vehicle.visibility = View.VISIBLE
                    img_vehicle_lebel.visibility = View.GONE

                }
            }
        } else if (resultCode == RESULT_CANCELED && img_vehicle.visibility != View.VISIBLE) {
            vehicle_file = null
        }
    }


    /**
     * Turns form values into the upload record. Several fields are packed as "$"-joined strings,
     * then insert_parameter is filled and the image upload starts. sendData posts this same
     * insert_parameter, so it has to run after this method.
     */
    fun prepareFinalData() {
        var grd_cd: String
        var beat: String
        val vech_no: String
        val vech_cd: String
        val offence_code: String
        val picname: String
        val done_by: String
        val cell_no: String
        val remarks: String
        val latitude: String
        val longitude: String
        beat = et_beat_no.text.toString().toUpperCase().trim()
        // For example, user code "AB" with selected code "CD" gives "AB$CD", and a user with no
        // other guard sends "AB$AB".
        grd_cd = if (isotherGuard) {
            user_grd_cd + "$" + selected_grd_cd
        } else {
            user_grd_cd + "$" + user_grd_cd
        }
        // For KMC and PS postings there is no beat field, so the geocoded address takes the beat
        // slot, for example "14$" plus the address text.
        if (posting_type == posting_Type_KMC || posting_type == posting_Type_PS) {
            beat = "14$" + current_address
        }
        // PS postings override the earlier choice and pair the user's code with the posting type
        // instead of a guard code.
        if (posting_type == posting_Type_PS) {
            grd_cd = user_grd_cd + "$" + posting_type
        }
        vech_no = et_vechicle_no.text.toString().toUpperCase().trim()
        vech_cd = vType_id
        offence_code = offence_id.trim()
        done_by = tinyDB.getString(shared_user_gpf)
        // Only a 10-character entry is kept. For example, "9123456789" becomes "01$9123456789",
        // while an empty or 9-character entry falls back to "01$9999999999".
        cell_no = if (et_offender_mobile.text.toString().isEmpty()) {
            "01$9999999999"
        } else {
            if (et_offender_mobile.text.toString().length == 10) {
                "01$" + et_offender_mobile.text
            } else {
                "01$9999999999"
            }
        }
        // Blank remarks send just "01"; typed text is appended after "01$".
        remarks = if (et_remarks.text.toString().isEmpty()) {
            "01"
        } else {
            "01$" + et_remarks.text
        }
        latitude = current_lat
        longitude = current_long
        cretaePicname()
        picname = pictureNameDb
        // insert_parameter is reused between submissions, so each put overwrites the previous
        // entry's value under the same key.
        insert_parameter.put("api_key", tinyDB.getString(shared_apik))
        insert_parameter.put("grd_cd", grd_cd)
        insert_parameter.put("beat", beat)
        insert_parameter.put("vechno", vech_no)
        insert_parameter.put("vechcd", vech_cd)
        insert_parameter.put("offence", offence_code.trim())
        insert_parameter.put("picname", picname)
        insert_parameter.put("ppcd", done_by)
        insert_parameter.put("colour", cell_no)
        insert_parameter.put("direction", remarks)
        insert_parameter.put("latitude", latitude)
        insert_parameter.put("longitude", longitude)

        // log a copy without the api key
        val logged_parameter = JSONObject(insert_parameter.toString())
        logged_parameter.remove("api_key")
        Log.e("Final_json_obj==", logged_parameter.toString() + "")

        submitImage()

    }

    /**
     * Sends vehicle_file as the multipart field "casePic" named pictureName. It therefore needs
     * both a captured photo, which checkValidation demands, and cretaePicname to have run. enqueue
     * is asynchronous, so the result arrives in ImageUploadCallback on an OkHttp worker thread,
     * not the main thread. Connect, read and write each allow 60 s, and a failed connection is not
     * retried.
     */
    private fun submitImage() {
        showBeautiFulProgressDialog("Uploading Image...", this)
        val fullUrl = "https://records.example:6002/ctcasesapps/Api/imgUpload"
        Log.e("img_upload_url", fullUrl)
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart(
                "casePic",
                pictureName,
                RequestBody.create("image/*".toMediaTypeOrNull(), vehicle_file!!)
            )
            .build()

        val request = Request.Builder()
            .url(fullUrl)
            .post(body)
            .build()

        val client = OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .retryOnConnectionFailure(false)
            .build()
        client.newCall(request).enqueue(ImageUploadCallback(this))

    }

    /**
     * Posts the insert_parameter filled by prepareFinalData and hands the reply to
     * UploadResponseListener.
     */
    fun sendData() {
        showBeautiFulProgressDialog("Uploading Data...", this)
        URLRequestResponse(
            this,
            "https://records.example:6002/ctcasesapps/FendatoInsertApp/getFendatoInsertApp",
            insert_parameter,
            UploadResponseListener(this)
        )
    }


    /**
     * With 1, this only resets the vehicle type and offence choices so a new lookup starts clean.
     * With 2, it also resets the whole entry: the vehicle number goes back to "WB", mobile and
     * remarks are cleared, the preview is hidden and the photo file is deleted.
     */
    fun settingFinidhingText(from: Int) {
        listOfOffence = ArrayList()
        spinnerVtypeList = ArrayList()
        offence_id = ""
        offence_name = ""
        vType_id = ""
        vType_name = ""
        spn_offence.clear()
        spn_vehicle_type.clear()
        spn_vehicle_type.isClickable = false
        et_vechicle_no.setSelection(et_vechicle_no.text!!.length)
        et_vechicle_no.requestFocus()
        if (from == 2) {

            //clear_all_data
            et_vechicle_no.setText("WB")
            et_vechicle_no.setSelection(et_vechicle_no.text!!.length)
            et_offender_mobile.setText("")
            et_offender_mobile.hint = "Mobile No.(Optional)"
            et_remarks.setText("")
            et_remarks.hint = "Remarks(Optional)"
            if (img_vehicle.visibility == View.VISIBLE) {
                img_vehicle.visibility = View.GONE
            }
            if (img_vehicle_lebel.visibility == View.GONE) {
                img_vehicle_lebel.visibility = View.VISIBLE
            }
            // The catch also absorbs the NullPointerException from the `!!` when no photo was
            // taken. The field is set to null in either case.
            try {
                if (vehicle_file!!.exists()) {
                    vehicle_file!!.delete()
                }
            } catch (ex: Exception) {

            }
            vehicle_file = null

        }


    }


    /**
     * Exiting takes two back presses within 2000 ms. For example, presses at t and t+1500 ms
     * leave, while a second press at t+2500 ms just shows the toast again and restarts the window.
     */
    private var backPressedTime: Long = 0
    private lateinit var backToast: Toast
    override fun onBackPressed() {
        if (backPressedTime + 2000 > System.currentTimeMillis()) {
            backToast.cancel()
            super.onBackPressed()
            return
        } else {
            backToast = Toast.makeText(baseContext, "Press back again to exit", Toast.LENGTH_SHORT)
            backToast.show()
        }
        backPressedTime = System.currentTimeMillis()
    }

    /**
     * Asks for this user's cases by stored GPF number. The server's "message" is read before the
     * status check so it can be shown either when there is an error or when there are no rows.
     */
    private fun FetchingProsecution() {
        showBeautiFulProgressDialog("Fetching Prosecution Details...", this)
        hideKeyboard()
        var request_json = JSONObject()
        try {
            request_json.put("api_key", tinyDB.getString(shared_apik))
            request_json.put("gpf_no", tinyDB.getString(shared_user_gpf))
        } catch (jSone: JSONException) {
            jSone.printStackTrace()
        }
        URLRequestResponse(
            this,
            "https://records.example:6002/ctcasesapps/Individual/getIndIvidualDetails",
            request_json,
            object : ListenerNetworkCalling.Listener<JSONObject> {
                override fun onSuccessResponse(response: JSONObject) {
                    Log.e("response_prosecu**", response.toString())
                    hidBeautiFulProgressDialog()
                    val status = response.getString(STATUS_NAME)
                    val message: String = response.getString("message")
                    if (status == STATUS_SUSSESS) {
                        val result: JSONArray = response.getJSONArray("result")
                        setCaseArray(result, message)
                    } else {
                        showErrorCustomaAlert(message, "", "OK", "", true)
                    }

                }

                override fun onFaliureResponse(error: JSONObject) {
                    hidBeautiFulProgressDialog()
                    val msg = error.getString("error")
                    showErrorCustomaAlert(
                        msg,
                        "",
                        "",
                        "", true
                    )

                }

            })

    }

    /**
     * Each row becomes a ModelProsecution appended to prosecutionDetails, and the whole list is
     * shown in a bottom sheet. An empty result shows the server's message instead.
     */
    private fun setCaseArray(jsonArray: JSONArray, message: String) {
        if (jsonArray.length() > 0) {
            for (i in 0 until jsonArray.length()) {
                val prosecution = ModelProsecution()
                prosecution.vehicle_no = jsonArray.getJSONObject(i).getString("VECH_NO")
                prosecution.case_no = jsonArray.getJSONObject(i).getString("CASENO")
                prosecution.offence = jsonArray.getJSONObject(i).getString("VIO_US_CD")
                prosecution.v_type = jsonArray.getJSONObject(i).getString("VECH_TYPE_CD")
                prosecutionDetails.add(prosecution)
            }
            val btsheet = ProsecutionButtomsheet(
                prosecutionDetails
            )
            btsheet.show(supportFragmentManager, "violation")
        } else {
            showErrorCustomaAlert(message, "",
                "",
                "", true)
        }


    }


    /**
     * Must run first in onCreate because it creates tinyDB and loads the guard, posting and
     * officer values that the rest of the screen branches on. It also refills the last saved beat
     * and location.
     */
    private fun fetchSetSharedValue() {
        tinyDB = TinyDB(this)
        user_grd_cd = tinyDB.getString(shared_user_guard)
        posting_type = tinyDB.getString(shared_user_posting_type)
        officer_type = tinyDB.getString(shared_user_us_type)

        //[START]saved value setting
        et_beat_no.setText(tinyDB.getString(shared_beat_no))
        et_location.setText(tinyDB.getString(shared_beat_loc))

        // For APCEL and SRAID, the beat field stays disabled until a guard is chosen, either now
        // from the stored selection or later in showGarurdDialog.
        if (user_grd_cd == "APCEL" || user_grd_cd == "SRAID") {
            isotherGuard = true
            disableEditText(et_beat_no)
            til_beat_no.isEndIconVisible = false
            spn_guard.isClickable = true

            var sel_guard_cd = tinyDB.getString(shared_selected_guard)
            if (sel_guard_cd.length != 0) {
                enbaleEditText(et_beat_no)
                spn_guard.setText(tinyDB.getString(shared_selected_guard))
                selected_grd_cd = tinyDB.getString(shared_selected_guard)
                til_beat_no.isEndIconVisible = true

            }
        } else {
            isotherGuard = false
            spn_guard.setText(user_grd_cd)
            enbaleEditText(et_beat_no)
            til_beat_no.isEndIconVisible = true
            spn_guard.isClickable = false
        }

        // KMC and PS postings hide the beat field and relabel the guard field. prepareFinalData
        // then sends the geocoded address as the beat.
        if (posting_type == posting_Type_KMC || posting_type == posting_Type_PS) {
            til_beat_no.visibility = View.GONE
            til_guard.hint = "Police Station"
        }

    }

    /**
     * Returns the first geocoder match's address lines, each followed by "\n". An empty match list
     * makes addresses[0] throw, and that exception, like any geocoder error, is caught so the
     * method returns an empty string.
     */
    private fun getCompleteAddressString(latitude: Double, longitude: Double): String? {
        var strAdd = ""
        val geocoder = Geocoder(this, Locale.getDefault())
        try {
            val addresses: List<Address>? = geocoder.getFromLocation(latitude, longitude, 1)
            if (addresses != null) {
                val returnedAddress: Address = addresses[0]
                val strReturnedAddress = StringBuilder("")
                for (i in 0..returnedAddress.maxAddressLineIndex) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n")
                }
                strAdd = strReturnedAddress.toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return strAdd
    }

    /**
     * Both click handlers use alertDialog, which is assigned below before show(). A click can only
     * arrive after that, so the dialog exists when dismiss() is called.
     */
    private fun showConfirmAlertDialog() {
        val builder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.custom_image_cap_view_opt, null)
        builder.setView(dialogView)
        val ln_capture: LinearLayout = dialogView.findViewById(R.id.ln_capture)
        val ln_view_img: LinearLayout = dialogView.findViewById(R.id.ln_view_img)

        ln_capture?.setOnClickListener {
            captureImage()
            alertDialog!!.dismiss()
        }

        ln_view_img?.setOnClickListener {
            // The file is shared through the FileProvider authority as a content URI, and
            // ImageViewing receives that URI as a string extra.
            val imageUri =
                FileProvider.getUriForFile(this, "com.fendato.kolkatapolice.provider",
                    vehicle_file!!)

            // start the ImageViewing activity and pass the Uri of the image as an extra
            val intent = Intent(this, ImageViewing::class.java)
            intent.putExtra("imageUri", imageUri.toString())
            startActivity(intent)
            alertDialog!!.dismiss()
        }
        alertDialog = builder.create()
        alertDialog!!.show()

    }

    /**
     * Opens the camera without a picker or cropping. The captured photo comes back through
     * onActivityResult under SandriosCamera.RESULT_CODE.
     */
    private fun captureImage(){
        SandriosCamera
            .with()
            .setShowPicker(false)
            .enableImageCropping(false)
            .setMediaAction(101)
            .launchCamera(this@DashBoardActivity)
    }

}
