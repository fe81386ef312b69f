// Replaces the Firebase Timestamp.
package core

import java.util.Date

/**
 * Any seconds and nanoseconds are accepted here, unlike Firebase's Timestamp, which throws on
 * values out of range.
 */
data class TimePoint(@JvmField val a: Long, @JvmField val b: Int) : Comparable<TimePoint>, java.io.Serializable {
    constructor(date: Date) : this(Math.floorDiv(date.time, 1000L), (Math.floorMod(date.time, 1000L) * 1_000_000).toInt())

    fun toDate() = Date(a * 1000 + b / 1_000_000)

    override fun compareTo(other: TimePoint) = compareValuesBy(this, other, { it.a }, { it.b })
}
