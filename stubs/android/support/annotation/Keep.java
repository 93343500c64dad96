// Stand-in for android.support.annotation.Keep (support-annotations), which Tinker's classes carry.
package android.support.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.PACKAGE, ElementType.TYPE, ElementType.ANNOTATION_TYPE, ElementType.CONSTRUCTOR,
        ElementType.METHOD, ElementType.FIELD})
public @interface Keep {
}
