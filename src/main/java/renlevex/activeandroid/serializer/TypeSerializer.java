/*
 * Defines the contract for converting a field type to a storable type and back. Subclasses name
 * both classes and convert in each direction.
 */
package renlevex.activeandroid.serializer;

public abstract class TypeSerializer {
	//////////////////////////////////////////////////////////////////////////////////////
	// PUBLIC METHODS
	//////////////////////////////////////////////////////////////////////////////////////

	public abstract Class<?> getDeserializedType();

	/**
	 * The type that serialize returns and that deserialize receives.
	 */
	public abstract Class<?> getSerializedType();

	/**
	 * Turns a value of the deserialized type into one of the serialized type.
	 */
	public abstract Object serialize(Object data);

	public abstract Object deserialize(Object data);
}
