/*
 * Returns the key of a non-null Matchable receiver as its class name.
 */
package R;

import kotlin.jvm.internal.Intrinsics;
import app.search.Matchable;

public final class ClassNamesKt {
  public static final <T> String getClassName(Matchable<T> type) {
    Intrinsics.checkNotNullParameter(type, "<this>");
    return type.getKey();
  }
}
