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
		properties.setProperty("nested", "$greeting and $name!");
		assertResolved(PropertiesBuilder.newBuilder().withProperties(properties).build());
	}

	@Test
	public void keepsNonAsciiFromProperties() {
		Properties properties = new Properties();
		properties.setProperty("city", "Z\u00fcrich");
		assertEquals("Z\u00fcrich", PropertiesBuilder.newBuilder().withProperties(properties).build().getProperty("city"));
	}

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
