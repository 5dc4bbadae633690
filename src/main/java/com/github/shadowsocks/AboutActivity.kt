/*
 * Shows a list of items from AboutViewModel in a recycler view and closes with a result when the
 * first or second row is tapped. onCreate inflates the bound layout, attaches the view model, sets
 * up the toolbar, registers this activity as the row click listener and then hands the view
 * model's items to the list. The binding is nullable, so every access goes through safe calls and
 * is skipped once onDestroy has cleared it.
 */
package com.github.shadowsocks

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.databinding.AboutBinding
import app.entry.LoadingDialogActivity
import app.http.ToastUtils
import app.viewmodel.AboutViewModel
import com.arisuvpn.android.R
import com.github.shadowsocks.widget.IconedRecyclerView

class AboutActivity : LoadingDialogActivity(), IconedRecyclerView.OnItemClickListener {
    private var binding: AboutBinding? = null
    private lateinit var viewModel: AboutViewModel

    private fun setupToolbar() {
        val toolbar: Toolbar? = binding?.toolbarBinding?.toolbar
        toolbar?.setPadding(0, ToastUtils.getStatusBarHeight(this), 0, 0)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle("")
        supportActionBar?.setHomeAsUpIndicator(R.drawable.menu_back_arrow)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Puts the string under the "request" extra with RESULT_OK and closes, so a caller that
     * started this screen for a result can read which page was chosen.
     */
    fun finishWithResult(web: String) {
        val intent: Intent = Intent()
        intent.putExtra("request", web)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.layout_about)
        viewModel = ViewModelProvider(this).get<AboutViewModel>(AboutViewModel::class.java)
        binding?.setViewModel(viewModel)
        setupToolbar()

        // The listener is registered before the data set is supplied, so rows are clickable as
        // soon as they appear.
        binding?.recyclerView?.setOnItemClickListener(this)

        binding?.recyclerView?.setDataSet(viewModel.getItems())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the binding drops view references after destruction; later binding?. calls
        // simply do nothing.
        binding = null
    }

    override fun onItemClick(item: IconedRecyclerView.IconedItem, position: Int) {
        // Position 0 returns "agreement" and position 1 returns "license"; any other position
        // falls through, and the screen stays open.
        when (position) {
            0 -> {
                finishWithResult("agreement")
            }
            1 -> {
                finishWithResult("license")
            }
        }
    }
}
