/*
 * Non-instantiable holder exposing the BaseColumns _ID and _COUNT column names.
 */
package net.jalnedor.appdriver.sdk;

import android.provider.BaseColumns;

public final class AppDriverContract implements BaseColumns
{
	private AppDriverContract(){};
}
