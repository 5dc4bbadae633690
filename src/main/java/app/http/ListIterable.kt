/*
 * Adapts a SortedList into a Kotlin Iterable so it works in for loops.
 */
package app.http

import androidx.recyclerview.widget.SortedList

private class ListIterable<T>(private val list: SortedList<T>) : Iterable<T> {

    override fun iterator(): Iterator<T> {
        return ListItemIterator(list)
    }

}
