/*
 * Sign-up screen with fields bound to SignupViewModel, a toolbar whose back arrow closes the
 * screen, and a customer service link. Input is validated locally before the view model is asked
 * to sign up. Results come back through the view model's resource stream. On success the server
 * message is shown and MainActivity starts through a clear-task intent.
 */
package com.github.shadowsocks

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.arisuvpn.android.R
import com.github.shadowsocks.database.Global
import app.databinding.SignupBinding
import app.entry.LoadingDialogActivity
import app.data.Resource
import app.http.ToastUtils
import app.http.Validator
import app.viewmodel.SignupViewModel

class SignupActivity : LoadingDialogActivity() {
    private lateinit var viewModel: SignupViewModel

    /**
     * Nullable so onDestroy can release it; every use goes through safe calls.
     */
    private var binding: SignupBinding? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.layout_signup)
        viewModel = ViewModelProvider(this).get(
            SignupViewModel::class.java
        )
        binding?.setViewModel(viewModel)
        binding?.lifecycleOwner = this
        setupToolbar()
        observeEvents()
    }


    private fun setupToolbar() {
        ToastUtils.applyPaddingRatio(this, findViewById(R.id.content), .25f)
        val toolbar = binding?.toolbarBinding?.toolbar
        toolbar?.setPadding(0, ToastUtils.getStatusBarHeight(this), 0, 0)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.menu_back_arrow)
        supportActionBar?.title = ""
        toolbar?.setNavigationOnClickListener { view: View? ->
            finish()
        }
    }


    override
    fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    private fun observeEvents() {
        viewModel.resource.observe(this, { result: Resource -> handleSignupResult(this, result) })
    }

    fun customerService(view: View) {
        // The link comes from the cached system data and may be missing.
        val systemData = Global.systemData.value
        val link = systemData?.settings?.customer_service_link


        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(if (TextUtils.isEmpty(link)) "https://www.tidio.com/talk/YOUR_TIDIO_TALK_ID" else link)
            )
        )
    }

    fun sgSignup(view: View) {



        ToastUtils.hideKeyboard(this)
        var email = viewModel.email.value
        // Null field values become empty strings so the validators never see null; an empty string
        // then fails validation.
        if (email == null) email = ""
        var password = viewModel.password.value
        if (password == null) password = ""
        var formValid = true
        // The one field accepts either an email or a mobile number, and fails only when both
        // patterns reject it.
        if (!Validator.email().matches(email) && !Validator.mobile().matches(email)) {
            formValid = false
            binding?.emailEditText?.error = getString(R.string.incorrect_email_or_mobile)
            Toast.makeText(this, "邮箱格式不正确", Toast.LENGTH_SHORT).show()
        } else {
            binding?.emailEditText?.error = null
        }
        // Both fields are checked before returning, so the user sees every error at once, and a
        // field that passes has its old error cleared.
        if (!Validator.password().matches(password)) {
            formValid = false
            binding?.passwordEditText?.error = getString(R.string.incorrect_password)
        } else {
            binding?.passwordEditText?.error = null
        }

        if (!formValid) {
            return
        }
        // Reached only when both fields pass; the outcome arrives through observeEvents.
        viewModel.signup()


    }
    companion object {
        private fun handleSignupResult(activity: SignupActivity, result: Resource) {
            // the handler is an inner class of the activity, so it is created with the activity as receiver
            result.handle(with(activity) {
                object : LoadingDialogActivity.DialogCallback() {
                    override fun onSuccess(msg: String) {
                        // Duration 0 is Toast.LENGTH_SHORT.
                        ToastUtils.showToast(activity, msg, 0)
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
