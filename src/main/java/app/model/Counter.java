/*
 * Holds one mutable public integer count that callers read and write directly.
 */
package app.model;

public final class Counter {
  public int count;
}
