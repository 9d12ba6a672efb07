/*
 * Hosts the notes screen. On creation it builds the toolbar and navigation drawer, applies the
 * theme, restarts the notification service, asks for notification permission and shows a new
 * MyNotesFragment. Drawer taps store a sort choice in SessionManager and mark MyNotesFragment for
 * reloading when the stored sorting type changed. Each resume creates a new BillingManager, and
 * once its client reports setup finished, purchases are queried and the banner ad is shown or
 * hidden from the stored subscription flag. Companion LiveData values and the static instance let
 * other code watch subscription state and reach this activity.
 */
package com.apps.mydairy

import android.app.ActivityManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.apps.Service.NotificaitonService
import com.apps.Subscription.BillingManager
import com.apps.fragment.FragmentDrawer
import com.apps.fragment.MyNotesFragment
import com.apps.localdatabase.NotesData
import com.apps.utils.Global
import com.apps.utils.SessionManager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.material.snackbar.Snackbar

class MainActivity : AppCompatActivity(),FragmentDrawer.FragmentDrawerListener, BillingManager.BillingUpdatesListener {

    private var mToolbar: Toolbar? = null
    private var sessionManager: SessionManager? = null
    private var toolbar_title:TextView? = null
    private var toolbar_notes_count:TextView? = null

    /**
     * Assigned in notifiactionPostRequest, which onCreate calls, because AndroidX requires
     * registerForActivityResult before the activity is started.
     */
    lateinit var requestPermissionLauncher:ActivityResultLauncher<String>

    private var mBillingManager: BillingManager? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before setContents, so code reached from it can already read the companion instance.
        instance = this
        setContentView(R.layout.sliding_drawer_layout)
        setContents()

