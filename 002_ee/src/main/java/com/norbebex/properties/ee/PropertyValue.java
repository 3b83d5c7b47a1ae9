/*
 * Qualifier naming a property key and a fallback value; both members are nonbinding, so one
 * producer per type serves every key.
 */
package com.norbebex.properties.ee;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.enterprise.util.Nonbinding;
import javax.inject.Qualifier;

@Qualifier
@Target({ ElementType.FIELD, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface PropertyValue {

	@Nonbinding
	String key() default "";

	@Nonbinding
	String defaultValue() default "";

}
