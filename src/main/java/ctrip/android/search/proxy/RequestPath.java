/*
 * Gives the URL that ProxyRequestHandler sends a GET to for this method, read at runtime.
 */
package ctrip.android.search.proxy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RequestPath {
    String path();

}
