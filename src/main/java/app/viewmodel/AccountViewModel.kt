/*
 * Builds the labels and row data for an account screen from one read of the current user in
 * Global.notification, taken when the view model is constructed. The init block gets resource
 * strings through App.app and works out the package name and the formatted expiry date. It then
 * packs these into fixed arrays of IconedRecyclerView.IconedItem for the email, account and
 * download sections. The values are snapshots, so later changes to the notification user are not
 * shown unless a new instance is created.
 */
package app.viewmodel

import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import app.http.ToastUtils
import com.arisuvpn.android.R
import com.github.shadowsocks.App
import com.github.shadowsocks.database.Global
import com.github.shadowsocks.model.Good
import com.github.shadowsocks.model.User
import com.github.shadowsocks.widget.IconedRecyclerView

class AccountViewModel : BaseViewModel() {
    var title = MutableLiveData<String>()
    var alert = MutableLiveData<String>()
    var sendLabel = MutableLiveData<String>()

    private val user: User?
    private var basicTitle: String
    private var premiumTitle: String
    private var goodType: Int?
    private var endTime: String
    private var packageName: String
    var accountLabel: String = ""
    private var shortId: String?
    private var email: String?
    private val emailItems: Array<IconedRecyclerView.IconedItem>
    val accountItems: Array<IconedRecyclerView.IconedItem>
    val downloadItems: Array<IconedRecyclerView.IconedItem>

    var timer: CountDownTimer? = null
    init {
        val application = App.app
        user = Global.notification.value?.self
        basicTitle = application.getString(R.string.goods_title_basic)
        premiumTitle = application.getString(R.string.goods_title_premium)
        // goodType stays null when there is no user, no settings or no good_type, and the package
        // name below turns that null into the choose-package prompt.
        goodType = user?.settings?.good_type
        endTime = ToastUtils.formatExpireDate(application, user?.end_time!!)
        // A null good type shows the choose-package text, Good.TYPE_PREMIUM shows the premium
        // title, and any other value, including an unknown type, falls back to the basic title.
        packageName = goodType?.let { if (it == Good.TYPE_PREMIUM) premiumTitle else basicTitle } ?: application.getString(R.string.choose_package)
        shortId = user?.short_id
        // Falls back to the generic email resource text when the user or its email is missing, so
        // the email row is never given a null value.
        email = user?.email ?: application.getString(R.string.name_email)
        accountLabel = application.getString(R.string.account)
        sendLabel.value = application.getString(R.string.send)
        emailItems = arrayOf(
            IconedRecyclerView.IconedItem(
                null,
                application.getString(R.string.i_eamil),
                application.getString(R.string.email),
                email.toString(),
                false
                , "stop"
            )
        )
        // The rows are, in order: the package (tagged main), the expiry date (tagged stop), and
        // change password with an empty value (tagged main). In these arrays, only the rows tagged
        // main or download carry true.
        accountItems = arrayOf(
            IconedRecyclerView.IconedItem(
                null,
                application.getString(R.string.i_tc),
                application.getString(R.string.buy_service),
                packageName,
                true
                , "main"
            ),
            IconedRecyclerView.IconedItem(
                null,
                application.getString(R.string.i_time),
                application.getString(R.string.endtime),
                endTime,
                false
                , "stop"
            ),
            IconedRecyclerView.IconedItem(
                null,
                application.getString(R.string.i_send_pwd),
                application.getString(R.string.change_password),
                "",
                true
                , "main"
            )
        )
        downloadItems = arrayOf(
            IconedRecyclerView.IconedItem(
                null,
                application.getString(R.string.i_download),
                application.getString(R.string.download),
                "",
                true
                , "download"
            )
        )
    }


}
