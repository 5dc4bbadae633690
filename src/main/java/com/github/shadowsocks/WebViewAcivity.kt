/*
 * Displays a web page inside a WebView under a toolbar whose title comes from a string resource.
 * The title id and the URL both come from the intent extras, and if either is missing, onCreate
 * returns with the layout empty and the WebView never set up. onDestroy releases the WebView only
 * if it was created.
 */
package com.github.shadowsocks

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.arisuvpn.android.R
import app.http.ToastUtils

class WebViewAcivity : AppCompatActivity() {
    private lateinit var webView: WebView
    private lateinit var toolbarTitle: TextView

    private fun onNavigateBack(it: View) {
        finish()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_webview)

        // With no extras the method returns here; if extras exist but lack "titleId", getInt
        // yields 0 and getString below is then called with that id.
        val titleId = intent.extras?.getInt("titleId") ?: return
        val link = intent.extras?.getString("url") ?: return

        with(findViewById<Toolbar>(R.id.toolbar)) {
            // Top padding equal to the status bar height keeps the toolbar content below the
            // status bar.
            setPadding(0, ToastUtils.getStatusBarHeight(this@WebViewAcivity), 0, 0)
            toolbarTitle = this@WebViewAcivity.findViewById(R.id.toolbar_title)
            setSupportActionBar(this)
            supportActionBar?.let {
                it.setDisplayHomeAsUpEnabled(true)
                it.setHomeAsUpIndicator(R.drawable.menu_back_arrow)
                // The action bar title is left blank because the visible title is shown in
                // toolbar_title instead.
                it.title = ""
            }
            toolbarTitle.text = getString(titleId)
            // The back arrow closes this activity.
            setNavigationOnClickListener { onNavigateBack(it) }
        }

        webView = findViewById(R.id.web_view)
        webView.webChromeClient = WebChromeClient()
        webView.webViewClient = WebViewClient()
        // JavaScript is enabled for the loaded page, which is why the lint warning is suppressed
        // above.
        webView.settings.javaScriptEnabled = true
        webView.loadUrl(link)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The web view's resources are released when the activity is destroyed.
        // A start without extras never set it up.
        if (::webView.isInitialized) ToastUtils.destroyWebView(webView)
    }
}