        var notificationService = Intent(this,NotificaitonService::class.java)
        // A running copy is stopped first, so startService always begins from a fresh start.
        if(isMyServiceRunning(NotificaitonService::class.java)){
            stopService(notificationService)
        }
        startService(notificationService)
        notifiactionPostRequest()

    }

    /**
     * Matches by fully qualified class name against every entry ActivityManager reports, returning
     * on the first hit.
     */
    private fun isMyServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so each return to the screen replaces mBillingManager and repeats
        // the setup-finished and purchase-query callbacks below.
        setBillingInfo()
    }
    private fun setContents() {
        mToolbar = findViewById<Toolbar>(R.id.toolbar)
        mToolbar!!.title=resources.getString(R.string.app_name)
        mToolbar!!.setNavigationContentDescription(resources.getString(R.string.app_name))
        toolbar_notes_count = mToolbar!!.findViewById<TextView>(R.id.toolbar_notes_count)
        // toolbar_notes_count must be looked up on the line above first, or the !! in
        // setNotesCount throws.
        setNotesCount()
        setSupportActionBar(mToolbar)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
         supportActionBar!!.setDisplayShowTitleEnabled(false)
         supportActionBar!!.setDisplayShowTitleEnabled(true)

        // The cast throws if the layout lacks a FragmentDrawer under that id.
        val drawerFragment = supportFragmentManager.findFragmentById(R.id.fragment_navigation_drawer) as FragmentDrawer
        drawerFragment.setUp(R.id.fragment_navigation_drawer, findViewById<DrawerLayout>(R.id.drawer_layout), mToolbar)
        drawerFragment.setDrawerListener(this)
        sessionManager = SessionManager(this)
        Global.setTheme(findViewById<ViewGroup>(android.R.id.content).getChildAt(0),sessionManager)
        // Runs once: clearing the flag first means later launches skip this, and an empty search
        // history is saved.
        if(sessionManager!!.isNewUser){
            sessionManager!!.saveIsNewUser(false)
            var searchHistory = ArrayList<String>()
            SessionManager.save_SearchedHistory(searchHistory)
        }
        displayView(0)
    }
    fun setNotesCount(){
        val data = NotesData(this)
        // Reads the count from NotesData again on each call, so callers refresh it after notes
        // change.
        toolbar_notes_count!!.setText(""+data.notesCount)
        toolbar_notes_count!!.visibility = View.VISIBLE
    }
    fun setSearchNotesCount(count :Int){

        toolbar_notes_count!!.setText(""+count)
        toolbar_notes_count!!.visibility = View.VISIBLE
    }

     fun setToolbarTitle(title:String?){
        // Looks the toolbar up again instead of trusting mToolbar.
        mToolbar = findViewById<Toolbar>(R.id.toolbar)
        mToolbar!!.title=title
    }
    override fun onDrawerItemSelected(view: View, position: Int) {
        MyNotesFragment.isFromSlidingDrawerActivity = true
        mToolbar!!.title = resources.getString(R.string.app_name)
        val lastSortedType = sessionManager!!.sortingType
        // Example: position 3 saves sort type 3 and shows view 3; position 7 becomes 7 % 6 = 1,
        // saves sort-by-date 1 and shows view 1; positions above 7 save nothing.
        var position = position

        // positions 0..5 are sort types, 6..7 map to sort-by-date options 0..1
        if (position in 0..5) {
            sessionManager!!.saveSortType(position)
        } else if (position in 6..7) {
            position %= 6
            sessionManager!!.saveSortByDate(position)
        }

        // The stored sorting type text is compared, ignoring case, with its value before this tap;
        // only a change makes MyNotesFragment reload.
        if (lastSortedType.equals(sessionManager!!.sortingType, ignoreCase = true)) {
            MyNotesFragment.needToRefreshData = false
        } else {
            MyNotesFragment.needToRefreshData = true
        }
        displayView(position)
    }

     fun displayView(position: Int) {
        Log.d("TAG", "displayView: positon "+position)
        // The position is only logged: every call commits a new MyNotesFragment into
        // container_body.
        val fragment = MyNotesFragment()

        val fragmentManager = getSupportFragmentManager()
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.container_body, fragment)
        fragmentTransaction.commit()
    }

    /*

   Inapp Purchase

 */

    private fun setBillingInfo() {
        mBillingManager = BillingManager(this, this)

    }


    override fun onPurchasesUpdated(purchases: List<Purchase>?) {
    }

    override fun onBillingClientSetupFinished() {
        // Purchases are queried only after the client reports its setup finished.
        mBillingManager!!.queryPurchases()
    }

    override fun onQueryCurrentPurchases(purchases: List<Purchase>?) {
        val subscriptionIds = arrayListOf("remove.advertisement.monthly","remove.advertisement.yearly")
        var isSubscrived = false
        if (purchases != null) {
            for (purchase in purchases) {
                // Either subscription id in a purchase's skus sets the stored flag and posts true;
                // nothing here ever sets them back to false.
                if (purchase?.skus?.contains(subscriptionIds[0]) == true || purchase?.skus?.contains(subscriptionIds[1]) == true) {
                    sessionManager!!.setSubscription(true)
                    isSubscribedLive.postValue(true)
                    isSubscrived = true
                }
            }
        }
        Log.d("BillingManager", "main onQueryCurrentPurchases: isSubscrived "+isSubscrived)
        var mAdview = findViewById<AdView>(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdview.loadAd(adRequest)
        // Visibility follows the stored flag, not isSubscrived, so a subscription saved earlier
        // still hides the ad when purchases is null or empty.
        if (!sessionManager!!.getSubscription()) {
            mAdview.visibility = View.VISIBLE
        } else {
            mAdview.visibility = View.GONE
        }
    }

    override fun onSkuDetailsResponse(skuDetailsList: List<SkuDetails>?) {
    }




    /*

                END Inapp Purchase

        */

    /*
         Google Ads
     */



    private fun setUpAd() {
        var mAdview = findViewById<AdView>(R.id.adView)
        mAdview.visibility = View.VISIBLE
        val adRequest = AdRequest.Builder().build()
        mAdview.loadAd(adRequest)
    }



    companion object {
        var instance: MainActivity? = null
        @JvmField
        var  isSubscribedLive = MutableLiveData<Boolean>(false)
        var isBillingClientSetupFinished = MutableLiveData<Boolean>(false)
        var isSkuDetailsResponse = MutableLiveData<List<SkuDetails>>(listOf())
    }
    fun hideToolbar(){
    }
    fun showToolbar(){
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
    }

    fun notifiactionPostRequest(){

        // A denied permission only shows a Snackbar; nothing asks again.
        requestPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission(),
        ){isGranted: Boolean ->
            if(!isGranted){
                Snackbar.make(findViewById<View>(android.R.id.content).rootView,"Please grant Notification permission from App Settings",Snackbar.LENGTH_LONG).show()
            }
        }
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older
        // versions register the launcher but never launch it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            requestPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
        }
    }
}
