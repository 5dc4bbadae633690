package app.http

import androidx.recyclerview.widget.p_2

private class ListIterable<T>(private val list: p_2<T>) : Iterable<T> {

    override fun iterator(): Iterator<T> {
        return ListItemIterator(list)
    }

}
