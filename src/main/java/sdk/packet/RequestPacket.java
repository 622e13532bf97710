/*
 * Binary request message: encode turns the public fields into bytes and decode reads the same
 * layout back. The layout is a 2-byte id, then one byte holding the flags in its top two bits
 * along with the encoding flag, then an 8-byte timestamp. After that come a 1-byte text length and
 * the text, variable-length sizes each followed by the body and the attachment, and a 1-byte tag
 * length and tag. Flags 0xC0 marks a raw-byte body; any other value means a string in the packet's
 * encoding.
 */
package sdk.packet;

import sdk.core.net.protocol.base.BasePacket;
import sdk.core.util.bytes.ByteUtil;

public class RequestPacket extends BasePacket {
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
	
	public RequestPacket() {
		super();
		
		// packetType and packetOptions are inherited from BasePacket; encode may later add the
		// 0x80 bit to packetOptions.
		this.packetType = 25;
		this.packetOptions = 52;		
	}
	
	@Override
	public void decode(byte[] buffer) {		
		this.id = ByteUtil.readShort(buffer, 0);
		// Only the top two bits become flags; the whole byte goes to getEncoding.
		this.flags = buffer[2] & 0xC0;
		this.encoding = this.getEncoding(buffer[2]);
		
		this.timestamp = ByteUtil.readLong(buffer, 3);
		
		int offset = 11;
		int textLength = buffer[offset] & 0xFF;
		offset++;
		try {
			// On failure text keeps its prior value, which is null on a new packet.
			this.text = new String(buffer, offset, textLength, this.encoding);
		}
		catch (Exception e) {}
		offset += textLength;		

		// length: 7 bits per byte, most significant group first, high bit set while more bytes follow
		int bodyLength = 0;
		do {
			// Bounds the running value before the shift: with a 300-byte buffer, 300 >> 7 is 2, so
			// a value of 3 or more with another group still to come throws.
			if (bodyLength > (buffer.length >> 7)) {
				throw new IndexOutOfBoundsException("body length exceeds packet size");
			}
			// Example: bytes 0x81 0x05 give 1, then (1 << 7) | 5 = 133, and the clear high bit of
			// 0x05 ends the loop with offset past both bytes.
			bodyLength = (bodyLength << 7) | (buffer[offset] & 0x7F);
		} while (((buffer[offset++]) & 0x80) != 0);
		if (bodyLength > buffer.length - offset) {
			throw new IndexOutOfBoundsException("body length exceeds packet size");
		}
		// A zero length leaves body unset; otherwise flags 0xC0 keeps the bytes and any other
		// flags value decodes a string.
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
			this.attachment = new byte[attachmentSize];
			System.arraycopy(buffer, offset, this.attachment, 0, attachmentSize);
		}
		offset += attachmentSize;
		
		// the tag is optional
		if (buffer.length > offset) {
			// Tag length is one byte, 0 to 255; with no bytes left the tag keeps its value, which
			// is empty on a new packet.
			int tagSize = buffer[offset++] & 0xFF;
			try {
				this.tag = new String(buffer, offset, tagSize, this.encoding);
			}
			catch (Exception e) {}
			offset += tagSize;
		}
	}
	
	
	/**
	 * ORs in the top flag bit; on flags 0x40 this yields 0xC0, the value that encode and decode
	 * treat as a binary body.
	 */
	public final void markAsFinal() {
		this.flags |= 0x80;
	}
	
	@SuppressWarnings("unused")
	@Override
	public byte[] encode() {
		byte buf[] = null;
		
		try {
			// A null text throws here and the empty catch below hides it, so encode returns null.
			byte textBuf[] = this.text.getBytes(this.encoding);
			
			byte bodyBuf[] = null;
			// A null or empty string body gives size 0.
			if (this.body != null && !"".equals(this.body)) {
				if (this.flags == 0xC0) {
					// The body's type must match the flags, byte[] for 0xC0 and String otherwise;
					// a mismatch fails the cast and encode returns null.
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
			
			byte tagBuf[] = this.tag.getBytes(this.encoding);
			
			int bodySize = (bodyBuf == null ? 0 : bodyBuf.length);
			int attachmentSize = (attachmentBuf == null ? 0 : attachmentBuf.length);
			
			byte bodySizeBuf[] = ByteUtil.encodeLength(bodySize);
			byte attachmentSizeBuf[] = ByteUtil.encodeLength(attachmentSize);
			
			// 11 header bytes plus one length byte each for text and tag.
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
			
			// The tag is always written, as a single 0 byte when empty, so an encoded packet
			// always ends with the tag field.
			offset += ByteUtil.writeByte(tagBuf.length, buf, offset);
			offset += ByteUtil.writeBytes(tagBuf, 0, buf, offset, tagBuf.length);
		}
		catch (Exception e) {}
		
		// packets of 512 bytes or more get the 0x80 option bit
		if (buf != null && buf.length >= 512) {
			this.packetOptions |= 0x80;
		}
		
		return buf;
	}
}
