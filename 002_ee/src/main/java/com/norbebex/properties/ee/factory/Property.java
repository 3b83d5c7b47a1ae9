/*
 * Holds a property key and its default value; both are set once by the constructor and only read
 * afterwards.
 */
package com.norbebex.properties.ee.factory;

public class Property {

	private String key;
	private String defaultValue;

	public Property(String key, String defaultValue) {
		this.key = key;
		this.defaultValue = defaultValue;
	}

	public String getKey() {
		return key;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

}
