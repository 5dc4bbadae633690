/*
 * Shows a one-column list of rows, each pairing an icon-font glyph with a main text. The size and
 * colour for the main text come from XML attributes or setters, are stored on the outer view, and
 * are read by the inner adapter each time a row is bound. Callers swap the whole array through
 * setDataSet, which refreshes every row.
 */
package com.github.shadowsocks.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arisuvpn.android.R

class ExplanRecycleView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    class ExplanItem (val mainText: String, val iconText: String)

    val recyclerView: RecyclerView
    private val adapter: ExplanAdapter
    private var listTextSize: Float
    private var textColor: Int?

    private val layoutManager: RecyclerView.LayoutManager
    /**
     * The list starts empty, so nothing shows until setDataSet is called.
     */
    private val items = arrayOf<ExplanItem>()

    init {
        View.inflate(context, R.layout.layout_iconed_recycler_view, this)
        recyclerView = findViewById(R.id.recyclerView)

        /* gets listTextSize & textColor from xml */
        listTextSize = 0f
        // A colour resource id of 0 counts as unset, and rows then keep the colour from the item
        // layout.
        textColor = 0
        if (attrs != null) {
            val a = context.theme.obtainStyledAttributes(attrs, R.styleable.ExplanRecycleView, 0, 0)
            try {
                // A result of 0 means the attribute is unset, and the item layout's own value stays.
                listTextSize = a.getDimension(R.styleable.ExplanRecycleView_explanTextSize, 0f)
                textColor = a.getResourceId(R.styleable.ExplanRecycleView_explanTextColor, 0)
            } finally {
                a.recycle()
            }
        }

        /* layout manager */
        layoutManager = GridLayoutManager(context, 1)
        // A grid with a span count of 1 lays the rows out as a single vertical column.
        recyclerView.layoutManager = layoutManager

        /* set adapter & items */
        adapter = ExplanAdapter(items)
        recyclerView.adapter = adapter
    }

    fun setDataSet(dataSet: Array<ExplanItem>) {
        adapter.updateDataSet(dataSet)
    }

    fun setListTextSize(textSize: Float) {
        // The value is only stored. It is read in onBindViewHolder, so it affects only rows bound
        // after this call.
        listTextSize = textSize
    }

    inner class ExplanAdapter(private var dataSet: Array<ExplanItem>, ) :
            RecyclerView.Adapter<ExplanAdapter.ExplanViewHolder>() {

        inner class ExplanViewHolder(val container: ViewGroup) : RecyclerView.ViewHolder(container)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExplanViewHolder {
            val container = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_explan_item, parent, false) as ViewGroup

            return ExplanViewHolder(container)
        }

        override fun onBindViewHolder(holder: ExplanViewHolder, position: Int) {
            val container = holder.container
            val data = dataSet[position]

            /* Setup views */
            val mainTextView: TextView = container.findViewById(R.id.mainText)
            val iconTextView: TextView = container.findViewById(R.id.iconText)

            iconTextView.text = data.iconText
            mainTextView.text = data.mainText

            // getDimension has already converted the attribute to pixels, so the size is applied
            // in px to avoid scaling it a second time.
            if (listTextSize != 0f) mainTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, listTextSize)
            if (textColor != null) {
                textColor.apply {
                    if (this == null || this != 0)
                        // textColor holds a colour resource id, which is resolved to a colour
                        // value on every bind.
                        mainTextView.setTextColor(context.resources.getColor(textColor!!))
                }
            }
        }

        override fun getItemCount(): Int {
            return dataSet.size
        }

        fun updateDataSet(items: Array<ExplanItem>) {
            dataSet = items
            // The adapter keeps the caller's array reference rather than a copy, and every row is
            // rebound.
            notifyDataSetChanged()
        }
    }
}
