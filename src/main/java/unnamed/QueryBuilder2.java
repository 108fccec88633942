/*
 * Fluent query builder contract whose methods return the builder so calls can be chained.
 */
package unnamed;

public interface QueryBuilder2<T> {

    QueryBuilder2<T> select(String properties);

    QueryBuilder2<T> orderBy(String property);
}
