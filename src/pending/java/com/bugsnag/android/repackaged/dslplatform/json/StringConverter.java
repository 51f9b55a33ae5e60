package com.bugsnag.android.repackaged.dslplatform.json;

public abstract class StringConverter {

	/**
	 * Like READER_BUILDER and READER_BUFFER below, this yields null when reader.wasNull() is true, so
	 * callers must handle a null result.
	 */
	public static final JsonReader.ReadObject< String > READER = new JsonReader.ReadObject< String >() {
		@Override
		public String read( JsonReader reader )
				throws ParsingException
		{
			// wasNull is checked first, so a JSON null never reaches readString.
			if (reader.wasNull()) {
				return null;
			}
			return reader.readString();
		}
	};

	public static final JsonWriter.WriteObject< String > WRITER = new JsonWriter.WriteObject< String >() {};

	public static final JsonWriter.WriteObject< CharSequence > WRITER_CHARS = new JsonWriter.WriteObject< CharSequence >() {};

	public static final JsonReader.ReadObject< StringBuilder > READER_BUILDER = new JsonReader.ReadObject< StringBuilder >() {
		@Override
		public StringBuilder read( JsonReader reader )
				throws ParsingException
		{
			if (reader.wasNull()) {
				return null;
			}

			StringBuilder result = new StringBuilder();
			// reader.chars may be longer than the string, so only the returned length counts.
			int                 len = reader.parseString();
			// Copies only the first len chars of reader.chars, and each call returns a newly created
			// builder.
			result.append( reader.chars, 0, len );
			return result;
		}
	};

	public static final JsonReader.ReadObject< StringBuffer > READER_BUFFER = new JsonReader.ReadObject< StringBuffer >() {
		@Override
		public StringBuffer read( JsonReader reader )
				throws ParsingException
		{
			if (reader.wasNull()) {
				return null;
			}

			// Same as READER_BUILDER, but the result is a synchronized StringBuffer.
			StringBuffer result = new StringBuffer();
			int                len = reader.parseString();
			result.append( reader.chars, 0, len );
			return result;
		}
	};

}
