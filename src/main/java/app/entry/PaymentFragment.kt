/*
 * Shows a two-column grid of payment cards for one good, with one card per discount entry whose
 * duration is 1, 3, 6 or 12 months, priced from the good's base price. Discount entries arrive
 * from Global.notification, and each emission replaces the adapter. Tapping a card stores its
 * month count in selectedMonths and under this goodId in the shared PaymentsActivity.monthsByGood
 * map. It also sets PaymentsActivity.lastGoodId and rebinds every card, so only the matching card
 * is highlighted. The binding exists only between onCreateView and onDestroyView.
 */
package app.entry

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.PaymentBinding
import com.arisuvpn.android.R
import com.github.shadowsocks.PaymentsActivity
import com.github.shadowsocks.database.Global
import com.github.shadowsocks.model.Notification

class PaymentFragment() : Fragment() {
    // Kept in the arguments, so a fragment the system re-creates (rotation, process death) gets them back.
    constructor(price: Int, goodId: String) : this() {
        arguments = Bundle().apply { putInt("price", price); putString("goodId", goodId) }
    }
    /**
     * Read from the arguments on each access. requireArguments throws if the no-argument
     * constructor was used and no arguments were set.
     */
    private val price get() = requireArguments().getInt("price")
    private val goodId get() = requireArguments().getString("goodId")!!
    private var binding: PaymentBinding? = null
    /**
     * Starts at 3 months, written to PaymentsActivity.monthsByGood in onViewCreated so a value
     * exists before any card is clicked.
     */
    private var selectedMonths = 3

    /**
     * Each entry is read as [months, percent]. Entries whose first value is not one of the four
     * listed durations are dropped, which also ensures that every card bound later has a month
     * label. Nothing is shown once the view is gone.
     */
    private fun loadDiscounts(value: Notification) {
        val discounts = ArrayList<ArrayList<Double>>()
        val validDurations = arrayOf(1.0, 3.0, 6.0, 12.0)

        value.discounts.forEach {
            if (validDurations.contains(it[0])) {
                discounts.add(it)
            }
        }

        binding?.let {
            it.paymentRecyclerView.adapter = DiscountAdapter(discounts)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        PaymentsActivity.monthsByGood[goodId] = selectedMonths

        binding?.let { binding ->
            val layoutManager = GridLayoutManager(activity!!, 2).apply {
                orientation = LinearLayoutManager.VERTICAL
            }

            binding.paymentRecyclerView.layoutManager = layoutManager
        }

        // Tied to the view lifecycle, so emissions stop after onDestroyView and start again with a
        // fresh view.
        Global.notification.observe(viewLifecycleOwner) {
            loadDiscounts(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return DataBindingUtil.inflate<PaymentBinding>(
            inflater,
            R.layout.layout_payments_pay,
            container,
            false
        ).apply {
            // Kept for onViewCreated and loadDiscounts, which run after this returns.
            binding = this
            lifecycleOwner = viewLifecycleOwner
        }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment holds no views after they are destroyed; loadDiscounts then
        // skips its update.
        binding = null
    }

    inner class DiscountAdapter(
        private val discounts: List<ArrayList<Double>>
    ) :
        RecyclerView.Adapter<DiscountAdapter.CardViewHolder>() {

        inner class CardViewHolder(val cardView: ViewGroup) :
            RecyclerView.ViewHolder(cardView)

        /**
         * The view argument is not used. notifyDataSetChanged rebinds every card because both the
         * newly selected card and the previously selected card change their background and text
         * size.
         */
        private fun onCardClick(duration: Int, view: View) {
            selectedMonths = duration
            PaymentsActivity.apply {
                lastGoodId = goodId
                monthsByGood[goodId] = duration
            }
            notifyDataSetChanged()
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
            holder.cardView.apply {
                val card = findViewById<RelativeLayout>(R.id.PaymentCardItem)
                val cardName = findViewById<TextView>(R.id.PaymentCardName)
                val cardPrice = findViewById<TextView>(R.id.PricePerMonth)
                val recommended = findViewById<ImageView>(R.id.PaymentRecommeded)

                val monthLabels = hashMapOf(
                    1.0 to getString(R.string.one_month),
                    3.0 to getString(R.string.three_month),
                    6.0 to getString(R.string.six_month),
                    12.0 to getString(R.string.twelve_month),
                )

                // Only the second card keeps the recommended badge
                if (position != 1)
                    recommended.visibility = View.GONE
                else
                    recommended.visibility = View.VISIBLE

                // Calculate prices
                val months = discounts[position][0].toInt()
                // Example: a price of 3000 with the entry [3.0, 80.0] gives a discountedPrice of
                // 2400.0 and a monthlyPrice of 7200.0. These show as ￥72.0 on the PricePerMonth
                // view and as 24.0 per month on TotalPrice.
                val discountedPrice = price * discounts[position][1] / 100
                val monthlyPrice = months * discountedPrice

                // Update UI
                cardName.text = monthLabels[discounts[position][0]].toString()

                cardPrice.run {
                    text = "￥${monthlyPrice / 100}"

                    this@apply.findViewById<TextView>(R.id.TotalPrice).text =
                        "${discountedPrice / 100}￥/${getString(R.string.month)}"

                    // Compares the whole-month value with selectedMonths, so the card for the
                    // current choice gets the checked background and the larger text.
                    card.setBackgroundResource(
                        if (months == selectedMonths) R.drawable.pay_checked else R.drawable.personal_bg
                    )

                    textSize = if (months == selectedMonths) 18f else 15f
                }

                // Captures this position's month count, and each rebind attaches a new listener
                // with the current value.
                card.setOnClickListener { view ->
                    onCardClick(months, view)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
            val inflater = LayoutInflater.from(parent.context)

            val view = inflater.inflate(
                R.layout.layout_payments_box,
                parent,
                false
            ) as ViewGroup

            return CardViewHolder(view)
        }

        override fun getItemCount(): Int = discounts.size
    }
}
