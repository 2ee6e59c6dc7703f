/*
 * Adapts android.util.Base64 to an encodeBytes/decode pair. Encoding emits one line with no
 * breaks, and decoding reports malformed input as a checked IOException.
 */
package com.drarerel.aggietag;

import java.io.IOException;

/** Base64 in the standard alphabet, handed on to android.util.Base64. */
public class Base64 {

	public static String encodeBytes(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String s) throws IOException {
		try {
			return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new IOException(e.toString());
		}
	}
}
