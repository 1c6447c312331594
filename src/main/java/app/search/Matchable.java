/*
 * Kotlin classifier type that tests a query object and exposes a string key.
 */
package app.search;

public interface Matchable<T> extends kotlin.reflect.KClassifier {
  boolean matches(Object query);
  String getKey();
}
