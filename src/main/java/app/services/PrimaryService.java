/*
 * An empty public class with no fields and no methods; it has only the implicit default
 * constructor.
 */
package app.services;

public class PrimaryService {
}
