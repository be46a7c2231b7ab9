package org.java_websocket.f;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

import org.java_websocket.exceptions.InvalidDataException;

public class b_2 {

	/**
	 * this field can be used to configure different behaviour. can be used to change the behaviour for malformed and unmappable
	 * characters in strings.
	 */
	public static CodingErrorAction a = CodingErrorAction.REPORT;

	/**
	 *  returns the ascii bytes of the supplied <code>string </code>. May throw a RuntimeException if ascii is
	 * unsupported
	 * 
	 * @param s the String to convert to ASCII
	 * @return the ASCII bytes
	 */
	public static byte[] a( String s ) {
		try {
			// Characters outside ASCII are replaced by the charset's substitute byte, not
			// rejected.
			return s.getBytes("ASCII");
		} catch ( UnsupportedEncodingException e ) {
			// is thrown but not possible since ascii is supported
			throw new RuntimeException(e);
		}
	}

	public static String b( byte[] bytes , int offset , int length ) {
		try {
			return new String(bytes, offset, length, "ASCII");
		} catch ( UnsupportedEncodingException e ) {
			// is thrown but not possible since ascii is supported
			throw new RuntimeException(e);
		}
	}

	/**
	 * Decodes an utf8 from the remaining bytes from the supplied bytebuffer
	 * @param buf The bytebuffer to read the utf from. The position of the buffer is NOT modified by this method.
	 * @return the utf8 string
	 */
	public static String c( ByteBuffer buf ) throws InvalidDataException {
		// A new decoder is built on every call, because CharsetDecoder holds state. The current
		// value of a is applied, so changes affect later calls.
		CharsetDecoder decode = Charset.forName("UTF8").newDecoder();
		decode.onMalformedInput(a);
		decode.onUnmappableCharacter(a);
		try {
			((Buffer) buf).mark();
			String s = decode.decode(buf).toString();
			((Buffer) buf).reset();
			return s;
		} catch ( CharacterCodingException e ) {
			// 1007 is the WebSocket close code for data that does not match the message type, such
			// as invalid UTF-8 text.
			throw new InvalidDataException(1007, e);
		}
	}

	/**
	 * returns an utf8 bytes for the supplied <code>string</code>. May throw a RuntimeException if utf8 is
	 * unsupported
	 * 
	 * @param s the String to convert to UTF8
	 * @return the UTF8 bytes
	 */
	public static byte[] d( String s ) {
		try {
			return s.getBytes("UTF8");
		} catch ( UnsupportedEncodingException e ) {
			// is thrown but not possible since utf8 is supported
			throw new RuntimeException(e);
		}
	}
}
