package net.jalnedor.appdriver.sdk;

import android.content.Context;

public class PointManager {

	/**
	 * Points are stored as a string preference under "point_key". A missing or unparsable value
	 * reads as 0.
	 */
	public static int getPoints(Context context){
		try {
			return Integer.parseInt(SdkUtils.getPreference(context, "point_key"));
		} catch (Exception exception) {
			return 0;
		}
	}

	/**
	 * hacer el descuento de puntos. Aqui no tiene feedback de si el guardado fue exitoso o no.
	 * usar getPoints() luego de esto para obtener el numero de puntos actualizado
	 * 
	 * @return true si el descuento fue exitoso
	 */
	public static boolean deductPoints(Context context, int amount){
		try {
			// An empty stored value fails to parse here, so deduction returns false until points
			// have been added.
			int currentPoints = Integer.parseInt(SdkUtils.getPreference(context, "point_key"));
			// The balance never drops below zero: deducting 5 from 3 returns false and leaves 3.
			if(currentPoints - amount >= 0){
				SdkUtils.putPreference(context, "point_key", String.valueOf(currentPoints - amount));
				return true;
			}
			return false;
		} catch (Exception exception) {
			return false;
		}
	}

	/**
	 * Agregar puntos al conteo. Aqui no tiene feedback de si el guardado fue exitoso o no.
	 * usar getPoints() luego de esto para obtener el numero de puntos actualizado
	 * 
	 */
	public static void addPoints(Context context, int amount){
		try {
			int currentPoints = SdkUtils.getPreference(context, "point_key").equals("") ? 0 : Integer.parseInt(SdkUtils.getPreference(context, "point_key"));
			// The sum is an int, so adding past Integer.MAX_VALUE wraps to a negative balance.
			SdkUtils.putPreference(context, "point_key", String.valueOf(currentPoints + amount));
		} catch (Exception exception) {
		}

	}
}
