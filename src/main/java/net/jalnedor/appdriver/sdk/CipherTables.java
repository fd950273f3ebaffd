package net.jalnedor.appdriver.sdk;

/**
 * Two tables of equal length; a character at index i in the first maps to index i in the second.
 */
public class CipherTables {

	/**
	 * source alphabet
	 */
	final static String sourceAlphabet = "SaTN7Kd2YEjyZ1ukgteJWvsBHcqbDIGzUwFrxVQhM0CLfi6AnO3XP9m8l4pR5o";

	/**
	 * target alphabet, indexed like the source alphabet
	 */
	final static String targetAlphabet = "OnRalFXPdlefQgo32s5bU6KMJxiASyCcGhNuY8Hv1kWrj0pEwtZ9DB7mTqVIz4";

}
