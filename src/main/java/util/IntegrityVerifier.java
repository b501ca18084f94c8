/*
 * Declares an empty interface with no methods for implementing types to share.
 */
package util;

public interface IntegrityVerifier{
}
