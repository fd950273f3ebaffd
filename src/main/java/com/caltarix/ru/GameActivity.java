/*
 * Activity that only defers to its parent class's onCreate, adding no behavior of its own.
 */
package com.caltarix.ru;

import android.os.Bundle;

public class GameActivity extends com.valvoro.webgame.GameActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
