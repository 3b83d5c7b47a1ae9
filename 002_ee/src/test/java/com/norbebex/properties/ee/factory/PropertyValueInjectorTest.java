/*
 * Starts one Weld container for the whole class and checks that fields marked @PropertyValue are
 * filled from the resource named by the bean's @Properties annotation. Values are converted to
 * Integer, Long or Boolean by field type, with defaultValue as the fallback. The setup must set
 * its system properties before Weld starts, because the later tests expect to see them.
 */
package com.norbebex.properties.ee.factory;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import javax.inject.Inject;

import org.jboss.weld.environment.se.Weld;
import org.jboss.weld.environment.se.WeldContainer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.norbebex.properties.ee.Properties;
import com.norbebex.properties.ee.PropertyValue;

public class PropertyValueInjectorTest {

	private static WeldContainer container;

	@BeforeClass
	public static void start() throws Exception {
		// Writes a temporary file containing name=from file and stores its path under a system
		// property with the same name as the FromSystemProperty resource, so that bean is expected
		// to read this file.
		Path external = Files.write(Files.createTempFile("external", ".properties"),
				Collections.singletonList("name=from file"));
		System.setProperty("external.properties", external.toString());
		// The test expects port=9090 to override the annotation default 8080 in FromDefaults.
		System.setProperty("port", "9090");
		container = new Weld().initialize();
	}

	@AfterClass
	public static void stop() {
		container.shutdown();
	}

	@Test
	public void injectsFromClasspath() {
		FromClasspath bean = container.select(FromClasspath.class).get();
		assertEquals("hello world", bean.greeting);
		assertEquals(Integer.valueOf(42), bean.count);
		assertEquals(Long.valueOf(1234567890123L), bean.total);
		assertEquals(Boolean.TRUE, bean.enabled);
		assertEquals("fallback", bean.empty);
		assertEquals("Z\u00fcrich", bean.city);
	}

	@Test
	public void readsFileNamedBySystemProperty() {
		assertEquals("from file", container.select(FromSystemProperty.class).get().name);
	}

	@Test
	public void buildsFileFromDefaultsOfBeanAndInjectedBean() {
		FromDefaults bean = container.select(FromDefaults.class).get();
		assertEquals("http://localhost:9090", bean.url);
		assertEquals("localhost", bean.host.host);
		assertEquals("C:\\temp\\\u6771\u4eac", bean.path);
	}

	@Properties("injected.properties")
	public static class FromClasspath {
		@Inject
		@PropertyValue(key = "greeting")
		String greeting;
		@Inject
		@PropertyValue(key = "count")
		Integer count;
		@Inject
		@PropertyValue(key = "total")
		Long total;
		@Inject
		@PropertyValue(key = "enabled")
		Boolean enabled;
		@Inject
		@PropertyValue(key = "empty", defaultValue = "fallback")
		String empty;
		@Inject
		@PropertyValue(key = "city")
		String city;
	}

	@Properties("external.properties")
	public static class FromSystemProperty {
		@Inject
		@PropertyValue(key = "name", defaultValue = "default")
		String name;
	}

	@Properties("defaults.properties")
	public static class FromDefaults {
		@Inject
		@PropertyValue(key = "url", defaultValue = "http://$host:$port")
		String url;
		@Inject
		@PropertyValue(key = "port", defaultValue = "8080")
		String port;
		@Inject
		@PropertyValue(key = "path", defaultValue = "C:\\temp\\\u6771\u4eac")
		String path;
		@Inject
		Host host;
	}

	/**
	 * Host names the same resource as FromDefaults, which is how its host default becomes visible
	 * to the url reference there.
	 */
	@Properties("defaults.properties")
	public static class Host {
		@Inject
		@PropertyValue(key = "host", defaultValue = "localhost")
		String host;
	}

}
