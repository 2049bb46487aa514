/*
 * Shows a usage guide loaded from a bundled HTML asset in a WebView, above the same two-row list
 * that AddKeyboard uses, with a banner ad.
 */
package com.teltator.kannadakeyboard.Activitys

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.teltator.kannadakeyboard.R

class GuideActivity : AppCompatActivity() {
	@SuppressLint("SetJavaScriptEnabled")
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_guide)
		setTitle("Guide")
		val adView = findViewById<View>(R.id.adViewGuide) as AdView
		val adRequest: AdRequest = AdRequest.Builder().build()
		adView.loadAd(adRequest)
		webView = findViewById<View>(R.id.webView) as WebView
		// The client loads every requested link inside this WebView and returns true, so links in
		// the guide do not open another app.
		webView.setWebViewClient(GuideWebViewClient())
		webView.getSettings().setLoadsImagesAutomatically(true)
		webView.getSettings().setJavaScriptEnabled(true)
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
		webView.loadUrl("file:///android_asset/guide.html")
		listView2 = findViewById<View>(R.id.listview2) as ListView
		// Same row1 and row2 strings and the same row layout as the second list in AddKeyboard.
		rows = arrayOfNulls(2)
		rows[0] = resources.getString(R.string.row1)
		rows[1] = resources.getString(R.string.row2)
		val setListViewAdapter2 = ArrayAdapter(applicationContext, R.layout.mytextview, rows)
		listView2.setAdapter(setListViewAdapter2)
	}

	/**
	 * These lateinit fields are declared after onCreate, but all of them are assigned there before
	 * any use.
	 */
	private lateinit var webView: WebView
	private lateinit var listView2: ListView
	private lateinit var rows: Array<String?>
	private inner class GuideWebViewClient : WebViewClient() {
		override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
			view.loadUrl(url)
			return true
		}
	}
}
