/*
 * Shows the About Us screen with a banner ad, a native ad in a template view and a link to the
 * privacy policy. The native ad runs through an AdLoader built in onCreate: loadAd sends a
 * request, and the loaded callback fills nativeTemplate, sets adLoaded and calls showAdOrLoad,
 * which makes the template visible. While adLoaded is false, showAdOrLoad sends another request
 * instead. adLoader must be built before loadAd or showAdOrLoad run, since both dereference it
 * with !!.
 */
package com.teltator.kannadakeyboard.Activitys

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.teltator.kannadakeyboard.R
import com.google.android.gms.ads.nativead.NativeAd

class AboutUS : AppCompatActivity() {

	
	var nativeTemplate: TemplateView? = null
    /**
     * Set only by the native ad callback, and it decides whether showAdOrLoad shows the template
     * or requests again.
     */
    private  var adLoaded = false;
    private var adLoader: AdLoader? = null
	private lateinit var privacyText: TextView


	private lateinit var hdWallpaperAdd: LinearLayout
	lateinit var mAdView: AdView


	/**
	 * After the default back handling, MainActivity is started explicitly.
	 */
	override fun onBackPressed() {
		super.onBackPressed()
		val mainIntent = Intent(this@AboutUS, MainActivity::class.java)
		startActivity(mainIntent)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_aboutus)
		setTitle("About Us")
		MobileAds.initialize(
			this,
			object : OnInitializationCompleteListener {
				override fun onInitializationComplete(initializationStatus: InitializationStatus) {}
			}
		)
		// The native ad callback hands the ad and its style to the template view, marks the ad as
		// loaded and shows the template.
		adLoader = AdLoader.Builder(this, resources.getString(R.string.nativeid))
			.forNativeAd(object : NativeAd.OnNativeAdLoadedListener {
				// Never assigned, so the style built from it gets a null main background color.
				private val backgroundColor: ColorDrawable? = null
				override fun onNativeAdLoaded(nativeAd: NativeAd) {
					val styles = NativeTemplateStyle.Builder().withMainBackgroundColor(backgroundColor).build()
					nativeTemplate = findViewById(R.id.nativeTemplateView)
					nativeTemplate!!.setStyles(styles)
					nativeTemplate!!.setNativeAd(nativeAd)
					adLoaded = true
					showAdOrLoad()
				}
			})
			.build()

		mAdView = findViewById<View>(R.id.adViewabout) as AdView
		val adRequest = AdRequest.Builder().build()

		mAdView.loadAd(adRequest)
		loadAd()
		// At this point adLoaded is still false unless the callback has already fired, so this
		// issues a second native request after the one from loadAd.
		showAdOrLoad()
		privacyText = findViewById<View>(R.id.privacytxt) as TextView
		privacyText.setOnClickListener { v: View? -> openPrivacyPolicy(v) }

		hdWallpaperAdd = findViewById<View>(R.id.hdwallpaperadd) as LinearLayout
	
	}

	private fun loadAd() {
		val adRequest: AdRequest = AdRequest.Builder().build()
		adLoader!!.loadAd(adRequest)
	}

	private fun showAdOrLoad() {
		if (adLoaded) {
			nativeTemplate!!.setVisibility(FrameLayout.VISIBLE)
		} else {
			loadAd()
		}
	}
	private fun openPrivacyPolicy(v: View?) {
		val privacyIntent = Intent(applicationContext, Webview::class.java)
		// Tags the request with a "Privacy" extra, used as both key and value, for the Webview
		// activity.
		privacyIntent.putExtra("Privacy", "Privacy")
		startActivity(privacyIntent)
	}
}
