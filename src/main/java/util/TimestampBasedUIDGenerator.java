package util;

/**
 * An Unique Identifier Generator (UIDG) implementation based
 * on the system returned time in milliseconds. Method name
 * is self descriptive.
 *
 */
public class TimestampBasedUIDGenerator implements IUIDGenerator {

    private long last;

    @Override
    public synchronized String generateNewUID(){
        // A call within the millisecond of the last UID takes the next number instead.
        last = Math.max(last + 1, System.currentTimeMillis());
        return Long.toString(last);
    }
}
