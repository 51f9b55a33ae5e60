/*
 * Abstract string key-value store with helpers that read stored values as Int and keep a per-year
 * trip counter under a key built from the year.
 */
package app.persistence

import gps.speedometer.infrastructure.room.DatabaseConverters

abstract class PersistentMapDao {

    abstract suspend fun getValue(key: String): String?

    abstract suspend fun remove(key: String)

    abstract suspend fun put(key: String, value: String)

    /**
     * The first call for a year stores and returns 1; later calls increment the stored count, so a
     * stored 4 becomes 5.
     */
    suspend fun getNextTripNumberInYear(year: Int): Int {
        val key = DatabaseConverters.concatenate("TRIP_COUNT_", year)
        val current = getIntValue(key)
        return if (current == null) {
            put(key, "1")
            1
        } else {
            put(key, (current + 1).toString())
            current + 1
        }
    }

    suspend fun getIntValue(key: String): Int? {
        return getValue(key)?.toInt()
    }

}
