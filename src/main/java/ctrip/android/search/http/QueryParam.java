/*
 * Runtime marker on a proxied method's parameter giving the name it is sent or substituted under,
 * and its value type.
 */
package ctrip.android.search.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface QueryParam {
	String name() default "";
	ParamType type() default ParamType.STRING;

}
