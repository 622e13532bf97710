package sdk.core.net.protocol.base;

/**
 * Base of the wire packets. The low 6 bits of a packet's flags byte name its text encoding.
 */
public abstract class BasePacket {
	public int packetType;
	public int packetOptions;

	// index = encoding code
	private static final String[] ENCODINGS = { "UTF-8", "US-ASCII", "ISO-8859-1", "UTF-16BE", "UTF-16LE" };

	public abstract void decode(byte[] buffer);

	public abstract byte[] encode();

	/**
	 * The charset named by the low 6 bits of the flags byte, null for an unknown code.
	 */
	protected String getEncoding(byte flags) {
		// Bits 6 and 7 are not part of the code: flags 0xC1 give code 1, "US-ASCII".
		int code = flags & 0x3F;
		// Codes 5 to 63 give null.
		return code < ENCODINGS.length ? ENCODINGS[code] : null;
	}

	/**
	 * The code of a charset name; a charset with no code throws IllegalArgumentException.
	 */
	protected int getEncodingFlag(String encoding) {
		for (int i = 0; i < ENCODINGS.length; i++) {
			// Case is ignored, so "utf-8" gives 0.
			if (ENCODINGS[i].equalsIgnoreCase(encoding)) {
				return i;
			}
		}
		throw new IllegalArgumentException("no encoding code for " + encoding);
	}
}
