/*
 * Shows a list or a three-column grid of rows, each with an optional image icon, an icon-font
 * glyph, a main text, a subtext and a sub-icon that appears only on selected rows. Styling comes
 * from XML attributes read once in init, or from setters, and is stored on the outer view, where
 * the inner adapter reads it on each bind. Callers replace the data array with setDataSet, or
 * change items in place and call notifyDataChanged. Row clicks go to a replaceable listener, which
 * is a no-op by default.
 */
package com.github.shadowsocks.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arisuvpn.android.R

class IconedRecyclerView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    class IconedItem (val icon: Int?, val iconfont: String, val mainText: String,
                      var subText: String, var selected: Boolean, val recyclerName: String)
    val recyclerView: RecyclerView
    private val adapter: IconedAdapter
    private var itemTextSize: Float
    private var listPadding: Float
    private var itemBackground: Int?
    private var textColor: Int?
    private var subIconResource: Int?
    private var selectable: Boolean
    private var tintEnabled: Boolean

    private val layoutManager: RecyclerView.LayoutManager
    private val items = arrayOf<IconedItem>()

    interface OnItemClickListener {
        fun onItemClick(item: IconedItem, position: Int)
    }

    class DefaultOnItemClickListener : OnItemClickListener {
        override fun onItemClick(item: IconedItem, position: Int) {}
    }

    /**
     * Starting with a no-op listener lets the click handler call it without a null check.
     */
    private var onItemClickListener: OnItemClickListener = DefaultOnItemClickListener()

    init {
        View.inflate(context, R.layout.layout_iconed_recycler_view, this)
        recyclerView = findViewById(R.id.recyclerView)

        // set attrs
        itemTextSize = 0f
        listPadding = 0f
        textColor = 0
        itemBackground = 0
        subIconResource = 0
        // This is a local value read only when choosing the layout manager below, so the layout
        // cannot change after construction.
        var enableGrid = false
        selectable = false
        tintEnabled = true
        if (attrs != null) {
            val a = context.theme.obtainStyledAttributes(attrs, R.styleable.IconedRecyclerView, 0, 0)
            try {
                // A resource id or dimension of 0 means unset, and tinting stays on unless it is
                // turned off.
                subIconResource = a.getResourceId(R.styleable.IconedRecyclerView_iconedSubIcon, 0)
                selectable = a.getBoolean(R.styleable.IconedRecyclerView_iconedSelectable, false)
                itemTextSize = a.getDimension(R.styleable.IconedRecyclerView_iconedTextSize, 0f)
                textColor = a.getResourceId(R.styleable.IconedRecyclerView_iconedTextColor, 0)
                itemBackground = a.getResourceId(R.styleable.IconedRecyclerView_iconedItemBackground, 0)
                enableGrid = a.getBoolean(R.styleable.IconedRecyclerView_iconedGrid, false)
                tintEnabled = a.getBoolean(R.styleable.IconedRecyclerView_iconedTintEnabled, true)
            } finally {
                a.recycle()
            }
        }

        // layout manager
        layoutManager = if (enableGrid) {
            // Three columns in grid mode, with items filling each row from left to right.
            GridLayoutManager(context, 3)
        } else {
            LinearLayoutManager(context)
        }
        recyclerView.layoutManager = layoutManager

        // set adapter & items
        adapter = IconedAdapter(items)
        recyclerView.adapter = adapter
    }

    fun notifyDataChanged() {
        adapter.notifyDataSetChanged()
    }

    fun setDataSet(dataSet: Array<IconedItem>) {
        adapter.updateDataSet(dataSet)
    }

    fun setListPadding(padding: Float) {
        listPadding = padding
    }

    fun setListTextSize(textSize: Float) {
        itemTextSize = textSize
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    inner class IconedAdapter(private var dataSet: Array<IconedItem>) :
            RecyclerView.Adapter<IconedAdapter.IconedViewHolder>() {

        inner class IconedViewHolder(val container: ViewGroup) : RecyclerView.ViewHolder(container)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconedViewHolder {
            val container = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_iconed_recycler_item, parent, false) as ViewGroup

            return IconedViewHolder(container)
        }

        override fun onBindViewHolder(holder: IconedViewHolder, position: Int) {
            val container = holder.container
            val data = dataSet[position]

            // Setup container basic valuable
            itemBackground.apply {
                if (this == null || this != 0)
                    // itemBackground is a drawable resource id, and it is applied only when it is
                    // not 0.
                    container.background = context.resources.getDrawable(itemBackground!!)
            }
            // The same padding goes on all four sides, and toInt truncates the value, so 12.7
            // becomes 12 px.
            if (listPadding != 0f) container.setPadding(listPadding.toInt(),
                    listPadding.toInt(), listPadding.toInt(), listPadding.toInt())

            // Setup views
            val iconView: ImageView = container.findViewById(R.id.icon)
            val iconFontView: TextView = container.findViewById(R.id.iconfont)
            val mainTextView: TextView = container.findViewById(R.id.mainText)
            val subTextView: TextView = container.findViewById(R.id.subText)

            // The size is in pixels and is applied to the main text and the subtext alike.
            if (itemTextSize != 0f) {
                mainTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize)
                subTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize)
            }
            if (textColor != null) {
                textColor.apply {
                    if (this == null || this != 0) {
                        // The colour is resolved once and shared by both text views.
                        context.resources.getColor(textColor!!).also {
                            mainTextView.setTextColor(it)
                            subTextView.setTextColor(it)
                        }
                    }
                }
            }

            val subIcon: ImageView = container.findViewById(R.id.subIcon)

            // Setup Main Icon
            data.icon?.apply {
                iconView.setImageResource(this)
                iconView.visibility = View.VISIBLE
            } ?: run {
                iconView.visibility = View.GONE
                iconView.visibility = View.INVISIBLE
            }

            // Set texts
            iconFontView.text = data.iconfont
            mainTextView.text = data.mainText
            subTextView.text = data.subText

            // Setup Sub Icon
            if (subIconResource != null) {
                subIconResource.apply {
                    if (this == null || this != 0)
                        // The same sub-icon resource is used for every row, and visibility alone
                        // separates selected rows from the others.
                        subIcon.setImageResource(subIconResource!!)
                }
            }

            if (data.selected) {
                // The activated state lets state-list drawables on the row show the selection.
                container.isActivated = true
                subIcon.visibility = View.VISIBLE
            } else {
                container.isActivated = false
                // INVISIBLE keeps the sub-icon's space, so the text stays in the same place
                // whether a row is selected or not.
                subIcon.visibility = View.INVISIBLE
            }

            // imageTintList exists only from API 21, so the check guards the call on older
            // versions.
            if (Build.VERSION.SDK_INT >= 21 && !tintEnabled) subIcon.imageTintList = null

            // Rows whose recyclerName is "stop" are marked as not clickable and get no listener in
            // this bind.
            if (data.recyclerName == "stop") container.isClickable = false
            else container.setOnClickListener {
                // The position is the one captured when the row was bound.
                onItemClickListener.onItemClick(data, position)
            }
        }

        override fun getItemCount(): Int {
            return dataSet.size
        }

        fun updateDataSet(items: Array<IconedItem>) {
            dataSet = items
            // The adapter keeps the caller's array rather than a copy, so later changes to its
            // items show after notifyDataChanged.
            notifyDataSetChanged()
        }
    }
}
