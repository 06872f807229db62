// Stand-in for the host's React Native plugin-method marker: value is the name the RN side calls.
package ctrip.android.reactnative.plugins;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CRNPluginMethod {
    String value();
}
