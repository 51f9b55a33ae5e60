/*
 * Stores string values by key in the key_values table through Room: a read runs its query inside
 * CoroutinesRoom.execute, and both writes go through one helper that binds every argument as a
 * string.
 */
package app.persistence

import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import java.util.concurrent.Callable

class PersistentMapDaoImpl(private val database: RoomDatabase) : PersistentMapDao() {

    override suspend fun getValue(key: String): String? =
        CoroutinesRoom.execute(database, false, CancellationSignal(), Callable {
            database.query("SELECT value FROM key_values WHERE `key` = ?", arrayOf<Any>(key)).use {
                // Only the first matching row is read; when no row matches, the value is null.
                if (it.moveToFirst()) it.getString(0) else null
            }
        })

    override suspend fun remove(key: String) = write("DELETE FROM key_values WHERE `key` = ?", key)

    override suspend fun put(key: String, value: String) =
        write("INSERT OR REPLACE INTO key_values (`key`, value) VALUES (?, ?)", key, value)

    /**
     * The true flag runs each write in a transaction; the read above passes false and runs without
     * one.
     */
    private suspend fun write(sql: String, vararg args: String) = CoroutinesRoom.execute(database, true, Callable {
        database.compileStatement(sql).run {
            // SQLite bind slots start at 1, so argument i goes to slot i + 1.
            args.forEachIndexed { i, arg -> bindString(i + 1, arg) }
            executeUpdateDelete()
        }
        Unit
    })
}
