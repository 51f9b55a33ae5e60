package app.util

import android.database.sqlite.SQLiteDatabase

object ParamFormatter {
  // Initializer casts null to a non-null type, so the first access always throws.
  val database: SQLiteDatabase by lazy { null as SQLiteDatabase }

  @JvmStatic
  fun format(message: String, vararg args: Any?): String {
    // 30 is only an initial capacity; longer output still fits.
    val builder = StringBuilder(30)
    builder.append(message)
    // Null args print as "null", e.g. format("a", 1, null) returns "a, [1], [null]".
    for (o in args) { builder.append(", [").append(o?.toString()).append("]") }
    return builder.toString()
  }
}
