/*
 * Marks a parameter of a proxied method as a query parameter with the given name; runtime
 * retention lets ProxyRequestHandler read it by reflection.
 */
package ctrip.android.search.proxy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface QueryParam {
    public String name() default "";
}
