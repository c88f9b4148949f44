/*
 * Contract for JSON:API resources: an id and a type string.
 */
package app.api;

/**
 * A JSON:API resource: its id and its type (constant per class, used to pick included resources).
 */
public interface ApiResource {

    String getId();

    String getType();
}
