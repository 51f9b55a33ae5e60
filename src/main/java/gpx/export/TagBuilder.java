/*
 * Starts a StringBuilder with brace, tag and content for callers to extend.
 */
package gpx.export;

public final class TagBuilder {

    public static StringBuilder build(char openingBrace, String tag, String content) {
        return new StringBuilder().append(openingBrace).append(tag).append(content);
    }

}
