/*
 * Stream helpers that read to the end and always close what they are given, so callers never close
 * those streams themselves.
 */
package com.zalrilin.qile.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtil {

	/** The stream's text as UTF-8; the stream is closed after. */
	public String readInputStream(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(is, out);
		// The collected bytes are decoded all at once, so a multi-byte character split across two
		// reads stays intact.
		return out.toString("UTF-8");
	}

	/** Copies in to out; both are closed after. */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		// The finally closes both streams whether the copy ends normally or with an IOException.
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
