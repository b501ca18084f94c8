package checksum;

import java.io.File;

/**
 * Interface for checksum manager
 * 
 */
public interface ChecksumManager {
	
	/**
	 * Returns the checksum of a file
	 * Note the checksum could be anything en reference to the ChecksumManager implementation
	 * 
	 * @param file
	 * @return Object 
	 */
	public Object calculateFileChecksum(File file);
	
	/**
	 * Returns true if checksums are equal otherwise false
	 * @param checksum
	 * @param otherChecksum
	 * @return boolean
	 */
	public boolean compareEqual(Object checksum, Object otherChecksum);
	
	/**
	 * Converts a checksum object to string
	 * 
	 * @param checksum
	 * @return String
	 */
	public String toChecksumString(Object checksum);
	
	/**
	 * Converts a string representation to a checksum object
	 * 
	 * @param checksum
	 * @return Object
	 */
	public Object toChecksumObject(String checksum);
}
