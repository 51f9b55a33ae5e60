package com.bugsnag.android.repackaged.dslplatform.json;

import java.util.UUID;

public abstract class UUIDConverter {

	public static final JsonReader.ReadObject< UUID > READER =
			new JsonReader.ReadObject< UUID >() {
				@Override
				public UUID read( JsonReader reader )
						throws ParsingException
				{
					// A true reader.wasNull() yields null; otherwise the text in buff is parsed as a
					// UUID.
					if (!reader.wasNull()) {
						final char[] buff = reader.readSimpleQuote();
						// length of the text including the closing quote
						final int    len  = reader.getCurrentIndex() - reader.getTokenStart();

						//
						// Check if we have a form without dashes
						//

						if (len == 33) {
							// This is 32 hex digits plus the closing quote. Each digit adds 4
							// bits, so 16 digits fill one 64-bit half.
							long msb = 0, lsb = 0;
							try {
								// A first digit of 8 or more makes msb negative, which UUID takes
								// as is.
								for (int i = 0; i < 16; i++) {
									// A char below '0' or above 'f' indexes outside Values, which
									// throws and lands in the fallback below.
									msb = (msb << 4) + UUIDConverter.Values[buff[i] - '0'];
								}
								for (int i = 16; i < 32; i++) {
									lsb = (lsb << 4) + UUIDConverter.Values[buff[i] - '0'];
								}
								// For "00000000000000010000000000000002" msb is 1 and lsb is 2.
								return new UUID( msb, lsb );
							} catch (ArrayIndexOutOfBoundsException ex) {
								return UUID.fromString( new String( buff, 0, 32 ) );
							}
						}
						//
						// Check if we have a well-formed fully specced UUID
						//
						if (len == 37
									&& buff[8] == '-'
									&& buff[13] == '-'
									&& buff[18] == '-'
									&& buff[23] == '-')
						{
							// This is 36 chars plus the quote. Skipping the dashes at 8, 13, 18
							// and 23 leaves 8+4+4 digits for msb and 4+12 for lsb.
							long msb = 0, lsb = 0;
							try {
								for (int i = 0; i < 8; i++) {
									msb = (msb << 4) + UUIDConverter.Values[buff[i] - '0'];
								}
								for (int i = 9; i < 13; i++) {
									msb = (msb << 4) + UUIDConverter.Values[buff[i] - '0'];
								}
								for (int i = 14; i < 18; i++) {
									msb = (msb << 4) + UUIDConverter.Values[buff[i] - '0'];
								}
								for (int i = 19; i < 23; i++) {
									lsb = (lsb << 4) + UUIDConverter.Values[buff[i] - '0'];
								}
								for (int i = 24; i < 36; i++) {
									lsb = (lsb << 4) + UUIDConverter.Values[buff[i] - '0'];
								}
								// For "123e4567-e89b-12d3-a456-426614174000" msb is
								// 0x123e4567e89b12d3 and lsb is 0xa456426614174000.
								return new UUID( msb, lsb );
							} catch (ArrayIndexOutOfBoundsException ex) {
								return UUID.fromString( new String( buff, 0, 36 ) );
							}
						}
						//
						// Any other length: parse the text without the closing quote.
						//
						return UUID.fromString( new String( buff, 0, len - 1 ) );
					} else {
						return null;
					}
				}

			};

	public static final JsonWriter.WriteObject< UUID > WRITER = new JsonWriter.WriteObject< UUID >() {};

	/**
	 * Represents, for each 8-bit value, a pair of hex characters representing that value
	 */
	public static final char[] Lookup = new char[ 256 ];
	/**
	 * Indexed by char minus '0': 'f' - 48 + 1 = 55 slots, covering '0'..'9', 'A'..'F' and
	 * 'a'..'f'.
	 */
	public static final byte[] Values = new byte[ (int) 'f' - 48 + 1 ];

	static {
		new UUID( 0L, 0L );
		for (int i = 0; i < 256; i++) {
			final int cl = (i >> 4) & 0xF, cr = i & 0xF;
			// Packs both hex chars of i into one char, with the high digit in the upper byte: 0xAB
			// gives ('a' << 8) + 'b'.
			Lookup[i] = (char) (((
										   cl < 10
												   ? ('0' + cl)
												   : ('a' + cl - 10)) << 8)
										   + (
										   cr < 10
												   ? ('0' + cr)
												   : ('a' + cr - 10)));
		}
		// Upper and lower case letters map to the same values, so both 'A' and 'a' give 10.
		for (char c = '0'; c <= '9'; c++) {
			Values[c - 48] = (byte) (c - 48);
		}
		for (char c = 'a'; c <= 'f'; c++) {
			Values[c - 48] = (byte) (c - 'a' + 10);
		}
		for (char c = 'A'; c <= 'F'; c++) {
			Values[c - 48] = (byte) (c - 'A' + 10);
		}
	}
}
