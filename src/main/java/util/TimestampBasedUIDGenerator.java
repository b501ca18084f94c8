package util;

/**
 * An Unique Identifier Generator (UIDG) implementation based
 * on the system returned time in milliseconds. Method name
 * is self descriptive.
 *
 */
public class TimestampBasedUIDGenerator implements IUIDGenerator {

    @Override
    public String generateNewUID(){
        // Two calls within the same millisecond return the same UID.
        return Long.toString(System.currentTimeMillis());
    }
}
