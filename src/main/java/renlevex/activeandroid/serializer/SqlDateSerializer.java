/*
 * Stores java.sql.Date values as a long count of milliseconds and rebuilds them from it. Null
 * passes through unchanged.
 */
package renlevex.activeandroid.serializer;

public final class SqlDateSerializer extends TypeSerializer {
    @Override
    public Class<?> getDeserializedType() {
        return java.sql.Date.class;
    }

    @Override
    public Class<?> getSerializedType() {
        return long.class;
    }

    @Override
    public Long serialize(Object data) {
        // getTime gives milliseconds since the epoch, boxed to a Long.
        return data == null ? null : ((java.sql.Date) data).getTime();
    }

    @Override
    public java.sql.Date deserialize(Object data) {
        // Expects a Long, as serialize produces.
        return data == null ? null : new java.sql.Date((Long) data);
    }

}
