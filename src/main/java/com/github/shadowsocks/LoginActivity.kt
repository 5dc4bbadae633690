/*
 * Shows the login form, binds it to a LoginViewModel and sends the user to the home screen once
 * login succeeds. onCreate must run first, because it inflates the binding, creates the view model
 * and subscribes to its resource LiveData. The button handlers rely on that setup. The login
 * button starts the request in the view model, and the Resource it publishes is handled by a
 * DialogCallback whose success branch opens the TV or phone home screen. Other buttons open
 * signup, SMS login, password recovery or an external support page.
 */
package com.github.shadowsocks

import android.app.UiModeManager
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.arisuvpn.android.R
import com.github.shadowsocks.database.Global
import app.data.Resource
import app.databinding.LoginFormBinding
import app.entry.LoadingDialogActivity
import app.http.ToastUtils.applyPaddingRatio
import app.http.ToastUtils.newClearTaskIntent
import app.http.ToastUtils.hideKeyboard
import app.http.fetchNotification
import app.http.ToastUtils.getStatusBarHeight
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import app.viewmodel.LoginViewModel

class LoginActivity : LoadingDialogActivity() {

    /**
     * Nullable so onDestroy can drop the reference to the view tree, which is why every access
     * uses safe calls.
     */
    private var binding: LoginFormBinding? = null
    private lateinit var viewModel: LoginViewModel

    fun setupToolbar() {
        applyPaddingRatio(this,findViewById(R.id.content),0.25f)
        // Adds the status bar height as top padding so the toolbar content sits below the status
        // bar.
        binding?.toolbar?.toolbar?.setPadding(0, getStatusBarHeight(this), 0, 0)
        setSupportActionBar(binding?.toolbar?.toolbar)
        supportActionBar?.setTitle("")
        binding?.toolbar?.toolbar?.setNavigationOnClickListener { onNavigationClick(it) }
    }

    private fun onNavigationClick(view: View) {
        finish()
    }

    private fun observe(resource: Resource) {
        resource.handle(object : DialogCallback() {
            override fun onSuccess(msg: String) {
                navigateToHome()
            }
        })
    }

    fun navigateToHome() {
        // A television UI mode opens TvMainActivity and any other mode opens MainActivity. Both
        // intents come from newClearTaskIntent.
        val intent = if ((getSystemService(UI_MODE_SERVICE) as UiModeManager).currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) {
            newClearTaskIntent(this,TvMainActivity::class.java)

        } else {
            newClearTaskIntent(this,MainActivity::class.java)

        }
        startActivity(intent)

        // GlobalScope ties the notification fetch to neither this activity's lifecycle nor the
        // next one's.
        GlobalScope.launch {
            fetchNotification()
        }
    }

    fun cust_service(view: View) {
        // TextUtils.isEmpty treats null and "" alike, so either falls back to the built-in URL on
        // the next line.
        val customerServiceLink = Global.systemData.value?.settings?.customer_service_link
        val url = if (TextUtils.isEmpty(customerServiceLink)) "https://www.tidio.com/talk/TIDIO_PUBLIC_KEY" else customerServiceLink
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(intent)
    }

    fun findPwdBtn(view: View) {
        startActivity(Intent(this, FindPasswordActivity::class.java))
    }

    @Throws(JSONException::class)
    fun login(view: View) {
        hideKeyboard(this)
        // The result does not come back as a return value. It arrives later through the resource
        // observer registered in onCreate.
        viewModel.login()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.layout_login)
        viewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        binding?.setViewModel(viewModel)
        binding?.lifecycleOwner = this
       setupToolbar()
        // The observer is bound to this activity's lifecycle, so it only receives updates while
        // the activity is active.
        viewModel.resource.observe(this, { observe(it) })
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    fun sinupBtn(view: View) {
        startActivity(Intent(this, SignupActivity::class.java))
    }

   fun ver_sinup_btn(view: View) {
        startActivity(Intent(this, SmsLoginActivity::class.java))
    }
}
