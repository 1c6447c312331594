/*
 * Holds one int constant, assigned in the static initializer.
 */
package app.resources;

public final class StringIds {

  public static final int stringId;

  static {

    stringId = 2131820544;
  }
}
