/*
 * Demonstrates the library. With a path argument it loads and resolves that file and prints its
 * entries sorted by key. It then starts Weld and gets a Server bean whose fields are injected from
 * example.properties, with fallback defaults. Finally it prints each field and shuts the container
 * down.
 */
package com.norbebex.properties.example;

import java.util.TreeMap;

import javax.inject.Inject;

import org.jboss.weld.environment.se.Weld;
import org.jboss.weld.environment.se.WeldContainer;

import com.norbebex.properties.PropertiesBuilder;
import com.norbebex.properties.ee.Properties;
import com.norbebex.properties.ee.PropertyValue;

public class Example {

	public static void main(String[] args) {
		if (args.length > 0) {
			// Copying into a TreeMap sorts the keys, because iterating over Properties gives no
			// sorted order.
			new TreeMap<>(PropertiesBuilder.newBuilder().withFile(args[0]).build())
					.forEach((key, value) -> System.out.println(key + "=" + value));
		}
		WeldContainer container = new Weld().initialize();
		Server server = container.select(Server.class).get();
		System.out.println("host: " + server.host);
		System.out.println("url: " + server.url);
		System.out.println("port: " + server.port);
		System.out.println("timeout: " + server.timeout);
		System.out.println("secure: " + server.secure);
		container.shutdown();
	}

	@Properties("example.properties")
	public static class Server {

		@Inject
		@PropertyValue(key = "host", defaultValue = "localhost")
		String host;

		@Inject
		@PropertyValue(key = "port", defaultValue = "8080")
		Integer port;

		/**
		 * This default refers to host and port, so it resolves to whatever values those keys end
		 * up with.
		 */
		@Inject
		@PropertyValue(key = "url", defaultValue = "http://$host:$port")
		String url;

		@Inject
		@PropertyValue(key = "timeout", defaultValue = "30000")
		Long timeout;

		@Inject
		@PropertyValue(key = "secure", defaultValue = "false")
		Boolean secure;

	}

}
