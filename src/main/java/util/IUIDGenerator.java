package util;

/**
 * <p>Interface that has to be implemented by classes generating the UID for Downloads</p>
 * 
 *
 */
public interface IUIDGenerator {

    /**
     * <p>Creates a new UID for a new download.</p>
     * 
     * @return String representing the UID for the new download
     */
    public String generateNewUID();
}
