/*
 * Splits input lazily into the ranges that lie between successive matches found by the matcher,
 * ending with the range from the last match to the end of the input. Each iterator has its own
 * cursor, so the sequence can be walked more than once. The iterator works one item ahead: hasNext
 * and next call calculateNext when nextState is -1, and next then clears the item so the following
 * call searches again.
 */
package app.text

/**
 * Sequence of the ranges between the matches found by [matcher], which returns the
 * (index, length) of the next match at or after a start index, or null when there is none.
 */
internal class MatchSequence(
    private val input: CharSequence,
    private val startIndex: Int,
    private val limit: Int,
    private val matcher: (CharSequence, Int) -> Pair<Int, Int>?,
) : Sequence<IntRange> {
    override fun iterator(): Iterator<IntRange> =
        object : Iterator<IntRange> {
            // -1 means not yet computed, 0 means exhausted, and 1 means nextItem holds a range.
            var nextState: Int = -1
            var nextItem: IntRange? = null
            // Clamped into the input; the value -1 later marks that the final range has already
            // been produced.
            var currentStartIndex: Int = startIndex.coerceIn(0, input.length)

            var positionOfPreviousMatch: Int = currentStartIndex
            var foundMatches: Int = 0

            fun calculateNext() {
                var sIndex = currentStartIndex

                when {
                    sIndex < 0 -> {
                        nextState = 0
                        nextItem = null
                        return
                    }

                    (limit > 0 && ++foundMatches >= limit) or (sIndex > input.length) -> {
                        nextItem = IntRange(positionOfPreviousMatch, input.lastIndex)
                        sIndex = -1
                    }

                    else -> {
                        matcher(input, sIndex)?.let { match ->
                            val (index, length) = match
                            nextItem = positionOfPreviousMatch..<index
                            positionOfPreviousMatch = index + length
                            // An empty match would be found again at the same index forever, so
                            // the search moves one past it while the next range still starts at
                            // the match.
                            sIndex = positionOfPreviousMatch + if (length == 0) 1 else 0
                        } ?: run {
                            nextItem = IntRange(positionOfPreviousMatch, input.lastIndex)
                            sIndex = -1
                        }
                    }
                }
                currentStartIndex = sIndex
                nextState = 1
            }

            override fun next(): IntRange {
                if (nextState == -1) calculateNext()
                if (nextState == 0) {
                    throw NoSuchElementException()
                }
                val result = nextItem as IntRange
                nextItem = null
                nextState = -1
                return result
            }

            override fun hasNext(): Boolean {
                if (nextState == -1) calculateNext()
                return nextState == 1
            }
        }
}
