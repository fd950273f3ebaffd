package com.valvoro.webgame;

/**
 * Constants handed to the game's page.
 */
public class Constance {
	/** The page's language code, put into window._l. */
	public static final String LANGUAGE = "ko";
}
