/*
 * Reads a byte stream one value at a time with one byte of lookahead. hasNext peeks a byte and
 * keeps it in mCurrent, next consumes it, and skip tries to match a multi-character token that
 * starts at the current byte, rewinding the stream when the match fails.
 */
package renlevex.activeandroid.util;

import java.io.IOException;
import java.io.InputStream;

public class Tokenizer {
	/////////////////////////////////////////////////////////////////////////////////////
	// Members
	/////////////////////////////////////////////////////////////////////////////////////

	private final InputStream mStream;

	/**
	 * Last byte read from the stream, or -1 at end of stream.
	 */
	private int mCurrent;
	/**
	 * True when mCurrent has been peeked by hasNext but not yet handed out by next.
	 */
	private boolean mIsNext;

	/////////////////////////////////////////////////////////////////////////////////////
	// Construction
	/////////////////////////////////////////////////////////////////////////////////////

	public Tokenizer(InputStream stream) {
		mStream = stream;
	}

	/////////////////////////////////////////////////////////////////////////////////////
	// Public IFaces
	/////////////////////////////////////////////////////////////////////////////////////

	public boolean hasNext() throws IOException {
		// Reads only when no byte is pending, so repeated calls to hasNext consume a single byte.
		if (!mIsNext) {
			mIsNext = true;
			mCurrent = mStream.read();
		}
		return mCurrent == -1 ? false : true;
	}

	/**
	 * Returns the peeked byte if there is one, otherwise reads a new one; either way the next call
	 * reads afresh.
	 */
	public int next() throws IOException {
		if (!mIsNext) {
			mCurrent = mStream.read();
		}
		mIsNext = false;
		return mCurrent;
	}

	/**
	 * The token's first character must already be in mCurrent; the rest is read straight from the
	 * stream. For "--" with mCurrent '-', one more byte is read and compared.
	 */
	public boolean skip(String token) throws IOException {
		boolean success = false;
		if (token != null && token.length() != 0 && token.charAt(0) == mCurrent) {
			int length = token.length();
			// The limit of length - 1 covers the bytes read after the first; reset throws
			// IOException if the stream does not support marking.
			mStream.mark(length - 1);
			success = true;
			for (int i = 1; i < length; i++) {
				success = mStream.read() == token.charAt(i);
				if (!success) {
					// Rewinds to just after the current byte, so the bytes read for a failed match
					// can be read again.
					mStream.reset();
					break;
				}
			}
		}
		// False for a null or empty token, or when the current byte does not start it; mCurrent
		// and mIsNext are never changed here.
		return success;
	}
}
