/*
 * Produces String, Boolean, Long and Integer values for @PropertyValue injection points. Each
 * request takes the @Properties resource name from the injected bean's class, gathers key/default
 * pairs from its annotated fields, and looks the key up in a Properties object cached per resource
 * name. On first use of a name, the resource comes from the classpath, else from a file path given
 * by a system property of that name, else from a temporary file written from the gathered
 * defaults.
 */
package com.norbebex.properties.ee.factory;

import com.norbebex.properties.PropertiesBuilder;
import com.norbebex.properties.ee.PropertyValue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.UUID;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.context.Dependent;
import javax.enterprise.inject.Produces;
import javax.enterprise.inject.spi.InjectionPoint;
import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ApplicationScoped
public class PropertyValueInjector {

	/**
	 * Filled once per resource name, so defaults gathered on later requests for the same name are
	 * never applied.
	 */
	private Map<String, Properties> cache;
	private static Logger logger = LoggerFactory.getLogger(PropertyValueInjector.class);

	public PropertyValueInjector() {
		this.cache = new HashMap<>();
	}

	@Produces
	@PropertyValue
	@Dependent
	public String propertyString(InjectionPoint injectionPoint) {
		Class<?> clazz = injectionPoint.getBean().getBeanClass();
		com.norbebex.properties.ee.Properties properties = clazz
				.getAnnotation(com.norbebex.properties.ee.Properties.class);
		List<Property> defaults = defaultsOf(clazz);
		PropertyValue propertyValue = injectionPoint.getAnnotated().getAnnotation(PropertyValue.class);
		return property(properties, defaults, propertyValue);
	}

	@Produces
	@PropertyValue
	@Dependent
	public Boolean propertyBoolean(InjectionPoint injectionPoint) {
		// Boolean.valueOf gives true only for "true" in any case, so an empty value yields false.
		return Boolean.valueOf(propertyString(injectionPoint));
	}

	@Produces
	@PropertyValue
	@Dependent
	public Long propertyLong(InjectionPoint injectionPoint) {
		// An empty result, such as a missing key with no default, makes Long.valueOf throw
		// NumberFormatException.
		return Long.valueOf(propertyString(injectionPoint));
	}

	@Produces
	@PropertyValue
	@Dependent
	public Integer propertyInteger(InjectionPoint injectionPoint) {
		return Integer.valueOf(propertyString(injectionPoint));
	}

	private String property(com.norbebex.properties.ee.Properties properties, List<Property> defaults,
			PropertyValue propertyValue) {
		// A key that is absent, or left at its empty default, gives null or an empty string here,
		// so the annotation's defaultValue is returned instead.
		String value = properties(properties, defaults).getProperty(propertyValue.key());
		if (StringUtils.isEmpty(value)) {
			return propertyValue.defaultValue();
		}
		return value;
	}

	private Properties properties(com.norbebex.properties.ee.Properties properties, List<Property> defaults) {
		String name = properties.value();
		if (!cache.containsKey(name)) {
			logger.debug("Creating or loading properties file {}", name);
			Properties props = new Properties();
			try {
				props.load(findOrBuild(name, properties(defaults)));
			} catch (IOException ioException) {
				// A read failure is only logged, and the empty or partly filled Properties is
				// still cached.
				logger.error("Could not load application properties {} ", name, ioException);
			}
			cache.put(name, PropertiesBuilder.newBuilder().withProperties(props).build());
		} else {
			logger.debug("Properties file {} already load ", name);
		}
		return cache.get(name);
	}

	private List<Property> defaultsOf(Class<?> clazz) {
		List<Property> properties = new ArrayList<>();
		// Only the class's own declared fields are scanned; @Inject fields are followed into their
		// type, so injected dependencies' defaults land in the same file.
		for (Field field : clazz.getDeclaredFields()) {
			if (field.isAnnotationPresent(PropertyValue.class)) {
				PropertyValue propertyValue = field.getAnnotation(PropertyValue.class);
				properties.add(new Property(propertyValue.key(), propertyValue.defaultValue()));
			} else if (field.isAnnotationPresent(Inject.class)) {
				properties.addAll(defaultsOf(field.getType()));
			}
		}
		return properties;
	}

	private InputStream findOrBuild(String resource, Map<String, String> properties) {
		Optional<InputStream> inputStream = classpath("/" + resource);
		if (!inputStream.isPresent()) {
			// The fallback argument is evaluated first, so a temporary defaults file is written
			// even when a system property such as -Dapplication.properties=/etc/app.properties
			// supplies the path.
			inputStream = file(System.getProperty(resource, build(properties)));
		}
		return inputStream.get();
	}

	private String build(Map<String, String> properties) {
		try {
			String fileName = UUID.randomUUID().toString() + ".properties";
			logger.debug("Creating temporary file " + fileName + " with default properties");
			// The random name with CREATE_NEW gives a new file per call; ISO-8859-1 matches the
			// encoding Properties.load uses for byte streams.
			return Files
					.write(Paths.get(System.getProperty("java.io.tmpdir"), fileName),
							content(properties).getBytes("ISO-8859-1"), StandardOpenOption.CREATE_NEW)
					.toFile().getAbsolutePath();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private String content(Map<String, String> properties) throws IOException {
		Properties content = new Properties();
		content.putAll(properties);
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		content.store(outputStream, null);
		return outputStream.toString("ISO-8859-1");
	}

	private Map<String, String> properties(List<Property> properties) {
		Map<String, String> defaults = new LinkedHashMap<>();
		for (Property property : properties) {
			// A system property overrides the annotation default: key db.url with default a and
			// -Ddb.url=b yields db.url=b. A repeated key keeps its last value.
			defaults.put(property.getKey(), System.getProperty(property.getKey(), property.getDefaultValue()));
		}
		return defaults;
	}

	private Optional<InputStream> file(String path) {
		try {
			logger.debug("Loading properties from file: " + path);
			return Optional.of(new FileInputStream(new File(path)));
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	private Optional<InputStream> classpath(String path) {
		logger.debug("Loading properties from classpath: " + path);
		// The leading slash from findOrBuild makes the lookup relative to the classpath root.
		return Optional.ofNullable(getClass().getResourceAsStream(path));
	}

}
