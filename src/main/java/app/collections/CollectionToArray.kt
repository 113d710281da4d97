/*
 * Copies a collection into a typed array under the toArray(T[]) contract. The caller's array is
 * reused when it is large enough, with a null marking the slot after the last element. Otherwise a
 * new array of the same component type is made. The loop grows or trims the result if the
 * collection's size changes while it is being iterated.
 */
package app.collections

import java.util.Arrays

@JvmField
val EMPTY = arrayOfNulls<Any>(0)

fun <T> Collection<T>.collectionToArray(array: Array<T>): Array<T> {
    val size = this@collectionToArray.size
    if (size == 0) {
        if (array.size > 0) array[0] = null as T
        return array
    }
    val iterator = this@collectionToArray.iterator()
    // A nonzero size with an empty iterator is handled the same way as an empty collection.
    if (!iterator.hasNext()) {
        if (array.size > 0) array[0] = null as T
        return array
    }
    var dest: Array<T> = if (size <= array.size) {
        array
    } else {
        @Suppress("UNCHECKED_CAST")
        java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<T>
    }
    var i = 0
    while (true) {
        dest[i++] = iterator.next()
        if (i >= dest.size) {
            if (!iterator.hasNext()) return dest
            // grow by about half, capped just below the maximum array size
            var newSize = (i * 3 + 1).ushr(1)
            // When i*3+1 wraps past 32 bits, the halved value can be no larger than i, so the cap
            // is used instead.
            if (newSize <= i) {
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            dest = Arrays.copyOf(dest, newSize)
        } else if (!iterator.hasNext()) {
            if (dest === array) {
                // mark the end of the copied elements in the caller's array
                array[i] = null as T
                return array
            } else {
                return Arrays.copyOf(dest, i)
            }
        }
    }
}
