// Replaces the Firestore immutable sorted map (a balanced tree of key/value nodes).
package o4

import app.holder.TaggedHolder
import java.util.AbstractMap
import java.util.TreeMap

abstract class ImmutableSortedMap : Iterable<Map.Entry<Any?, Any?>> {
    abstract fun l(key: Any?, value: Any?): ImmutableSortedMap
}

abstract class TreeNode

class EmptyNode private constructor() : TreeNode() {
    companion object {
        @JvmField val a = EmptyNode()
    }
}

open class ValueNode(@JvmField val a: Any?, @JvmField val b: Any?, left: TreeNode?, right: TreeNode?) : TreeNode() {
    @JvmField var c: TreeNode = left ?: EmptyNode.a
    @JvmField var d: TreeNode = right ?: EmptyNode.a

    fun q(left: TreeNode) {
        c = left
    }
}

class BlackNode(a: Any?, b: Any?, left: TreeNode?, right: TreeNode?) : ValueNode(a, b, left, right)

class RedNode(a: Any?, b: Any?, left: TreeNode?, right: TreeNode?) : ValueNode(a, b, left, right)

/** For n keys: b = floor(log2(n + 1)) levels, a = the bit mask of levels that take two nodes. */
class BuildBase(n: Int) {
    @JvmField val b = 31 - Integer.numberOfLeadingZeros(n + 1)
    @JvmField val a = (n + 1 - (1 shl b)).toLong()
}

class TreeSortedMap(@JvmField val a: TreeNode, @JvmField val b: Comparator<Any?>) : ImmutableSortedMap() {
    override fun iterator(): Iterator<Map.Entry<Any?, Any?>> {
        val out = ArrayList<Map.Entry<Any?, Any?>>()
        fun walk(n: TreeNode) {
            if (n !is ValueNode) return
            walk(n.c)
            out.add(AbstractMap.SimpleImmutableEntry(n.a, n.b))
            walk(n.d)
        }
        walk(a)
        return out.iterator()
    }

    /**
     * Firestore's red-black insert copies only the path to the key; this stub copies every entry
     * into a TreeMap and rebuilds the whole tree.
     */
    override fun l(key: Any?, value: Any?): ImmutableSortedMap {
        val m = TreeMap<Any?, Any?>(b)
        for ((k, v) in this) m[k] = v
        m[key] = value
        return TaggedHolder.buildSortedTree(ArrayList(m.keys), m, b)
    }
}
