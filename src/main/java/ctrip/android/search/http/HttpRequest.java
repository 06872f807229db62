/*
 * Runtime method annotation that reflection reads to give each service method its request URL and
 * HTTP method, plus an enabled switch that defaults to true.
 */
package ctrip.android.search.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a service method with the URL and method RequestInvocationHandler sends it to.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface HttpRequest {
	String url();
	HttpMethod method();
	boolean enabled() default true;
}
