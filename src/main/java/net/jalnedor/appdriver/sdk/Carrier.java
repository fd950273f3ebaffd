/*
 * Four carrier constants, in the declaration order that fixes their ordinals.
 */
package net.jalnedor.appdriver.sdk;

//携帯キャリア列挙型
enum Carrier {
	DOCOMO,
	SOFTBANK,
	AU,
	GOOGLE;
}
