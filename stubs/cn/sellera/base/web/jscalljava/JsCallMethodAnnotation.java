// Stand-in for the maker's JS bridge library (not served): marks a static bridge method and the
// name the page calls it by.
package cn.sellera.base.web.jscalljava;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JsCallMethodAnnotation {
    String methodName();
}
