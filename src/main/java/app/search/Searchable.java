package app.search;

/**
 * Combines Cacheable and Mappable, both bound to the same R.
 */
public interface Searchable<R> extends Cacheable<R>, app.geo.Mappable<R> {
}
