/*
 * Prepares the payment screen. At construction it looks up the basic and premium goods in the
 * global notification data, builds one PaymentFragment from the basic price and good id, and fills
 * in the plan names, title and feature rows. onPayment sends the chosen good, months and channel
 * to the payments/pay endpoint from an IO coroutine. The result goes to the inherited resource
 * LiveData on the main thread: a success carrying the returned url, or a failure carrying the
 * server message.
 */
package app.viewmodel

import android.os.Handler
import androidx.fragment.app.Fragment
import com.arisuvpn.android.R
import com.github.shadowsocks.App
import com.github.shadowsocks.database.Global
import com.github.shadowsocks.model.Good
import com.github.shadowsocks.widget.ExplanRecycleView
import app.data.Resource
import app.entry.PaymentFragment
import app.http.MainThreadLiveData
import app.http.getAbsoluteUrlAsync
import app.http.logAndReturn
import app.http.postJson
import app.http.withLifecycleProgress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import reporting.Reporter

class PaymentsViewModel : BaseViewModel() {
    val planNames : ArrayList<String>
    val paymentsTitle: String
    /**
     * Only findGoods assigns this, during init. Outside code can read it but not change it.
     */
    var basicGoodId =""
        private set
    private var basicPrice=0;
    private var premiumGoodId=""
    private var premiumPrice=0;
    val fragments:ArrayList<Fragment>;
    val handler = Handler()


    private val basicFeatures : Array<ExplanRecycleView.ExplanItem>;
    private val premiumFeatures : Array<ExplanRecycleView.ExplanItem>;

    init {
        planNames = arrayListOf(App.app.getString(R.string.basic), App.app.getString(R.string.premium))
        paymentsTitle =  App.app.resources.getString(R.string.payments)
        // findGoods must run before fragments is built, because PaymentFragment receives the
        // basicPrice and basicGoodId values current at that moment. If fragments were built first,
        // it would get the initial price of 0.
        findGoods()
        fragments = arrayListOf<Fragment>(PaymentFragment(basicPrice,basicGoodId) )
        // Basic rows fill the first text of each item and premium rows the second. The arrays
        // differ in length: five basic rows against three premium rows.
        basicFeatures = arrayOf<ExplanRecycleView.ExplanItem>(
                ExplanRecycleView.ExplanItem(App.app.getString(R.string.pay_vister), ""),
                ExplanRecycleView.ExplanItem(App.app.getString(R.string.pay_speed), ""),
                ExplanRecycleView.ExplanItem(App.app.getString(R.string.pay_service), ""),
                ExplanRecycleView.ExplanItem(App.app.getString(R.string.pay_support), ""),
                ExplanRecycleView.ExplanItem(App.app.getString(R.string.pay_explanation), "")
        )
        premiumFeatures  = arrayOf<ExplanRecycleView.ExplanItem>(
                ExplanRecycleView.ExplanItem("", App.app.getString(R.string.i_yes)),
                ExplanRecycleView.ExplanItem("", App.app.getString(R.string.i_no)),
                ExplanRecycleView.ExplanItem("", App.app.getString(R.string.i_yes))
        )
    }

    private fun findGoods() {
        // Global.notification.value must be non-null when the view model is constructed, and a
        // matching good needs a non-null id. Otherwise the !! operators throw inside init.
        var foundGood : Good? = Global.notification.value!!.goods.find{ it.data.type== Good.TYPE_BASIC   }
        // If there is no basic good, the method returns here. The premium fields then keep their
        // initial values even when a premium good exists.
        foundGood ?: return
        basicPrice = foundGood.price
        basicGoodId= foundGood.id!!
        foundGood  = Global.notification.value!!.goods.find{ it.data.type== Good.TYPE_PREMIUM}
        foundGood ?: return
        premiumPrice = foundGood.price
        premiumGoodId = foundGood.id!!
    }

    fun onPayment(goodId:String, months:Int, channel:String){
        // A response without "url" is reported and posts nothing to resource.
        fun openUrl(ret: JSONObject,vm:PaymentsViewModel) {
            val url: String
            try {
                url = ret.getString("url")
            } catch (ex: Exception) {
                Reporter.reportError(ex)
                return
            }
            MainThreadLiveData.setValueOnMain(vm.resource, Resource.success(url))
        }
        val params=JSONObject()
        params.put("channel",channel)
        params.put("goodId",goodId)
        params.put("months",months)
        GlobalScope.launch(Dispatchers.IO) {
            // A null result from withLifecycleProgress ends the coroutine without posting anything
            // to resource.
            val ret = withLifecycleProgress(resource) {
                val url = getAbsoluteUrlAsync("payments/pay").await().logAndReturn("Url")
                postJson( url,params.logAndReturn("params"))
            } ?: return@launch
            // ok set to true takes priority. With ok false, a non-empty message becomes a failure.
            // If there is no message either, nothing is posted and resource keeps its previous
            // value.
            when {
                // openUrl runs on a newly started thread. For a response with ok true and a url,
                // it posts success with that url through setValueOnMain.
                ret.getBoolean("ok") -> Thread{ openUrl(ret,this@PaymentsViewModel)}.start()
                ret.optString("message") != "" -> MainThreadLiveData.setValueOnMain(resource, Resource.failure(ret.optString("message")))
            }
        }
    }
}
