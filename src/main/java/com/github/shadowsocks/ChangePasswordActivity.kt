/*
 * Lets the user set a new password. The new password comes from the view model's password LiveData
 * through the bound layout, and the confirmation is read straight from its EditText. Both are
 * checked here before viewModel.changePassword is called. The outcome arrives through
 * viewModel.resource, which onCreate observes: success shows a toast and closes the screen, and
 * other outcomes use the DialogCallback defaults. binding() asserts non-null, so it works only
 * between onCreate and onDestroy.
 */
package com.github.shadowsocks

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.data.Resource
import app.databinding.ChangePasswordBinding
import app.entry.LoadingDialogActivity
import app.http.setOnClickWithTrigger
import app.http.PasswordChecker
import app.http.ToastUtils
import app.viewmodel.ChangePasswordViewModel
import com.arisuvpn.android.R

class ChangePasswordActivity : LoadingDialogActivity() {
    private var binding: ChangePasswordBinding? = null

    private lateinit var viewModel: ChangePasswordViewModel

    private fun binding(): ChangePasswordBinding {
        return binding!!
    }

    private fun setupToolbar() {
        ToastUtils.applyPaddingRatio(this, this.findViewById(R.id.content), 0.25f)
        binding().toolbarBinding!!.toolbar.setPadding(0, ToastUtils.getStatusBarHeight(this), 0, 0)
        binding().toolbarBinding!!.toolbar.setTitle("")
        setSupportActionBar(binding().toolbarBinding!!.toolbar)
        if (getSupportActionBar() != null) {
            getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true)
            getSupportActionBar()!!.setHomeAsUpIndicator(R.drawable.menu_back_arrow)
        }
        binding().toolbarBinding!!.toolbar.findViewById<TextView>(R.id.toolbar_title).setText(R.string.change_password)
        // The navigation icon finishes the screen directly instead of going through onBackPressed.
        binding().toolbarBinding!!.toolbar.setNavigationOnClickListener(View.OnClickListener { view: View? -> this.onNavigationClick(view) })
    }

    private fun onNavigationClick(view: View?) {
        finish()
    }

    /**
     * Only success is overridden here; errors, failures and loading states are left to
     * DialogCallback.
     */
    private fun observeResult(resource: Resource) {
        resource.handle(object : DialogCallback() {
            override fun onSuccess(msg: String) {
                ToastUtils.showToast(this@ChangePasswordActivity, msg, R.drawable.ic_done_white_48dp)
                finish()
            }
        })
    }

    fun submitPassword() {
        ToastUtils.hideKeyboard(this)

        // A null LiveData value is treated as an empty string, which the checker then judges.
        val password = viewModel.password.value ?: ""

        val confirmPassword = binding().confirmPasswordEditText.getText().toString()

        // Both checks always run, so each field shows or clears its own error in one pass; the
        // flag only decides whether a request is sent.
        var success = true

        val checker = PasswordChecker.instance()

        if (!checker.isValid(password)) {
            binding().newPasswordEditText.setError(getString(R.string.incorrect_password))
            success = false
        } else {
            binding().newPasswordEditText.setError(null)
        }

        // For example, "abc12345" with confirmation "abc1234" fails here even if the validity
        // check above passed.
        if (confirmPassword != password) {
            binding().confirmPasswordEditText.setError(getString(R.string.dismatch_passwords))
            success = false
        } else {
            binding().confirmPasswordEditText.setError(null)
        }

        if (!success) return

        viewModel.changePassword()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView<ChangePasswordBinding>(this, R.layout.layout_change_password)
        viewModel = ViewModelProvider(this).get<ChangePasswordViewModel>(ChangePasswordViewModel::class.java)
        binding().setViewModel(viewModel)
        // With a lifecycle owner set, the layout observes the view model's LiveData, which is how
        // password gets filled from the input.
        binding().setLifecycleOwner(this)
        setupToolbar()

        binding().changePasswordButton.setOnClickWithTrigger { submitPassword() }

        // resource!! assumes the view model never posts a null value.
        viewModel.resource.observe(this, Observer { resource: Resource? -> this.observeResult(resource!!) })
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }
}
