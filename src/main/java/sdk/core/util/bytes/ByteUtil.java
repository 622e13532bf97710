package sdk.core.util.bytes;

/**
 * Big-endian reads and writes on byte arrays. Each write returns the number of bytes written.
 */
public class ByteUtil {

	public static int readShort(byte[] buf, int offset) {
		// Masking with 0xFF stops sign extension: bytes 0xFF 0xFE read as 65534, never negative.
		return ((buf[offset] & 0xFF) << 8) | (buf[offset + 1] & 0xFF);
	}

	public static long readLong(byte[] buf, int offset) {
		long value = 0;
		for (int i = 0; i < 8; i++) {
			// Eight bytes fill all 64 bits, so the result can be negative.
			value = (value << 8) | (buf[offset + i] & 0xFF);
		}
		return value;
	}

	public static int writeShort(int value, byte[] buf, int offset) {
		// Only the low 16 bits are kept; higher bits are dropped without a check.
		buf[offset] = (byte) (value >> 8);
		buf[offset + 1] = (byte) value;
		return 2;
	}

	public static int writeByte(int value, byte[] buf, int offset) {
		buf[offset] = (byte) value;
		return 1;
	}

	public static int writeLong(long value, byte[] buf, int offset) {
		for (int i = 7; i >= 0; i--) {
			buf[offset + i] = (byte) value;
			value >>= 8;
		}
		return 8;
	}

	public static int writeBytes(byte[] src, int srcOffset, byte[] dst, int dstOffset, int length) {
		System.arraycopy(src, srcOffset, dst, dstOffset, length);
		return length;
	}

	/**
	 * 7 bits per byte, most significant group first, high bit set on every byte but the last:
	 * 0 is 0x00, 128 is 0x81 0x00.
	 */
	public static byte[] encodeLength(int length) {
		int count = 1;
		// Counts 7-bit groups; >>> treats a negative length as unsigned, so -1 takes 5 bytes.
		for (int rest = length >>> 7; rest != 0; rest >>>= 7) {
			count++;
		}
		byte[] buf = new byte[count];
		for (int i = count - 1; i >= 0; i--) {
			// Filled from the end back, so only the last byte lacks the high bit: 200 gives 0x81
			// 0x48.
			buf[i] = (byte) ((length & 0x7F) | (i == count - 1 ? 0 : 0x80));
			length >>>= 7;
		}
		return buf;
	}
}
