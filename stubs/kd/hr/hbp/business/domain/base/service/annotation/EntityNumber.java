// Stand-in for the host platform: binds a domain service class to the entity it reads and saves.
package kd.hr.hbp.business.domain.base.service.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EntityNumber {
    String value();
}
