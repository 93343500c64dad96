// Stands in for retrofit2.http.POST as the app's gateway build of Retrofit has it: a bare @POST
// (no path) posts to the Retrofit's base url, which stock Retrofit 2.9 refuses; here the path
// defaults to "." (the base url itself). ClientInterceptor then sends the call to the url of the
// service provider carried in the RequestBodyProxy.
package retrofit2.http;

import static java.lang.annotation.ElementType.METHOD;
import static java.lang.annotation.RetentionPolicy.RUNTIME;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.Target;

/** Make a POST request. */
@Documented
@Target(METHOD)
@Retention(RUNTIME)
public @interface POST {
  /**
   * A relative or absolute path, or full URL of the endpoint; "." is the base url.
   */
  String value() default ".";
}
