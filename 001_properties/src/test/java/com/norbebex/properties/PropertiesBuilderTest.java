/*
 * Checks that PropertiesBuilder reads entries from a file path, a classpath resource or an
 * in-memory Properties object, and replaces $key references in values with the referenced values.
 * It also checks that non-ASCII text passes through unchanged, and that a lone $ or a reference to
 * an absent key stays as written. The three loading tests share assertResolved, so each source
 * must supply the same three keys with matching values.
 */
package com.norbebex.properties;

import static org.junit.Assert.assertEquals;

import java.util.Properties;

import org.junit.Test;

public class PropertiesBuilderTest {

	@Test
	public void fromFile() {
		assertResolved(PropertiesBuilder.newBuilder().withFile("src/test/resources/references.properties").build());
	}

	@Test
	public void fromClasspath() {
		assertResolved(PropertiesBuilder.newBuilder().withClasspath("/references.properties").build());
	}

	@Test
	public void fromProperties() {
		Properties properties = new Properties();
		properties.setProperty("name", "world");
		properties.setProperty("greeting", "hello $name");
		// nested refers to greeting, which itself refers to name, so resolution must follow both
		// levels to give hello world and world!
		properties.setProperty("nested", "$greeting and $name!");
		assertResolved(PropertiesBuilder.newBuilder().withProperties(properties).build());
	}

	@Test
	public void keepsNonAsciiFromProperties() {
		Properties properties = new Properties();
		properties.setProperty("city", "Z\u00fcrich");
		properties.setProperty("path", "C:\\temp\\\u6771\u4eac");
		Properties built = PropertiesBuilder.newBuilder().withProperties(properties).build();
		assertEquals("Z\u00fcrich", built.getProperty("city"));
		assertEquals("C:\\temp\\\u6771\u4eac", built.getProperty("path"));
	}

	@Test
	public void keepsUnresolvedReferences() {
		Properties properties = new Properties();
		properties.setProperty("name", "world");
		properties.setProperty("price", "5 $");
		properties.setProperty("missing", "$unknown and $name");
		Properties built = PropertiesBuilder.newBuilder().withProperties(properties).build();
		assertEquals("5 $", built.getProperty("price"));
		assertEquals("$unknown and world", built.getProperty("missing"));
	}

	/**
	 * No build call follows, so the test passes only if withFile itself throws for a file that
	 * does not exist.
	 */
	@Test(expected = RuntimeException.class)
	public void failsOnMissingFile() {
		PropertiesBuilder.newBuilder().withFile("src/test/resources/missing.properties");
	}

	private void assertResolved(Properties properties) {
		assertEquals("world", properties.getProperty("name"));
		assertEquals("hello world", properties.getProperty("greeting"));
		assertEquals("hello world and world!", properties.getProperty("nested"));
	}

}
