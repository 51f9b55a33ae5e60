/*
 * Builds a string from a message followed by each argument as ", [value]".
 */
package app.util

object ParamFormatter {
  @JvmStatic
  fun format(message: String, vararg args: Any?): String {
    val builder = StringBuilder(30)
    builder.append(message)
    // A null argument prints as null, so format("x", 1, null) gives "x, [1], [null]".
    for (o in args) { builder.append(", [").append(o?.toString()).append("]") }
    return builder.toString()
  }
}
