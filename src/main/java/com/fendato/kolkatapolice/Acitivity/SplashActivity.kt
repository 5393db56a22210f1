/*
 * Splash screen that first asks InAppUpdateManager for an immediate update and only then routes
 * the user. When an update status reports no update, or the check fails, it waits one second. It
 * then opens DashBoardActivity if an API key is stored, or SiginInActivity if none is. If the user
 * cancels the update screen, the check runs again.
 */
package com.fendato.kolkatapolice.Acitivity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import com.fendato.kolkatapolice.R
import com.fendato.kolkatapolice.SharedPrefernce.TinyDB
import eu.dkaratzas.android.inapp.update.Constants
import eu.dkaratzas.android.inapp.update.InAppUpdateManager
import eu.dkaratzas.android.inapp.update.InAppUpdateStatus

class SplashActivity : Base() , InAppUpdateManager.InAppUpdateHandler {

    private lateinit var inAppUpdateManager: InAppUpdateManager

    /**
     * Request code that links the update flow to the result handled in onActivityResult.
     */
    private val REQ_CODE_VERSION_UPDATE = 530
    private val TAG = "Sample"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        checkForUpdate()

    }
    private fun checkForUpdate() {
        inAppUpdateManager = InAppUpdateManager.Builder(this, REQ_CODE_VERSION_UPDATE)
                .resumeUpdates(true) // Resume the update, if the update was stalled
                .mode(Constants.UpdateMode.IMMEDIATE)
                .snackBarMessage("An update has just been downloaded.")
                .snackBarAction("RESTART")
                .handler(this)
        inAppUpdateManager.checkForAppUpdate()
    }
    private fun check_gotoDashBoard(){
        Handler().postDelayed({
            val apik = TinyDB(this@SplashActivity).getString(Base.shared_apik)
            // An empty stored key sends the user to sign-in. Each branch calls finish(), so Back
            // does not return to the splash.
            if (apik.length == 0) {
                val intent = Intent(this@SplashActivity, SiginInActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                finish()
            } else {
                val intent = Intent(this@SplashActivity, DashBoardActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                finish()

            }

        }, 1000)
    }

    override fun onInAppUpdateStatus(status: InAppUpdateStatus?) {
        // status is asserted non-null. A downloaded update is completed before any routing is
        // considered.
        if (status!!.isDownloaded) {
            inAppUpdateManager.completeUpdate()
        }
        Log.e("InAppUpdateStatus", ""+status.isUpdateAvailable())
        // Navigation starts only when no update is available. While one is pending, this call does
        // not leave the splash.
        if (!status.isUpdateAvailable()){
            check_gotoDashBoard()
        }


    }

    override fun onInAppUpdateError(code: Int, error: Throwable?) {
        check_gotoDashBoard()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a cancelled result for this request code repeats the update check. Other results
        // fall through to the superclass.
        if (requestCode == REQ_CODE_VERSION_UPDATE && resultCode == RESULT_CANCELED) {
            inAppUpdateManager.checkForAppUpdate()
        }
        super.onActivityResult(requestCode, resultCode, data)

    }
}
