/*
 * Walks a SortedList by position, so a for loop can run over it.
 */
package app.http

import androidx.recyclerview.widget.SortedList

/** Walks a [SortedList] from its first item to its last. */
class ListItemIterator<T>(private val list: SortedList<T>) : Iterator<T> {
    /**
     * Position of the next item to return.
     */
    private var index = 0

    override fun hasNext() = index < list.size()

    override fun next(): T = list.get(index++)
}
