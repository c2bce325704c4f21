package android.content;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's own secure store. String values are kept AES/GCM-encrypted in the private preferences
 * file "FMASecurePreferences"; the key is made on first use and kept in the private file
 * "FMASecurePreferencesKey". Only string values are supported.
 */
public class FMASecurePreferences implements SharedPreferences {
	private static final String PREFS_NAME = "FMASecurePreferences";
	private static final String KEY_PREFS_NAME = "FMASecurePreferencesKey";
	private static final String KEY_PREFS_KEY = "key";
	private static final int IV_LENGTH = 12;
	private static final SecureRandom RANDOM = new SecureRandom();

	private final SharedPreferences prefs;
	private final SecretKeySpec key;

	public FMASecurePreferences(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		key = new SecretKeySpec(getKey(context.getSharedPreferences(KEY_PREFS_NAME, Context.MODE_PRIVATE)), "AES");
	}

	private static synchronized byte[] getKey(SharedPreferences keyPrefs) {
		String stored = keyPrefs.getString(KEY_PREFS_KEY, null);
		if (stored == null) {
			byte[] newKey = new byte[32];
			RANDOM.nextBytes(newKey);
			stored = Base64.encodeToString(newKey, Base64.NO_WRAP);
			keyPrefs.edit().putString(KEY_PREFS_KEY, stored).commit();
		}
		return Base64.decode(stored, Base64.NO_WRAP);
	}

	/** The stored text is the IV followed by the ciphertext, in Base64. */
	private String encrypt(String value) {
		byte[] iv = new byte[IV_LENGTH];
		RANDOM.nextBytes(iv);
		byte[] encrypted = crypt(Cipher.ENCRYPT_MODE, iv, value.getBytes(StandardCharsets.UTF_8));
		return Base64.encodeToString(ByteBuffer.allocate(IV_LENGTH + encrypted.length).put(iv).put(encrypted).array(), Base64.NO_WRAP);
	}

	private String decrypt(String stored) {
		byte[] data = Base64.decode(stored, Base64.NO_WRAP);
		byte[] decrypted = crypt(Cipher.DECRYPT_MODE, Arrays.copyOf(data, IV_LENGTH), Arrays.copyOfRange(data, IV_LENGTH, data.length));
		return new String(decrypted, StandardCharsets.UTF_8);
	}

	private byte[] crypt(int mode, byte[] iv, byte[] input) {
		try {
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(mode, key, new GCMParameterSpec(128, iv));
			return cipher.doFinal(input);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Secure preferences could not be read or written", e);
		}
	}

	@Override
	public String getString(String key, String defValue) {
		String stored = prefs.getString(key, null);
		return (stored != null) ? decrypt(stored) : defValue;
	}

	@Override
	public boolean contains(String key) {
		return prefs.contains(key);
	}

	@Override
	public Editor edit() {
		return new SecureEditor(prefs.edit());
	}

	@Override
	public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
		prefs.registerOnSharedPreferenceChangeListener(listener);
	}

	@Override
	public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
		prefs.unregisterOnSharedPreferenceChangeListener(listener);
	}

	@Override
	public Map<String, ?> getAll() { throw new UnsupportedOperationException(); }
	@Override
	public Set<String> getStringSet(String key, Set<String> defValues) { throw new UnsupportedOperationException(); }
	@Override
	public int getInt(String key, int defValue) { throw new UnsupportedOperationException(); }
	@Override
	public long getLong(String key, long defValue) { throw new UnsupportedOperationException(); }
	@Override
	public float getFloat(String key, float defValue) { throw new UnsupportedOperationException(); }
	@Override
	public boolean getBoolean(String key, boolean defValue) { throw new UnsupportedOperationException(); }

	private class SecureEditor implements Editor {
		private final Editor editor;

		SecureEditor(Editor editor) {
			this.editor = editor;
		}

		/** A null value removes the key, as in any SharedPreferences. */
		@Override
		public Editor putString(String key, String value) {
			if (value == null)
				editor.remove(key);
			else
				editor.putString(key, encrypt(value));
			return this;
		}

		@Override
		public Editor remove(String key) {
			editor.remove(key);
			return this;
		}

		@Override
		public Editor clear() {
			editor.clear();
			return this;
		}

		@Override
		public boolean commit() {
			return editor.commit();
		}

		@Override
		public void apply() {
			editor.apply();
		}

		@Override
		public Editor putStringSet(String key, Set<String> values) { throw new UnsupportedOperationException(); }
		@Override
		public Editor putInt(String key, int value) { throw new UnsupportedOperationException(); }
		@Override
		public Editor putLong(String key, long value) { throw new UnsupportedOperationException(); }
		@Override
		public Editor putFloat(String key, float value) { throw new UnsupportedOperationException(); }
		@Override
		public Editor putBoolean(String key, boolean value) { throw new UnsupportedOperationException(); }
	}
}
