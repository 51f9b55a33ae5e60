package s1;

public abstract class o_2 {

	/**
	 * Like d and e below, this yields null when reader.w() is true, so callers must handle a null
	 * result.
	 */
	public static final h_2.d_2< String > a = new h_2.d_2< String >() {
		@Override
		public String a( h_2 reader )
				throws m_2
		{
			if (reader.w()) {
				return null;
			}
			return reader.s();
		}
	};

	public static final i_2.a_2< String > b = new i_2.a_2< String >() {};

	public static final i_2.a_2< CharSequence > c = new i_2.a_2< CharSequence >() {};

	public static final h_2.d_2< StringBuilder > d = new h_2.d_2< StringBuilder >() {
		@Override
		public StringBuilder a( h_2 reader )
				throws m_2
		{
			if (reader.w()) {
				return null;
			}

			StringBuilder result = new StringBuilder();
			int                 len = reader.k();
			// Copies only the first len chars of reader.i, and each call returns a newly created
			// builder.
			result.append( reader.i, 0, len );
			return result;
		}
	};

	public static final h_2.d_2< StringBuffer > e = new h_2.d_2< StringBuffer >() {
		@Override
		public StringBuffer a( h_2 reader )
				throws m_2
		{
			if (reader.w()) {
				return null;
			}

			StringBuffer result = new StringBuffer();
			int                len = reader.k();
			result.append( reader.i, 0, len );
			return result;
		}
	};

}
