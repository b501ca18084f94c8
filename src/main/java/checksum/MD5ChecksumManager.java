package checksum;

import java.io.File;

/**
 * Simple checksum manager that uses the file name as the checksum
 * 
 */
public class MD5ChecksumManager implements ChecksumManager{
	
	/**
	 * Returns the checksum of a file
	 * Note the checksum could be anything en reference to the ChecksumManager implementation
	 * 
	 * @param file
	 * @return Object 
	 */
	public Object calculateFileChecksum(File file) {
		// The checksum is only the file name, so two files with the same name match whatever their
		// contents, and a renamed file no longer matches.
		return new String (file.getName());
	}
	
	/**
	 * Converts the checksum object to a string
	 * 
	 * @param checksum
	 * @return String
	 */
	public String toChecksumString(Object checksum) {
		return checksum.toString();
	}
	
	/**
	 * Returns a checksum object
	 * 
	 * @param checksum
	 * @return Object
	 */
	public Object toChecksumObject(String checksum) {
		// The string is returned unchanged, so toChecksumString(toChecksumObject(s)) gives back s.
		return checksum;
	}
	
	/**
	 * Returns true if checksums are equal otherwise false
	 * @param checksum
	 * @param otherChecksum
	 * @return boolean
	 */
	public boolean compareEqual(Object checksum, Object otherChecksum) {
		// Case is ignored, so "A.TXT" matches "a.txt". A null argument throws
		// NullPointerException.
		return checksum.toString().equalsIgnoreCase(otherChecksum.toString());
	}
}
