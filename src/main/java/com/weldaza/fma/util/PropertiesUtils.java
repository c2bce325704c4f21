package com.weldaza.fma.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the application's settings from fma.properties, which ships in the jar.
 */
public class PropertiesUtils {
	private static final String PROPERTIES_FILE = "/fma.properties";

	private static Properties properties;

	private static synchronized Properties getProperties() {
		if (properties == null) {
			properties = new Properties();
			try (InputStream in = PropertiesUtils.class.getResourceAsStream(PROPERTIES_FILE)) {
				properties.load(in);
			} catch (IOException e) {
				throw new IllegalStateException("Cannot read " + PROPERTIES_FILE, e);
			}
		}
		return properties;
	}

	/** Null when the property is absent. */
	public static String getStringProperty(String key) {
		return getProperties().getProperty(key);
	}

	public static String getStringProperty(String key, String defaultValue) {
		return getProperties().getProperty(key, defaultValue);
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
