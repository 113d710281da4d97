package app.collections

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class CollectionToArrayTest {
    @Test
    fun aBigEnoughArrayIsFilledAndEndsInNullElseOneOfItsTypeIsMade() {
        val spare = arrayOf<String?>("x", "x", "x", "x")
        assertSame(spare, listOf("a", "b").collectionToArray(spare))
        assertArrayEquals(arrayOf("a", "b", null, "x"), spare)

        val made = listOf("a", "b", "c").collectionToArray(arrayOfNulls<String>(1))
        assertEquals(String::class.java, made.javaClass.componentType)
        assertArrayEquals(arrayOf("a", "b", "c"), made)

        val empty = arrayOf<String?>("x")
        emptyList<String?>().collectionToArray(empty)
        assertNull(empty[0])
    }
}
