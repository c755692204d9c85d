/*
 * Small static helpers for toasts, connectivity checks and colour parsing.
 */
package com.norvatra.esports;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class SketchwareUtil {
	
	public static void showMessage(Context _context, String _s) {
		Toast.makeText(_context, _s, Toast.LENGTH_SHORT).show();
	}
	
	public static boolean isConnected(Context _context) {
		ConnectivityManager _connectivityManager = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo _activeNetworkInfo = _connectivityManager.getActiveNetworkInfo();
		// No active network gives false.
		return _activeNetworkInfo != null && _activeNetworkInfo.isConnected();
	}
	
	public static int safeParseColor(String _color, String _fallback) {
		try {
			// Any parse failure, including a null _color failing at trim, falls back to _fallback,
			// which is parsed without a guard.
			return Color.parseColor(_color.trim());
		} catch (Exception e) {
			return Color.parseColor(_fallback);
		}
	}
}
