/*
 * Stores UUIDs as their text form and parses them back. Null passes through in both directions.
 */
package renlevex.activeandroid.serializer;

import java.util.UUID;

public final class UUIDSerializer extends TypeSerializer {
	//////////////////////////////////////////////////////////////////////////////////////
	// PUBLIC METHODS
	//////////////////////////////////////////////////////////////////////////////////////

	@Override
	public Class<?> getDeserializedType() {
		return UUID.class;
	}

	@Override
	public Class<?> getSerializedType() {
		return String.class;
	}

	@Override
	public String serialize(Object data) {
		// toString gives the standard 36-character hyphenated form.
		return data == null ? null : ((UUID) data).toString();
	}

	@Override
	public UUID deserialize(Object data) {
		// UUID.fromString throws IllegalArgumentException if the stored string is not in that
		// form.
		return data == null ? null : UUID.fromString((String) data);
	}
}
