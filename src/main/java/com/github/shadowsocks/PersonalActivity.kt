/*
 * Shows the signed-in account page: two icon lists fed from AccountViewModel, a toolbar with a
 * back arrow, and copying of the account's short id to the clipboard. The shared
 * Global.notification stream rewrites the first two account rows and stores the short id that
 * clipBord later copies. The view model's resource stream reports verification results through a
 * dialog callback. Clicks from both lists arrive in one onItemClick and are told apart by each
 * item's recyclerName.
 */
package com.github.shadowsocks

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.arisuvpn.android.R
import com.github.shadowsocks.database.Global
import com.github.shadowsocks.model.Good
import com.github.shadowsocks.model.Notification
import com.github.shadowsocks.widget.IconedRecyclerView
import app.databinding.PersonalBinding
import app.entry.LoadingDialogActivity
import app.data.Resource
import app.http.ToastUtils
import app.http.getAbsoluteUrl
import app.viewmodel.AccountViewModel

class PersonalActivity : LoadingDialogActivity(), IconedRecyclerView.OnItemClickListener {
    private lateinit var binding: PersonalBinding
    private lateinit var viewModel: AccountViewModel
    /**
     * Set only from notification updates, so it stays null until the first one arrives and
     * clipBord shows an error before then.
     */
    private var shortId: String? = null;
    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.layout_personal)
        viewModel = ViewModelProvider(this).get(
            AccountViewModel::class.java
        )
        binding.setViewModel(viewModel)
        // Lets the data-bound layout observe LiveData in the view model for as long as this
        // activity lives.
        binding.lifecycleOwner = this

        setupToolbar()
        setupRecyclerViews()
        observeEvents()
    }

    override
    fun onDestroy() {
        super.onDestroy()
        // Drops the view model's timer reference when the screen goes away; the verification
        // success path clears it the same way.
        viewModel.timer = null
    }

    private fun setupRecyclerViews() {
        // Each notification update relabels rows 0 and 1 of accountItems and then refreshes the
        // main list.
        Global.notification.observe(this,  { notification: Notification -> onNotificationUpdate(this, notification) })
        binding.personalMainList?.setDataSet(viewModel.accountItems)
        // Both lists share this activity as listener, and onItemClick uses recyclerName to tell
        // them apart.
        binding.personalMainList?.setOnItemClickListener(this)

        binding.personalDownloadList?.setDataSet(viewModel.downloadItems)
        binding.personalDownloadList?.setOnItemClickListener(this)
    }

    private fun setupToolbar() {
        ToastUtils.applyPaddingRatio(this, findViewById(R.id.content), .25f)
        binding.toolbar.toolbar?.setPadding(0, ToastUtils.getStatusBarHeight(this), 0, 0)
        setSupportActionBar(binding.toolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.menu_back_arrow)
        supportActionBar?.title = ""

        binding.toolbar.toolbar?.setNavigationOnClickListener { view: View -> onBackClick(this, view) }
    }

    private fun observeEvents() {
        viewModel.resource.observe(this, { result: Resource -> handleVerifyResult(this, result) })
    }


    override
    fun onItemClick(item: IconedRecyclerView.IconedItem, position: Int) {
        // In the main list, row 0 opens payments and row 2 the password change screen; any other
        // row, such as row 1, does nothing.
        if (item.recyclerName == "main") {
            when (position) {
                0 -> startActivity(Intent(this, PaymentsActivity::class.java))
                2 -> startActivity(Intent(this, ChangePasswordActivity::class.java))
            }
        }

        if (item.recyclerName == "download") {
            when (position) {
                // Opens the downloads page, resolved by getAbsoluteUrl, in whatever app handles
                // the view intent.
                0 -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getAbsoluteUrl("/downloads"))))
            }
        }
    }

    companion object {
        private fun onNotificationUpdate(activity: PersonalActivity, notification: Notification) {
            // Row 0 label: a missing good_type gives choose_package, TYPE_PREMIUM gives the
            // premium title, and any other type gives the basic title. The list needs at least two
            // rows for the writes here.
            if (notification.self?.settings?.good_type != null) {
                val isPremium = notification.self?.settings?.good_type == Good.TYPE_PREMIUM
                if (isPremium) {
                    activity.viewModel.accountItems[0].subText = activity.getString(R.string.goods_title_premium)
                } else {
                    activity.viewModel.accountItems[0].subText = activity.getString(R.string.goods_title_basic)
                }
            } else {
                activity.viewModel.accountItems[0].subText = activity.getString(R.string.choose_package)
            }

            // Row 1 shows the end time, passed straight to formatEndDate.
            activity.viewModel.accountItems[1].subText = ToastUtils.formatEndDate(activity, notification.self.end_time)
            // Stored for clipBord; a null short_id makes a later copy show the network failure
            // toast.
            activity.setShortId(notification.self?.short_id)
            // The rows are changed in place, so the list must be told to redraw.
            activity.binding.personalMainList?.notifyDataChanged()
        }

        private fun onBackClick(activity: PersonalActivity, view: View) {
            activity.finish()
        }

        private fun handleVerifyResult(activity: PersonalActivity, result: Resource) {
            // the handler is an inner class of the activity, so it is created with the activity as receiver
            result.handle(with(activity) {
                object : LoadingDialogActivity.DialogCallback() {
                    override fun onSuccess(msg: String) {
                        // Clears the timer once verification succeeds, then confirms with a toast.
                        activity.viewModel.timer = null
                        ToastUtils.showToastRes(activity, R.string.verify_success, R.drawable.ic_done_white_48dp)
                    }
                }
            })
        }
    }

    fun clipBord(view: View) {
        // isNullOrEmpty covers both the not-yet-loaded case and the blank case.
        if(shortId.isNullOrEmpty()){
            ToastUtils.showToastRes(this, R.string.network_failure)
        }
        else{
            val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // Plain text with no label; the copy toast is shown only after the clip is set.
            val mClipData = ClipData.newPlainText(null, shortId.toString())
            cm.setPrimaryClip(mClipData)
            ToastUtils.showTopToast(this, R.string.copy, R.drawable.ic_toast)
        }
    }

    fun setShortId(id: String?){
        shortId = id
    }
}
