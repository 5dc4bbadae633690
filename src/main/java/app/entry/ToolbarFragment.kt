/*
 * Finds a toolbar in the fragment's view and offers hooks that subclasses can override: a
 * back-button flag that defaults to false and a stats callback that does nothing.
 */
package app.entry

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.arisuvpn.android.R

open class ToolbarFragment : Fragment() {

    protected lateinit var toolbar: Toolbar

    open fun isToolbarBackEnabled(): Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subclass layouts need a view with the id toolbar, and reading toolbar before this line
        // runs throws.
        toolbar = view.findViewById(R.id.toolbar)
    }

    open fun onProfileStatsUpdated(
        profileId: String,
        upload: Long,
        download: Long,
        uploadTotal: Long,
        downloadTotal: Long
    ) {
    }
}
