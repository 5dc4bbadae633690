/*
 * Collects a password and submits it with viewModel.changePassword once PasswordChecker accepts
 * it, showing any error on the layout's emailEditText. Results come back through
 * viewModel.resource. Success only shows a toast. A completion whose message equals
 * CompleteInfoViewModel.TAG hides the loading dialog and closes the screen. Errors and failures
 * run the default handling and then hide the dialog. onCreate binds the view model and then sets
 * up the toolbar, the button and the observer, in that order.
 */
package com.github.shadowsocks

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.data.Resource
import app.databinding.EmailFormBinding
import app.entry.LoadingDialogActivity
import app.http.setOnClickWithTrigger
import app.http.PasswordChecker
import app.http.ToastUtils
import app.viewmodel.CompleteInfoViewModel
import com.arisuvpn.android.R

class CompleteInfoActivity : LoadingDialogActivity() {
    private var binding: EmailFormBinding? = null

    lateinit var viewModel: CompleteInfoViewModel

    /**
     * Public and non-null asserting, so calling it before onCreate or after onDestroy throws.
     */
    fun binding(): EmailFormBinding {
        return binding!!
    }

    private fun setupToolbar() {
        binding().toolbarBinding!!.toolbar.setPadding(0, ToastUtils.getStatusBarHeight(this), 0, 0)
        setSupportActionBar(binding().toolbarBinding!!.toolbar)

        if (getSupportActionBar() != null) {
            getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true)
            getSupportActionBar()!!.setHomeAsUpIndicator(R.drawable.menu_back_arrow)
        }

        getSupportActionBar()?.setTitle("")

        binding().toolbarBinding!!.toolbar.setNavigationOnClickListener(View.OnClickListener { view: View? -> this.onNavigationClick(view) })
    }

    private fun onNavigationClick(view: View?) {
        finish()
    }

    private fun observeViewModel() {
        viewModel.resource.observe(this, Observer { resource: Resource? -> this.observeResult(resource!!) })
    }

    private fun observeResult(resource: Resource) {
        resource.handle(object : DialogCallback() {
            // Success leaves the screen open; closing waits for the completion carrying TAG.
            override fun onSuccess(msg: String) {
                ToastUtils.showToast(this@CompleteInfoActivity, msg, 0)
            }

            override fun onComplete(msg: String) {
                // Only the message equal to TAG closes the screen. Other completions
                // leave it open and do not hide loading here.
                if (msg == CompleteInfoViewModel.TAG) {
                    hideDialog()
                    finish()
                }
            }

            override fun onError(msg: String) {
                // The default error handling runs first, and only then is the loading dialog
                // hidden here.
                super.onError(msg)
                hideDialog()
            }

            // Same order for failures: default handling first, then the dialog is hidden.
            override fun onFailure(msg: String) {
                super.onFailure(msg)
                hideDialog()
            }
        })
    }

    private fun setupSubmitButton() {
        binding().sendButton.setOnClickWithTrigger {
            ToastUtils.hideKeyboard(this)

            // Null becomes empty.
            val password = viewModel.password.value ?: ""

            // An invalid password sends no request and shows the error on the single input field.
            if (PasswordChecker.instance().isValid(password)) {
                binding().emailEditText.setError(null)
                viewModel.changePassword()
            } else {
                // The message is resolved through App.app rather than the activity.
                binding().emailEditText.setError(App.app.getString(R.string.incorrect_password))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.layout_completeinfo)
        viewModel = ViewModelProvider(this).get(CompleteInfoViewModel::class.java)
        // The lifecycle owner lets the layout observe LiveData such as password.
        binding().setLifecycleOwner(this)
        binding().setViewModel(viewModel)
        setupToolbar()
        setupSubmitButton()
        observeViewModel()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }
}
