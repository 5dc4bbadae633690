/*
 * Shows one progress dialog per activity while a Resource.Callback reports loading, and hides it
 * when that callback reports success, error, failure or completion, with a toast of the message on
 * error and failure. The dialog is created on the first load and reused afterwards.
 */
package app.entry

import android.app.Dialog
import android.os.Bundle
import app.base.BaseActivity
import app.http.ToastUtils
import app.http.createProgressDialog
import app.data.Resource

open class LoadingDialogActivity : BaseActivity() {
    private var dialog: Dialog? = null
    fun hideDialog() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
    }

    /**
     * Creates the dialog only once. showDialog does nothing while the dialog is still null, so
     * onLoading calls this first.
     */
    fun ensureDialog() {
        if (dialog == null) {
            dialog = createProgressDialog(this)
        }
    }

    fun showDialog() {
        if (dialog?.isShowing == false) {
            dialog?.show()
        }
    }

    inner abstract class DialogCallback : Resource.Callback {
        override fun onLoading() {
            ensureDialog()
            showDialog()
        }

        override fun onSuccess(msg: String) {
            hideDialog()
        }

        override fun onError(msg: String) {
            hideDialog()
            ToastUtils.showToast(this@LoadingDialogActivity, msg, 0)
        }

        override fun onFailure(msg: String) {
            hideDialog()
            ToastUtils.showToast(this@LoadingDialogActivity, msg, 0)
        }

        override fun onComplete(msg: String) {
            hideDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    /**
     * Dismisses a dialog that is still visible as the activity goes away.
     */
    override fun onDestroy() {
        super.onDestroy()
        hideDialog()
    }
}
