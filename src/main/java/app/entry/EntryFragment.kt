/*
 * Runs the main connect screen: it inflates the layout, restores and saves the proxy mode, starts
 * or stops the connection from the animated connect button, and offers a popup list of areas to
 * choose a server from. Global LiveData for notification, connection state and area info drive the
 * screen, and updateConnectionState paints the connection status and stores it in the activity's
 * view model as vpnMode. The connect button reads that vpnMode back to choose between connecting
 * and disconnecting. The view model's menuItems is rebuilt in step with the popup list so that a
 * clicked position maps to an area and protocol pair.
 */
package app.entry

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RadioGroup
import androidx.databinding.DataBindingUtil
import com.arisuvpn.android.R
import com.github.shadowsocks.App
import com.github.shadowsocks.MainActivity
import com.github.shadowsocks.PaymentsActivity
import com.github.shadowsocks.database.Global
import com.github.shadowsocks.database.Profile
import com.github.shadowsocks.database.ProfileManager
import com.github.shadowsocks.model.Notification
import com.github.shadowsocks.widget.IconedRecyclerView
import app.databinding.MainLayoutBinding
import app.http.ProtocolType
import app.http.ToastUtils
import app.http.selectArea
import app.http.setOnClickWithTrigger
import app.viewmodel.MainViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class EntryFragment : ToolbarFragment(), IconedRecyclerView.OnItemClickListener {
    /**
     * Created on the first showServerPopup call and reused for every later one.
     */
    private var popupWindow: PopupWindow? = null
    private var mainActivity: MainActivity? = null
    private lateinit var serverListView: IconedRecyclerView
    /**
     * Set in onCreateView and cleared in onDestroyView, so the binding!! calls here hold only
     * while the view exists.
     */
    private var binding: MainLayoutBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainActivity = activity as MainActivity
        mainActivity!!.toolbarHelper.setup(mainActivity!!, binding!!.toolbar.toolbar, true)
        binding!!.toolbar.toolbar.setPadding(
            0,
            ToastUtils.getStatusBarHeight(mainActivity!!),
            0,
            0
        )
        binding!!.serverWrap.setOnClickWithTrigger {
            showServerPopup()
        }
        binding!!.serverWrap.setSelected(true)
        binding!!.updateButton.setOnClickWithTrigger {
            startActivity(Intent(activity, PaymentsActivity::class.java))
        }
        // Sets the highlight from the layout's default check before the saved mode is restored
        // below.
        if (binding!!.autoRadio.isChecked)
            highlightBypassChina()
        else
            highlightGlobal()
        // The listener is registered before the saved mode is restored, so a setChecked that
        // changes the selection also runs onProxyModeChanged and writes the mode back through
        // setProxyMode.
        binding!!.modeGroup.setOnCheckedChangeListener { group, id ->
            onProxyModeChanged(group, id)
        }
        when (ToastUtils.getPreferences().getString("PROXY_MODE", "bypass-china")) {
            "bypass-china" -> binding!!.autoRadio.setChecked(true)
            "all" -> binding!!.globalRadio.setChecked(true)
        }
        binding!!.connectAnimation.setOnClickWithTrigger {
            // Any tap makes retries non-zero, which lets updateConnectionState paint the
            // not-connected state from then on.
            retries++
            // 2 is the connected state
            if (mainActivity?.viewModel?.vpnMode == 2) {
                mainActivity?.disconnect()
            } else {
                // A profile is chosen in this order: the current profile, then the first stored
                // profile if it uses ssProtocol, then a profile fetched for the first notified
                // area with proxyProtocol. If there are no areas, nothing connects.
                ProfileManager.delExpiredProfiles()
                player?.release()
                player = MediaPlayer.create(App.app, R.raw.connect_music)
                player?.setLooping(false)
                player?.start()
                if (App.app.currentProfile != null) {
                    mainActivity?.connect()
                } else {
                    val firstProfile = ProfileManager.getFirstProfile()
                    if (firstProfile != null && firstProfile.protocolType == ProtocolType.ssProtocol) {
                        App.app.switchProfile(firstProfile.id)
                        mainActivity?.connect()
                    } else {
                        Global.notification.value!!.areas.firstOrNull()?.let { area ->
                            GlobalScope.launch(Dispatchers.Main) {
                                val fetchedProfile = activity!!.selectArea(
                                    area,
                                    ProtocolType.proxyProtocol
                                )
                                fetchedProfile?.let {
                                    App.app.switchProfile(fetchedProfile.id)
                                    mainActivity?.connect()
                                }
                            }
                        }
                    }
                }
            }
        }
        // Repaints the status after 500 ms using the activity's own state; refreshStatus skips
        // this if the fragment is no longer added.
        MainViewModel.getHandler().postDelayed({
            refreshStatus()
        }, 500L)
        Global.notification.observe(viewLifecycleOwner) {
            onNotificationChanged(it)
        }
        Global.connectionState.observe(viewLifecycleOwner) {
            updateConnectionState(it, null)
        }
        Global.areaInfo.observe(viewLifecycleOwner) {
            onAreaInfoChanged(it)
        }
        // updateConnectionState does nothing until this flag is true.
        mainActivity?.viewModel?.loading = true
    }

    /**
     * Replaced on every connect tap; the previous player is released first.
     */
    var player: MediaPlayer? = null

    var retries = 0

    /**
     * Example: with no areas and no expiry, the area and mode rows are hidden and the loading bar
     * shows. With areas present or the account expired, the rows show and the bar hides.
     */
    private fun onNotificationChanged(it: Notification) {
        binding!!.serverWrap.isEnabled = it.areas.isNotEmpty()
        binding!!.autoRadio.isEnabled = it.areas.isNotEmpty()
        binding!!.globalRadio.isEnabled = it.areas.isNotEmpty()
        val endDate = App.app.getString(R.string.endDate)
        // Counts as expired when the formatted end time equals the endDate string and the user id
        // is non-empty. This reads the LiveData's current value instead of the parameter.
        val expired =
            TextUtils.equals(endDate, ToastUtils.formatExpireDate(App.app, Global.notification.value!!.self.end_time)) && !TextUtils.isEmpty(Global.notification.value!!.self.id)
        binding!!.areaWrap.visibility =
            if (it.areas.isEmpty() && !expired) View.GONE else View.VISIBLE
        binding!!.radioWrap.visibility =
            if (it
                    .areas
                    .isEmpty() && !expired
            ) View.GONE else View.VISIBLE
        binding!!.loadingBar.visibility =
            if (it
                    .areas
                    .isNotEmpty() || expired
            ) View.GONE else View.VISIBLE
    }

    /**
     * The map is not read. Any change repaints using the current connection state, which must
     * already be set or value!! throws.
     */
    private fun onAreaInfoChanged(areaInfoMap: HashMap<*, *>) {
        updateConnectionState(Global.connectionState.value!!, null)
    }

    private fun onProxyModeChanged(group: RadioGroup?, checkedId: Int) {
        // IDs other than the two radio buttons are ignored.
        when (checkedId) {
            R.id.radioAuto -> {
                highlightBypassChina()
                mainActivity?.viewModel?.setProxyMode("bypass-china")
            }

            R.id.radioGlobal -> {
                highlightGlobal()
                mainActivity?.viewModel?.setProxyMode("all")
            }
        }
    }

    private fun highlightBypassChina() {
        binding!!.autoRadio.setAlpha(1F)
        binding!!.globalRadio.setAlpha(0.5F)
    }

    private fun highlightGlobal() {
        binding!!.autoRadio.setAlpha(0.5F)
        binding!!.globalRadio.setAlpha(1F)
    }

    /**
     * With a null code, only the text changes and the previous flag stays. Otherwise the flag
     * comes from the argument, but the name comes from the current profile's area, or "NONE" when
     * there is no profile.
     */
    private fun updateAreaIcon(areaCode: String?, updateList: Boolean = false) {
        if (areaCode == null) {
            binding!!.serverText.setText(getResString(R.string.not_connected))
        } else {
            binding!!.nationalFlag.setImageResource(
                ToastUtils.getFlagResId(
                    activity!!,
                    areaCode
                )
            )
            val connectedProfile = App.app.currentProfile
            binding!!.serverText.setText(
                ToastUtils.formatAreaName(
                    connectedProfile?.areaCode ?: "NONE"
                )
            )
        }
    }

    private fun showServerPopup() {
        if (popupWindow == null) {
            val view: View = LayoutInflater.from(activity).inflate(
                R.layout.layout_entry_dropdown,
                null
            )
            popupWindow =
                PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        }
        // Measuring unconstrained gives the content's natural size before the popup is shown, so
        // the popup can be positioned with it.
        popupWindow!!.contentView.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        val popupWidth = popupWindow!!.contentView.measuredWidth
        val popupHeight = popupWindow!!.contentView.measuredHeight
        val location = IntArray(2)
        popupWindow?.setAnimationStyle(R.style.pop_animation)
        binding!!.serverWrap.getLocationOnScreen(location)
        // Show the popup centred horizontally just above the server selector
        popupWindow?.showAtLocation(
            binding!!.serverWrap,
            Gravity.NO_GRAVITY,
            location[0] + binding!!.serverWrap.width / 2 - popupWidth / 2,
            location[1] - popupHeight
        )
        // Filled after showing, so the list reflects the current profile each time the popup
        // opens.
        this.populateServerList()
        if (popupWindow!!.isShowing) {
            binding!!.iconDrop.setText(R.string.i_spinner_close)
        }
        popupWindow!!.setOnDismissListener { this.onPopupDismissed() }
    }

    private fun onPopupDismissed() {
        binding!!.iconDrop.setText(R.string.i_spinner_open)
    }

    /**
     * Switches immediately, but connects through a posted handler task, so the popup dismisses
     * before the connect runs.
     */
    private fun selectProfile(profile: Profile) {
        App.app.switchProfile(profile.id)
        MainViewModel.getHandler().post {
            refreshMainActivity()
        }
        popupWindow?.dismiss()
    }

    private fun refreshMainActivity() {
        mainActivity?.connect()
    }

    private fun populateServerList() {
        val itemList = arrayListOf<IconedRecyclerView.IconedItem>()
        // Cleared and refilled in the same order as itemList, so onItemClick can look up a
        // position directly.
        mainActivity?.viewModel?.menuItems?.clear()
        for (area in Global.notification.value!!.areas) {
            // The map holds a single entry, so each area adds at most one row.
            for (key in mapOf(ProtocolType.proxyProtocol to "A")) {
                // Areas containing '-' are not listed for the proxy protocol
                if (key.key == ProtocolType.proxyProtocol && area.contains("-")) continue
                val connectedProfile = App.app.currentProfile
                // A row is marked selected only when both the area and the protocol match the
                // current profile.
                val isSelected = connectedProfile?.areaCode == area
                        && App.app.currentProfile?.protocolType == key.key
                val flagResId = ToastUtils.getFlagResId(activity!!, area)
                val areaName = ToastUtils.formatAreaName(area)
                itemList.add(
                    IconedRecyclerView.IconedItem(
                        flagResId,
                        "",
                        areaName,
                        "",
                        isSelected,
                        "severList"
                    )
                )
                mainActivity?.viewModel?.menuItems?.add(Pair(area, key.key))
            }
        }
        serverListView = popupWindow!!.contentView.findViewById<IconedRecyclerView>(R.id.listtt)
        serverListView.setOnItemClickListener(this)
        serverListView.setDataSet(itemList.toTypedArray())
    }


    private fun refreshStatus() {
        if (isAdded) {
            val profile = App.app.currentProfile
            val name = if (profile != null) profile.name else getResString(R.string.not_connected)
            updateConnectionState(mainActivity!!.state, name)
        }
    }

    // States: 1 connecting, 2 connected, 3 stopping, anything else not connected
    private fun updateConnectionState(state: Int, msg: String?) {
        // When the flag is unset, state changes are dropped entirely, including the vpnMode update
        // below.
        if (mainActivity?.viewModel?.loading != true) return
        val connectedProfile = App.app.currentProfile
        when (state) {
            1 -> {
                binding!!.connectStatusText.setText(R.string.connecting)
            }

            2 -> {
                // Frames 32–64 play the connected animation and frames 18–32 below play the
                // disconnected one.
                binding!!.connectAnimation.setMinAndMaxFrame(32, 64)
                binding!!.connectAnimation.playAnimation()
                connectedProfile?.let {
                    binding!!.connectStatusText.setText(R.string.vpn_connected)
                    binding!!.connectText.setText(R.string.et_on)
                    updateAreaIcon(it.areaCode)
                }
            }

            3 -> {
                binding!!.connectStatusText.setText(R.string.stopping)
            }

            else -> {
                // Before the first tap, an idle state returns here, leaving vpnMode, proxyType and
                // the button's enabled flag unchanged.
                if (retries == 0) return
                binding!!.connectAnimation.setMinAndMaxFrame(18, 32)
                binding!!.connectAnimation.playAnimation()
                binding!!.connectStatusText.setText(R.string.not_connected)
                binding!!.connectText.setText(R.string.et_off)
                updateAreaIcon(connectedProfile?.areaCode, true)
            }
        }
        // The connect button's click handler reads this value to choose between connect and
        // disconnect.
        mainActivity?.viewModel?.vpnMode = state
        if (mainActivity?.viewModel?.vpnMode != 2)
            // Incremented on every stored state other than connected.
            mainActivity!!.viewModel.proxyType++

        binding!!.connectAnimation.setEnabled(mainActivity?.viewModel?.vpnMode == 2 || mainActivity?.viewModel?.vpnMode == 4)
    }


    fun getResString(resId: Int): String {
        return resources.getString(resId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Observers use viewLifecycleOwner, so they stop with the view, and clearing the binding
        // releases the old view hierarchy.
        this.binding = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val dataBinding = DataBindingUtil
            .inflate<MainLayoutBinding?>(
                inflater,
                R.layout.layout_entry,
                container,
                false
            )
        binding = dataBinding
        // Ties data-binding updates to the view's lifecycle rather than the fragment's.
        dataBinding!!.setLifecycleOwner(this.getViewLifecycleOwner())
        return dataBinding.rootLayout
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any successful result reconnects, whatever the request code.
        if (resultCode == Activity.RESULT_OK) MainViewModel.getHandler().post {
            refreshMainActivity()
        }
    }

    /**
     * Traffic statistics are ignored on this screen.
     */
    override fun onProfileStatsUpdated(
        profileId: String,
        txRate: Long,
        rxRate: Long,
        txTotal: Long,
        rxTotal: Long,
    ) {
    }

    override fun onItemClick(item: IconedRecyclerView.IconedItem, position: Int) {
        // Relies on menuItems still matching the list built by populateServerList. If the view
        // model is missing, code is null and nothing happens.
        val code = mainActivity?.viewModel?.menuItems?.get(position)
        GlobalScope.launch(Dispatchers.Main) {
            // Fetches a profile for the area and protocol on the main dispatcher. A null result
            // leaves the selection unchanged and the popup open.
            val fetchedProfile = code?.first?.let { activity!!.selectArea(it, code.second) }
            fetchedProfile?.let { selectProfile(it) }
        }
    }


}
