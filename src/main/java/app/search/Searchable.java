/*
 * Kotlin callable that is also a Kotlin function returning R, with no members of its own.
 */
package app.search;

public interface Searchable<R> extends kotlin.reflect.KCallable<R>, kotlin.Function<R> {
}
