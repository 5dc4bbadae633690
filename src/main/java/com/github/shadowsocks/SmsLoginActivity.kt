/*
 * Phone-code login screen. The view model requests a code for the chosen country and then logs in
 * with it, and its resource stream reports the result through a dialog callback. Success starts
 * MainActivity with a clear-task intent. The back arrow finishes the screen, and another button
 * opens password login on top of it.
 */
package com.github.shadowsocks

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.arisuvpn.android.R
import app.databinding.PhoneInputBinding
import app.entry.LoadingDialogActivity
import app.data.Resource
import app.http.ToastUtils
import app.http.setOnClickWithTrigger
import app.viewmodel.SmsLoginViewModel

/**
 * 使用手机验证码登录
 */
class SmsLoginActivity : LoadingDialogActivity() {
    private var binding: PhoneInputBinding? = null
    private lateinit var viewModel: SmsLoginViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_sms_login)
        binding = DataBindingUtil.setContentView(
            this, R.layout.layout_sms_login
        )
        viewModel = ViewModelProvider(this).get(SmsLoginViewModel::class.java)
        binding?.setViewModel(viewModel)
        binding?.lifecycleOwner = this
        setupToolbar()
        observeEvents()
        setupLoginButton()
    }

    private fun setupLoginButton() {
        // Uses setOnClickWithTrigger instead of a plain listener, and hides the keyboard before
        // logging in.
        binding!!.nextButton.setOnClickWithTrigger {
            ToastUtils.hideKeyboard(this)
            viewModel.loginWithCode()
        }
    }

    fun setupToolbar() {
        ToastUtils.applyPaddingRatio(this, findViewById(R.id.content), .25f)
        val toolbar = binding?.toolbar?.toolbar
        toolbar?.setPadding(0, ToastUtils.getStatusBarHeight(this), 0, 0)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.menu_back_arrow)
        supportActionBar?.title = ""
        toolbar?.setNavigationOnClickListener { view: View -> onBackClick(this, view) }
    }

    private fun observeEvents() {
        viewModel.resource.observe(this, { result: Resource -> handleLoginResult(this, result) })
    }


    fun sendSmsCode(v: View) {
        val selectedCountryCode = binding!!.countryCodePicker.selectedCountryCode
        // The view model gets digits only: "+44" becomes "44", and a code with no plus passes
        // through unchanged.
        val countryCode = selectedCountryCode.replace("+", "")
        viewModel.requestSmsCode(countryCode)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the view model's timer so it stops once the screen is gone, then releases the
        // binding.
        viewModel.timer?.cancel()
        binding = null
    }

    fun smslgLogin(v: View) {
        // This screen is not finished, so pressing back in password login returns here.
        startActivity(Intent(this, LoginActivity::class.java))
    }

    companion object {
        private fun onBackClick(activity: SmsLoginActivity, view: View?) {
            activity.finish()
        }

        private fun handleLoginResult(activity: SmsLoginActivity, result: Resource) {
            // the handler is an inner class of the activity, so it is created with the activity as receiver
            result.handle(with(activity) {
                object : LoadingDialogActivity.DialogCallback() {
                    override fun onSuccess(msg: String) {
                        activity.startActivity(
                            ToastUtils.newClearTaskIntent(
                                activity,
                                MainActivity::class.java
                            )
                        )
                    }
                }
            })
        }
    }
}
