/*
 * Holds three int constants, assigned in the static initializer rather than inline.
 */
package app.resources;

public final class ViewIds {

  public static final int firstViewId;
  public static final int secondViewId;
  public static final int thirdViewId;

  static {

    firstViewId = 2131361794;
    secondViewId = 2131361832;
    thirdViewId = 2131361844;
  }
}
