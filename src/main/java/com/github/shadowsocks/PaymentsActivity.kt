/*
 * Lets the user pick a plan from tabs and request a payment with the method string stripe_alipay
 * or stripe_wxpay. A successful response's message is then opened as a URL. onCreate builds a
 * ViewPager whose pages and titles come from the view model's fragments and planNames lists,
 * indexed by the same position. Both payment rows store the chosen good id in the companion object
 * before calling onPayment. The main-looper handler separately reacts to any message with what ==
 * 1 posted to it. It either shows success and finishes, or shows a failure dialog.
 */
package com.github.shadowsocks

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.arisuvpn.android.R
import app.data.Resource
import app.databinding.MainTabsBinding
import app.entry.LoadingDialogActivity
import app.http.logMessage
import app.http.setOnClickWithTrigger
import app.http.fetchNotification
import app.http.ToastUtils.showMessageDialog
import app.http.ToastUtils.showToastRes
import app.http.ToastUtils.getStatusBarHeight
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.viewmodel.PaymentsViewModel

/**
 * Payments activity for handling payment methods.
 */
class PaymentsActivity : LoadingDialogActivity() {

    /**
     * Handler for processing payment messages.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {

        // Runs in GlobalScope, so the refresh is not cancelled by this activity, which has already
        // been asked to finish when the delayed call runs.
        private fun checkPaymentStatus() {
            GlobalScope.launch {
                fetchNotification()
            }
        }

        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                // The cast to a string map is unchecked. A missing resultStatus key yields null,
                // which fails the comparison below.
                val result = (msg.obj as Map<String, String>)["resultStatus"]
                // Only the exact string 9000 counts as success. Any other value, including null,
                // goes to the failure dialog.
                if (TextUtils.equals(result, "9000")) {
                    showToastRes(this@PaymentsActivity, R.string.payment_success, R.drawable.ic_done_white_48dp)
                    // Schedule a status check after 1 second
                    viewModel.handler.postDelayed({ checkPaymentStatus() }, 1000)
                    // finish is called right after posting, and the delayed task goes to
                    // viewModel.handler rather than to this handler.
                    finish()
                } else {
                    val errorMessage = getString(R.string.payment_fail)
                    // Passes an empty title, so only the message text carries content.
                    showMessageDialog(this@PaymentsActivity, "", errorMessage)
                }
            }
        }
    }

    private lateinit var viewModel: PaymentsViewModel
    private var _binding: MainTabsBinding? = null
    /**
     * Non-null accessor over _binding. It throws NullPointerException if read before onCreate
     * assigns _binding.
     */
    private val binding: MainTabsBinding
        get() = _binding!!

    private fun setupToolbar() {
        binding.toolbar.toolbar.setPadding(0, getStatusBarHeight(this), 0, 0)
        setSupportActionBar(binding.toolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle("")
        supportActionBar?.setHomeAsUpIndicator(R.drawable.menu_back_arrow)
        binding.toolbar.toolbar.setNavigationOnClickListener { onNavigationClick(it) }
    }

    private fun onNavigationClick(view: View) {
        finish()
    }

    private fun observe(resource: Resource) {
        resource.handle(object : DialogCallback() {
            override fun onSuccess(msg: String) {
                openUrl(msg)
            }
        })
    }

    private fun openUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = DataBindingUtil.setContentView(this, R.layout.layout_payments)
        viewModel = ViewModelProvider(this).get(PaymentsViewModel::class.java)
        binding.setViewModel(viewModel)
        binding.lifecycleOwner = this
        setupToolbar()

        // The limit equals the page count so every plan fragment stays alive across tab switches.
        // For example, 3 fragments give a limit of 3, and no page is torn down.
        binding.viewPager.offscreenPageLimit = viewModel.fragments.size
        val pagerAdapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int = viewModel.fragments.size
            // planNames needs at least as many entries as fragments, or a title lookup throws
            // IndexOutOfBoundsException.
            override fun getPageTitle(position: Int): CharSequence = viewModel.planNames[position]
            override fun getItem(position: Int): Fragment = viewModel.fragments[position]
        }

        binding.viewPager.adapter = pagerAdapter
        binding.tabLayout.setTabsFromPagerAdapter(pagerAdapter)
        // setupWithViewPager also fills the tabs from the adapter and keeps tab selection and page
        // selection in sync.
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        binding.viewPager.addOnPageChangeListener(PageChangeListener())

        binding.alignLayout.setOnClickWithTrigger {
            // Always uses basicGoodId, whichever tab is selected. It is written to the companion
            // object, so the value outlives this activity instance.
            lastGoodId = viewModel.basicGoodId
            // If no months are stored for this good id, 3 is passed instead.
            val months = monthsByGood.getOrElse(lastGoodId){
                3
            }
            // The outcome is not returned here. It arrives through viewModel.resource, and its
            // success message is opened as a URL.
            viewModel.onPayment(lastGoodId, months, "stripe_alipay")
        }
        // Same flow as the row above, differing only in the payment method string.
        binding.wxpayLayout.setOnClickWithTrigger {
            lastGoodId = viewModel.basicGoodId
            val months = monthsByGood.getOrElse(lastGoodId){
                3
            }
            viewModel.onPayment(lastGoodId, months, "stripe_wxpay")
        }
        viewModel.resource.observe(this) { observe(it) }
    }
    /**
     * Companion state is process-wide. It survives activity recreation and is shared by every
     * instance of this activity.
     */
    companion object {
        var lastGoodId = ""
        /**
         * Maps a good id to a month count. Nothing in this class writes to it, so here the
         * fallback of 3 applies unless other code fills it.
         */
        val monthsByGood = mutableMapOf<String, Int>()
    }

    /**
     * Page change listener for handling tab selection.
     */
    class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            // Logs only page selection; the scroll callbacks do nothing.
            logMessage("pageSelected $position")
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }
}
