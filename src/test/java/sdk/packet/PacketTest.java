/*
 * Round-trips RequestPacket and ResponsePacket through encode and decode and pins their wire
 * layout with hand-built buffers. Byte by byte, that layout is: a 2-byte big-endian id, a flags
 * byte whose low 6 bits name the charset through BasePacket, an 8-byte timestamp, then text, body,
 * attachment and tag. Each of the last four is prefixed by a length in ByteUtil.encodeLength's
 * 7-bit form. Lengths that run past the end of the buffer throw IndexOutOfBoundsException, and a
 * missing tag decodes as "".
 */
package sdk.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class PacketTest {

	@Test
	public void requestRoundTrip() {
		RequestPacket request = new RequestPacket();
		// 40000 is 0x9C40, above Short.MAX_VALUE. The 2-byte id is read back unsigned, so it
		// decodes as 40000 and not as a negative number.
		request.id = 40000;
		request.timestamp = 1765500000123L;
		// The accented character takes 2 bytes in UTF-8, so the text's byte length differs from
		// its character count.
		request.text = "héllo";
		// A body of 200 bytes needs a two-byte length: 200 >>> 7 is 1 and 200 & 0x7F is 0x48,
		// giving 0x81 0x48.
		request.body = "b".repeat(200);
		request.attachment = new byte[] { 1, 2, 3 };
		request.tag = "t1";
		request.markAsFinal();

		RequestPacket decoded = new RequestPacket();
		decoded.decode(request.encode());

		assertEquals(40000, decoded.id);
		assertEquals(1765500000123L, decoded.timestamp);
		// markAsFinal sets bit 0x80 of the flags, and the charset bits stay 0 (UTF-8).
		assertEquals(0x80, decoded.flags);
		assertEquals("héllo", decoded.text);
		assertEquals("b".repeat(200), decoded.body);
		assertArrayEquals(new byte[] { 1, 2, 3 }, (byte[]) decoded.attachment);
		assertEquals("t1", decoded.tag);
	}

	@Test
	public void responseRoundTripWithBinaryBody() {
		ResponsePacket response = new ResponsePacket();
		response.id = 7;
		response.timestamp = 42L;
		response.text = "ok";
		// The low 6 bits of 0xC0 are 0, so the charset is still UTF-8; the body is a byte array,
		// and it comes back as one.
		response.flags = 0xC0;
		response.body = new byte[] { 9, 8, 7 };

		ResponsePacket decoded = new ResponsePacket();
		decoded.decode(response.encode());

		assertEquals(7, decoded.id);
		assertEquals(42L, decoded.timestamp);
		assertEquals("ok", decoded.text);
		assertArrayEquals(new byte[] { 9, 8, 7 }, (byte[]) decoded.body);
		assertNull(decoded.attachment);
		assertEquals("", decoded.tag);
		assertFalse(decoded.isFinal());
		// a response that carried no tag encodes again
		assertArrayEquals(response.encode(), decoded.encode());
	}

	@Test
	public void packetsDecodedWithAnEmptyBodyEncodeAgain() {
		// text "hi", empty body and attachment, empty tag
		byte[] buffer = { 0, 5, 0, 0, 0, 0, 0, 0, 0, 0, 9, 2, 'h', 'i', 0, 0, 0 };
		RequestPacket request = new RequestPacket();
		// After the 2-byte id, the flags byte 0 and timestamp 9, come text length 2, "hi", then
		// three zero lengths for the body, attachment and tag. Encoding must reproduce the buffer
		// byte for byte.
		request.decode(buffer);
		assertArrayEquals(buffer, request.encode());
		ResponsePacket response = new ResponsePacket();
		response.decode(buffer);
		assertArrayEquals(buffer, response.encode());
	}

	@Test
	public void binaryRequestMarkedAsFinalKeepsItsBody() {
		RequestPacket request = new RequestPacket();
		request.text = "";
		request.flags = 0xC0;
		request.body = new byte[] { 1, 2 };
		request.markAsFinal();

		RequestPacket decoded = new RequestPacket();
		decoded.decode(request.encode());
		assertArrayEquals(new byte[] { 1, 2 }, (byte[]) decoded.body);
	}

	@Test
	public void finalRequestDecodesAsFinalResponseAndLargePacketsSetOptionBit() {
		RequestPacket request = new RequestPacket();
		request.text = "";
		request.body = "small";
		request.markAsFinal();
		ResponsePacket response = new ResponsePacket();
		response.decode(request.encode());
		assertTrue(response.isFinal());
		assertEquals(0, request.packetOptions & 0x80);

		request.body = "x".repeat(500);
		// A 500-byte body makes the encoded packet at least 512 bytes, and encode then sets bit
		// 0x80 of packetOptions; the 5-byte body above left that bit clear.
		assertTrue(request.encode().length >= 512);
		assertEquals(0x80, request.packetOptions & 0x80);
	}

	@Test
	public void lengthsLargerThanThePacketThrow() {
		// header, empty text, then a body length of 200 with 3 bytes left
		byte[] body = { 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 0x81, 0x48, 1, 2, 3 };
		// header, empty text, empty body, then an attachment length of 5 with 2 bytes left
		byte[] attachment = { 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 1, 2 };
		// Each buffer declares a length longer than what is left after it, and both packet types
		// must throw IndexOutOfBoundsException instead of reading short.
		for (byte[] buffer : Arrays.asList(body, attachment)) {
			try {
				new RequestPacket().decode(buffer);
				throw new AssertionError("request decoded");
			} catch (IndexOutOfBoundsException expected) {
			}
			try {
				new ResponsePacket().decode(buffer);
				throw new AssertionError("response decoded");
			} catch (IndexOutOfBoundsException expected) {
			}
		}
	}

	@Test
	public void packetWithoutTagAndUnknownCharsetDecode() {
		// charset code 0x3F, text "hi", empty body and attachment, no tag
		byte[] buffer = { 0, 5, 0x3F, 0, 0, 0, 0, 0, 0, 0, 9, 2, 'h', 'i', 0, 0 };

		RequestPacket request = new RequestPacket();
		request.decode(buffer);
		assertEquals(5, request.id);
		// Charset code 0x3F has no entry in BasePacket's table, and the request then leaves its
		// text null, while the response below decodes it as "".
		assertNull(request.text);
		assertEquals("", request.tag);

		ResponsePacket response = new ResponsePacket();
		response.decode(buffer);
		assertEquals(9L, response.timestamp);
		assertEquals("", response.text);
		assertEquals("", response.tag);
	}
}
