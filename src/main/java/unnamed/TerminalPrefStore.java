package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored session: the user key, the user id saved under it, the token saved under
 * "&lt;user id&gt;token", and the setup status of each terminal (saved by save()).
 */
class TerminalPrefStore {
	private static final String PREFERENCES = "TerminalPrefs";
	private static final String USER_KEY = "userKey";

	private final SharedPreferences preferences;
	/**
	 * One editor shared by every setter; nothing is stored until save() applies it.
	 */
	private final SharedPreferences.Editor editor;

	TerminalPrefStore(Context context) {
		preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	String getUserKey() {
		return preferences.getString(USER_KEY, null);
	}

	String getUserId(String userKey) {
		// String.valueOf turns a null key into "null", so a missing user key looks up the entry
		// named "null".
		return preferences.getString(String.valueOf(userKey), null);
	}

	String getToken(String tokenKey) {
		return preferences.getString(tokenKey, null);
	}

	void setTerminalStatus(String terminalId, String status) {
		// The key is the terminal id with "status" appended, e.g. "T1" gives "T1status".
		editor.putString(terminalId + "status", status);
	}

	void save() {
		editor.apply();
	}
}
