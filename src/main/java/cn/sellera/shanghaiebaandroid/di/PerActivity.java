/*
 * Dagger scope annotation, kept at runtime and shown in Javadoc, that marks bindings cached once
 * per scoped component.
 */
package cn.sellera.shanghaiebaandroid.di;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface PerActivity {

}
