/*
 * Resets a forgotten password in two steps. A code is requested through viewModel.sendCode from
 * the submit button or sendfdCode. findPasswordBtn then checks the new password and its
 * confirmation, both read from view model LiveData, before calling viewModel.findPassword. The
 * outcome arrives through viewModel.resource: success closes the screen, and other outcomes use
 * the DialogCallback defaults. onDestroy cancels the view model's timer before dropping the
 * binding.
 */
package com.github.shadowsocks

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.data.Resource
import app.databinding.SettingsFormBinding
import app.entry.LoadingDialogActivity
import app.http.setOnClickWithTrigger
import app.http.PasswordChecker
import app.http.ToastUtils
import app.viewmodel.FindPasswordViewModel
import com.arisuvpn.android.R
import org.json.JSONException

class FindPasswordActivity : LoadingDialogActivity() {
    private var binding: SettingsFormBinding? = null

    private lateinit var viewModel: FindPasswordViewModel

    private fun setupToolbar() {
        ToastUtils.applyPaddingRatio(this, this.findViewById(R.id.content), 0.25f)
        // Every toolbar call uses a safe call, so a missing binding skips the padding and listener
        // without crashing.
        var toolbar: Toolbar? = binding?.toolbar?.toolbar
        toolbar?.setPadding(0, ToastUtils.getStatusBarHeight(this), 0, 0)
        setSupportActionBar(toolbar)
        if (getSupportActionBar() != null) {
            getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true)
            getSupportActionBar()!!.setHomeAsUpIndicator(R.drawable.menu_back_arrow)
        }
        getSupportActionBar()?.setTitle("")
        toolbar?.setNavigationOnClickListener(View.OnClickListener { view: View? -> this.onNavigationClick(view) })
    }

    private fun onNavigationClick(view: View?) {
        finish()
    }

    private fun observeViewModel() {
        viewModel.resource.observe(this, Observer { resource: Resource? -> this.observeResult(resource!!) })
    }

    private fun observeResult(resource: Resource) {
        resource.handle(object : DialogCallback() {
            override fun onSuccess(msg: String) {
                finish()
            }
        })
    }

    /**
     * The submit button requests a verification code; it does not submit the new password.
     */
    private fun setupButton() {
        binding!!.submitButton.setOnClickWithTrigger {
            ToastUtils.hideKeyboard(this)
            viewModel.sendCode()
        }
    }

    @Throws(JSONException::class)
    fun findPasswordBtn(view: View) {
        ToastUtils.hideKeyboard(this)

        // Null becomes an empty string.
        val password = viewModel.password.value ?: ""

        val passwordEditText: EditText? = binding?.confirmInput
        val confirmPasswordEditText: EditText? = binding?.passwordInput

        var passed = true

        if (PasswordChecker.instance().isValid(password)) {
            passwordEditText?.error = null
        } else {
            passwordEditText?.error = getString(R.string.incorrect_password)
            passed = false
        }

        // This compares the raw LiveData values, so two nulls count as a match even though the
        // validity check above sees an empty string.
        if (viewModel.password.value == viewModel.passwordConfirm.value) {
            confirmPasswordEditText?.error = null
        } else {
            confirmPasswordEditText?.error = getString(R.string.dismatch_passwords)
            passed = false
        }

        // Both fields have their errors set or cleared before this early return.
        if (!passed) return

        viewModel.findPassword()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView<SettingsFormBinding>(this, R.layout.layout_find_password)
        viewModel = ViewModelProvider(this).get(FindPasswordViewModel::class.java)
        binding?.setViewModel(viewModel)
        binding?.setLifecycleOwner(this)
        setupToolbar()
        observeViewModel()
        setupButton()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the view model's timer when the screen goes away; the safe call skips this when no
        // timer is held.
        viewModel.timer?.cancel()
        binding = null
    }

    /**
     * Does the same as the submit button's handler, but is a public method taking a View and has
     * no click trigger wrapper.
     */
    fun sendfdCode(view: View) {
        ToastUtils.hideKeyboard(this)
        viewModel.sendCode()
    }
}
