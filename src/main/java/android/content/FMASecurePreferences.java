/*
 * Keeps string preferences encrypted under one AES key, which the constructor loads from a second
 * private file or first creates and commits there. The editor's putString encrypts with a fresh IV
 * and stores IV plus ciphertext as Base64. getString splits that back apart and decrypts it; both
 * go through crypt. Writes wait in the wrapped editor until commit. Every member besides
 * getString, edit and the editor's putString, remove, clear and commit throws
 * UnsupportedOperationException.
 */
package android.content;

import android.util.Base64;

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
 * The app's own secure store: string values AES/GCM-encrypted, IV first, in the private file
 * "FMASecurePreferences", with a key made on first use in "FMASecurePreferencesKey". Only the
 * members the app calls are supported.
 */
public class FMASecurePreferences implements SharedPreferences {
	/**
	 * GCM nonce size in bytes: putString writes this many IV bytes at the front and getString
	 * splits the stored bytes at the same offset, so both must agree.
	 */
	private static final int IV_LENGTH = 12;
	private static final SecureRandom RANDOM = new SecureRandom();

	private final SharedPreferences prefs;
	private final SecretKeySpec key;

	public FMASecurePreferences(Context context) {
		prefs = context.getSharedPreferences("FMASecurePreferences", Context.MODE_PRIVATE);
		SharedPreferences keyPrefs = context.getSharedPreferences("FMASecurePreferencesKey", Context.MODE_PRIVATE);
		// Locking on the class stops two instances built at once from each finding no key and
		// writing different ones; commit is synchronous, so the key is stored before the lock is
		// released and read below.
		synchronized (FMASecurePreferences.class) {
			if (!keyPrefs.contains("key")) {
				// 32 random bytes make an AES-256 key.
				keyPrefs.edit().putString("key", Base64.encodeToString(randomBytes(32), Base64.NO_WRAP)).commit();
			}
		}
		key = new SecretKeySpec(Base64.decode(keyPrefs.getString("key", null), Base64.NO_WRAP), "AES");
	}

	private static byte[] randomBytes(int length) {
		byte[] bytes = new byte[length];
		RANDOM.nextBytes(bytes);
		return bytes;
	}

	/**
	 * Builds a new Cipher per call with a 128-bit tag, so encrypting n bytes yields n + 16 and
	 * decrypting checks the tag; a wrong key or altered data fails as a GeneralSecurityException,
	 * rethrown unchecked.
	 */
	private byte[] crypt(int mode, byte[] iv, byte[] input) {
		try {
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(mode, key, new GCMParameterSpec(128, iv));
			return cipher.doFinal(input);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String getString(String key, String defValue) {
		String stored = prefs.getString(key, null);
		if (stored == null)
			return defValue;
		byte[] data = Base64.decode(stored, Base64.NO_WRAP);
		// Stored layout is IV then ciphertext: a 5-byte value gives 21 ciphertext bytes, 33 bytes
		// in all, and 44 Base64 characters.
		byte[] value = crypt(Cipher.DECRYPT_MODE, Arrays.copyOf(data, IV_LENGTH), Arrays.copyOfRange(data, IV_LENGTH, data.length));
		return new String(value, StandardCharsets.UTF_8);
	}

	@Override
	public Editor edit() {
		final Editor editor = prefs.edit();
		return new Editor() {
			/** A null value removes the key, as in any SharedPreferences. */
			@Override
			public Editor putString(String key, String value) {
				if (value == null)
					return remove(key);
				// A new random IV on every put, since GCM must not reuse an IV with the same key.
				byte[] iv = randomBytes(IV_LENGTH);
				byte[] encrypted = crypt(Cipher.ENCRYPT_MODE, iv, value.getBytes(StandardCharsets.UTF_8));
				// copyOf grows the IV array to the full length with zero bytes, which arraycopy
				// then overwrites with the ciphertext.
				byte[] data = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
				System.arraycopy(encrypted, 0, data, IV_LENGTH, encrypted.length);
				editor.putString(key, Base64.encodeToString(data, Base64.NO_WRAP));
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

			// Only commit persists changes; apply and the non-string puts throw.
			@Override
			public void apply() { throw new UnsupportedOperationException(); }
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
		};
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
	/**
	 * contains throws too, so presence is tested with getString and a null default.
	 */
	@Override
	public boolean contains(String key) { throw new UnsupportedOperationException(); }
	@Override
	public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) { throw new UnsupportedOperationException(); }
	@Override
	public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) { throw new UnsupportedOperationException(); }
}
