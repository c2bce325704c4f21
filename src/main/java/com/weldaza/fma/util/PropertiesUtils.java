package com.weldaza.fma.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the application's settings from fma.properties, which ships in the jar.
 */
public class PropertiesUtils {
	private static final Properties PROPERTIES = new Properties();

	static {
		try (InputStream in = PropertiesUtils.class.getResourceAsStream("/fma.properties")) {
			PROPERTIES.load(in);
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** Null when the property is absent. */
	public static String getStringProperty(String key) {
		return PROPERTIES.getProperty(key);
	}

	public static String getStringProperty(String key, String defaultValue) {
		return PROPERTIES.getProperty(key, defaultValue);
	}

	/** False when the property is absent. */
	public static boolean getBooleanProperty(String key) {
		return Boolean.parseBoolean(getStringProperty(key));
	}

	public static float getFloatProperty(String key, float defaultValue) {
		String value = getStringProperty(key);
		return (value != null) ? Float.parseFloat(value) : defaultValue;
	}
}
