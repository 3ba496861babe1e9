package com.michael.healthbox.ui.home.fragments.web

import android.webkit.WebViewClient
import com.alibaba.android.arouter.facade.annotation.Route
import com.michael.healthbox.R
import com.michael.healthbox.ui.BaseHealthBackFragment
import kotlinx.android.synthetic.main.fragment_web.*

/**
 * Shows the page at the "url" argument (banner links); links open in the same view.
 */
@Route(path = "/michael/app/fragment/home/web")
class WebFragment : BaseHealthBackFragment() {

    // With no title argument, the toolbar title is empty.
    override fun getTitle(): String = arguments?.getString("title") ?: ""

    override fun layoutRes(): Int = R.layout.fragment_web

    override fun initUI() {
        super.initUI()
        // A plain WebViewClient keeps tapped links in this view instead of handing them to a
        // browser.
        webView.webViewClient = WebViewClient()
        webView.settings.javaScriptEnabled = true
        webView.loadUrl(arguments?.getString("url") ?: "")
    }
}
