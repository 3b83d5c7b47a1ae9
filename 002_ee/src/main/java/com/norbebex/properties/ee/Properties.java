/*
 * Marks a bean class with the name of the properties resource its @PropertyValue injections read,
 * defaulting to application.properties.
 */
package com.norbebex.properties.ee;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.enterprise.util.Nonbinding;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Properties {

	@Nonbinding
	String value() default "application.properties";

}
