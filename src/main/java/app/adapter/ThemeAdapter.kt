package app.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import model.Theme
import com.nostra13.universalimageloader.core.ImageLoader
import com.teltator.kannadakeyboard.R

/**
 * Backs a list of theme tiles, one per Theme, drawing each theme's picture and showing an
 * overlay on the selected one.
 */
class ThemeAdapter(
    private val themesList: List<Theme>,
    private val mContext: Context
) : BaseAdapter() {

    private fun onThemeClick(v: View?) {
    }

    override fun getCount(): Int {
        return themesList.size
    }

    /**
     * No item object is exposed; callers must index themesList themselves.
     */
    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    @SuppressLint("WrongConstant")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Retrieve the theme corresponding to the position
        val theme = themesList[position]

        var convertView: View? = convertView

        // A null convertView means nothing can be recycled, so the layout is inflated and its
        // views are looked up once and cached in a holder tag.
        if (convertView == null) {
            convertView = View.inflate(
                this.mContext, R.layout.custom_list, null
            )
            // Create a new ThemeViewHolder
            val viewHolder = ThemeViewHolder()

            // Cache the user interface elements of the layout
            viewHolder.image = convertView!!.findViewById<View>(R.id.image) as ImageView
            viewHolder.overlay = convertView.findViewById<View>(R.id.overlay) as RelativeLayout
            viewHolder.selected = convertView.findViewById<View>(R.id.selected) as ImageView


            // Associate the ThemeViewHolder with the layout
            convertView.setTag(viewHolder)
            // The click listener is attached only when the view is first inflated, so a recycled
            // row keeps the one it already has.
            viewHolder.selected!!.setOnClickListener(View.OnClickListener { v -> onThemeClick(v) })
        }
        // Recall the ThemeViewHolder
        // with the layout containing the theme data to be displayed
        val viewHolder = convertView!!.getTag() as ThemeViewHolder

        // Update the user interface elements
        ImageLoader.getInstance().displayImage("drawable://" + theme.image, viewHolder.image!!)

        // INVISIBLE rather than GONE keeps the overlay's space, so tile size does not change with
        // selection.
        viewHolder.overlay!!
            .visibility = if (theme.selected) View.VISIBLE else View.INVISIBLE
        return convertView
    }

    // Caches the components of each item view so that recycled views
    // do not need to look them up again
    inner class ThemeViewHolder {
        var image: ImageView? = null
        var overlay: RelativeLayout? = null
        var selected: ImageView? = null
    }
}
