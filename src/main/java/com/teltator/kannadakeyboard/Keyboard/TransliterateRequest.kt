/*
 * A Volley GET string request that SoftKeyboard.handleCharacter uses to fetch the transliteration
 * that becomes the composing text. The response bytes are decoded as UTF-8 whatever the headers
 * say, and the text is delivered with cache entries parsed from the response headers.
 */
package com.teltator.kannadakeyboard.Keyboard

import android.util.Log

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

import app.settings.KeyboardHelper

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response

import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.StringRequest

class TransliterateRequest(url: String?, listener: Response.Listener<String?>?, errorListener: Response.ErrorListener?) :
        StringRequest(Request.Method.GET, url, listener, errorListener) {

    /**
     * StringRequest's own parser follows the Content-Type charset and falls back to ISO-8859-1;
     * this override ignores both.
     */
    override fun parseNetworkResponse(response: NetworkResponse): Response<String> {

        var strUTF8: String? = null
        try {
            strUTF8 = String(response.data, Charset.forName("UTF-8"))

            Log.d(KeyboardHelper.statusPrefix + "strUTF8", strUTF8 + "")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return Response.success(
            strUTF8, HttpHeaderParser.parseCacheHeaders(response)
        )
    }

    }
