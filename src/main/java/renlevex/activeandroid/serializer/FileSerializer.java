/*
 * Converts a File to its path string for storage and back again. A null value passes through as
 * null in both directions.
 */
package renlevex.activeandroid.serializer;

import java.io.File;

public final class FileSerializer extends TypeSerializer {
	//////////////////////////////////////////////////////////////////////////////////////
	// PUBLIC METHODS
	//////////////////////////////////////////////////////////////////////////////////////

	@Override
	public Class<?> getDeserializedType() {
		return File.class;
	}

	@Override
	public Class<?> getSerializedType() {
		return String.class;
	}

	/**
	 * toString yields the path the File was built from, so new File("a/b.txt") becomes "a/b.txt".
	 */
	@Override
	public String serialize(Object data) {
		return data == null ? null : ((File) data).toString();
	}

	/**
	 * Rebuilds the File from the stored string; the cast assumes the stored value is a String.
	 */
	@Override
	public File deserialize(Object data) {
		return data == null ? null : new File((String) data);
	}
}
