/*
 * Exposes four int constants that are assigned in the static initializer rather than inline, so
 * they are not compile-time constants.
 */
package app.resources;

public final class DrawableIds {

  public static final int firstDrawableId;
  public static final int secondDrawableId;
  public static final int thirdDrawableId;
  public static final int fourthDrawableId;

  static {
    firstDrawableId = 2130837534;
    secondDrawableId = 2130837535;
    thirdDrawableId = 2130837536;
    fourthDrawableId = 2130837537;
  }
}
