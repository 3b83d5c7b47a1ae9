/*
 * Loads a Properties object from a file, a classpath resource or another Properties instance, then
 * expands $name references in its values. Each with* method sets the shared stream, and build must
 * follow one of them: it loads that stream and rewrites every value through replace and composite.
 */
package com.norbebex.properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PropertiesBuilder {

	/**
	 * Only the last with* call counts, since each one replaces this stream.
	 */
	private InputStream inputStream;

	private PropertiesBuilder() {
	}

	public static PropertiesBuilder newBuilder() {
		return new PropertiesBuilder();
	}

	public PropertiesBuilder withProperties(Properties properties) {
		try {
			// Copies the given properties to a randomly named temp file so build loads them the
			// same way as withFile.
			Path temporaryFile = Files.createTempFile(UUID.randomUUID().toString(), ".properties");
			try (OutputStream outputStream = Files.newOutputStream(temporaryFile)) {
				properties.store(outputStream, null);
			}
			return withFile(temporaryFile.toFile());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public PropertiesBuilder withFile(File file) {
		try {
			this.inputStream = new FileInputStream(file);
			return this;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public PropertiesBuilder withFile(String file) {
		return withFile(new File(file));
	}

	public PropertiesBuilder withClasspath(String classpath) {
		// A missing resource gives null here, so build then fails and rethrows as a
		// RuntimeException.
		this.inputStream = getClass().getResourceAsStream(classpath);
		return this;
	}

	public Properties build() {
		try {
			Properties properties = new Properties();
			properties.load(inputStream);
			return replace(properties);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private Properties replace(Properties properties) {
		// Values are overwritten in place, and composite resolves referenced values itself, so
		// iteration order does not change the result.
		for (Map.Entry<Object, Object> entry : properties.entrySet()) {
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
			properties.setProperty(key, composite(value, properties));
		}
		return properties;
	}

	// Resolves $name references against the other properties, recursively
	private String composite(String value, Properties properties) {

		// Handles only the first $ reference per call; with a=x, "$a/$b" and b undefined becomes
		// "x/$b".
		Matcher matcher = Pattern.compile("\\$([\\w]*)").matcher(value);
		if (matcher.find()) {
			String property = matcher.group(1);
			String currentValue = properties.getProperty(property);
			if (currentValue == null) {
				// An unknown name is kept as written, and only the text after it is resolved.
				return value.substring(0, matcher.end()) + composite(value.substring(matcher.end()), properties);
			}
			String composite = matcher.replaceFirst(Matcher.quoteReplacement(composite(currentValue, properties)));
			if (composite.contains("$")) {
				return composite(composite, properties);
			}
			return composite;
		}
		return value;
	}

}
