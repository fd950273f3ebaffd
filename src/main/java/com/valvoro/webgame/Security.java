/*
 * Loads the "valvoro" native library and declares two byte-array native methods.
 */
package com.valvoro.webgame;

public class Security {

	static{
		System.loadLibrary("valvoro");
	}
	
	public native static byte[] init(byte[] data);
	public native static byte[] init_(byte[] data);
}
