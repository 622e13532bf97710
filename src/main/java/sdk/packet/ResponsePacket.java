/*
 * Binary response message with the same byte layout and body rules as the request packet. decode
 * fills the public fields from a buffer, and encode builds a buffer from them. It differs in three
 * ways: text that fails to decode becomes empty, isFinal reads the final bit, and encode leaves
 * packetOptions alone.
 */
package sdk.packet;

import sdk.core.net.protocol.base.BasePacket;
import sdk.core.util.bytes.ByteUtil;

public class ResponsePacket extends BasePacket {
	public int id;
	public long timestamp;
	public int flags;
	public String tag = "";
	public Object body;
	public Object attachment;
	public String text;
	
	/**
	 * Encoding
	 */
	public String encoding = "UTF-8"; // default UTF8
	
	public ResponsePacket() {
		super();
		
		// Only the type is set; packetOptions keeps whatever BasePacket gives it.
		this.packetType = 26;
	}
	
	@Override
	public void decode(byte[] buffer) {
		this.id = ByteUtil.readShort(buffer, 0);
		this.flags = buffer[2] & 0xC0;
		this.encoding = this.getEncoding(buffer[2]);
		
		// Bytes 3 to 10 hold the timestamp, so the text length sits at byte 11.
		this.timestamp = ByteUtil.readLong(buffer, 3);
		
		int offset = 11;
		int textLength = buffer[offset] & 0xFF;
		offset++;
		try {
			this.text = new String(buffer, offset, textLength, this.encoding);
		}
		catch (Exception e) {
			// Unlike the body and tag, a text that fails to decode is set to empty rather than
			// left as it was.
			this.text = "";
		}
		offset += textLength;
		
		// length: 7 bits per byte, most significant group first, high bit set while more bytes follow
		int bodyLength = 0;
		do {
			// Keeps the running value near buffer.length before each shift; a 300-byte buffer
			// allows at most 2 here before another group.
			if (bodyLength > (buffer.length >> 7)) {
				throw new IndexOutOfBoundsException("body length exceeds packet size");
			}
			// A single byte 0x05 gives 5 and stops; bytes 0x81 0x05 give 1 and then 133.
			bodyLength = (bodyLength << 7) | (buffer[offset] & 0x7F);
		} while (((buffer[offset++]) & 0x80) != 0);
		// Rejects a declared size larger than the bytes left after the size field.
		if (bodyLength > buffer.length - offset) {
			throw new IndexOutOfBoundsException("body length exceeds packet size");
		}
		// A zero length leaves body unset; otherwise flags 0xC0 keeps bytes and any other flags
		// value gives a string.
		if (bodyLength > 0) {
			// binary body
			if (this.flags == 0xC0) {
				this.body = new byte[bodyLength];
				System.arraycopy(buffer, offset, this.body, 0, bodyLength);
			}
			else {
				try {
					this.body = new String(buffer, offset, bodyLength, this.encoding);
				}
				catch (Exception e) {}
			}
		}
		offset += bodyLength;
		
		int attachmentSize = 0;
		do {
			if (attachmentSize > (buffer.length >> 7)) {
				throw new IndexOutOfBoundsException("attachment size exceeds packet size");
			}
			attachmentSize = (attachmentSize << 7) | (buffer[offset] & 0x7F);
		} while (((buffer[offset++]) & 0x80) != 0);
		if (attachmentSize > buffer.length - offset) {
			throw new IndexOutOfBoundsException("attachment size exceeds packet size");
		}
		if (attachmentSize > 0) {
			// The attachment is always kept as raw bytes, never decoded as text.
			this.attachment = new byte[attachmentSize];
			System.arraycopy(buffer, offset, this.attachment, 0, attachmentSize);
		}
		offset += attachmentSize;
		
		// the tag is optional
		if (buffer.length > offset) {
			// Tag length is one byte; when the buffer ends before it, tag keeps its current value.
			int tagSize = buffer[offset++] & 0xFF;
			try {
				this.tag = new String(buffer, offset, tagSize, this.encoding);
			}
			catch (Exception e) {}
			offset += tagSize;
		}
	}
	
	/**
	 * Compares the whole flags value: after decode flags holds only the top two bits, so this is
	 * true for 0x80 and false for 0xC0.
	 */
	public final boolean isFinal() {
		return this.flags == 0x80;
	}
	
	@SuppressWarnings("unused")
	@Override
	public byte[] encode() {
		byte buf[] = null;
		
		try {
			byte textBuf[] = this.text.getBytes(this.encoding);
			
			// A null text (or a tag set to null) makes encode return null, because the exception is
			// swallowed.
			byte tagBuf[] = this.tag.getBytes(this.encoding);
			
			byte bodyBuf[] = null;
			if (this.body != null && !"".equals(this.body)) {
				// byte[] is required for flags 0xC0 and String otherwise; a wrong type fails the
				// cast and encode returns null.
				if (this.flags == 0xC0) {
					bodyBuf = (byte[])this.body;
				}
				else {
					bodyBuf = ((String)this.body).getBytes(this.encoding);
				}
			}
			
			byte attachmentBuf[] = null;
			if (this.attachment != null) {
				attachmentBuf = (byte[])this.attachment;
			}
			
			int bodySize = (bodyBuf == null ? 0 : bodyBuf.length);
			int attachmentSize = (attachmentBuf == null ? 0 : attachmentBuf.length);
			
			byte bodySizeBuf[] = ByteUtil.encodeLength(bodySize);
			byte attachmentSizeBuf[] = ByteUtil.encodeLength(attachmentSize);
			
			buf = new byte[11 + 1 + 1 + textBuf.length + bodySizeBuf.length + bodySize + attachmentSizeBuf.length + attachmentSize + tagBuf.length];
			
			int offset = 0;
			offset += ByteUtil.writeShort(this.id, buf, offset);
			offset += ByteUtil.writeByte(this.flags | this.getEncodingFlag(this.encoding), buf, offset);
			offset += ByteUtil.writeLong(this.timestamp, buf, offset);
			
			offset += ByteUtil.writeByte(textBuf.length, buf, offset);
			offset += ByteUtil.writeBytes(textBuf, 0, buf, offset, textBuf.length);
			
			offset += ByteUtil.writeBytes(bodySizeBuf, 0, buf, offset, bodySizeBuf.length);
			if (bodySize > 0) {
				offset += ByteUtil.writeBytes(bodyBuf, 0, buf, offset, bodySize);
			}
			
			offset += ByteUtil.writeBytes(attachmentSizeBuf, 0, buf, offset, attachmentSizeBuf.length);
			if (attachmentSize > 0) {
				offset += ByteUtil.writeBytes(attachmentBuf, 0, buf, offset, attachmentSize);
			}
			
			// The tag field is written even when empty, as a single 0 byte.
			offset += ByteUtil.writeByte(tagBuf.length, buf, offset);
			offset += ByteUtil.writeBytes(tagBuf, 0, buf, offset, tagBuf.length);
		}
		catch (Exception e) {}
		
		return buf;
	}
}
