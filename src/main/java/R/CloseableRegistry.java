/*
 * Holds AutoCloseable resources, keyed or unkeyed, and closes all of them once. addCloseable
 * stores a resource under a key. After closeAll has set the volatile isClosed flag, addCloseable
 * closes any new resource at once instead of storing it. Reads and writes of the keyed map happen
 * while holding lock.
 */
package R;

import androidx.lifecycle.viewmodel.internal.SynchronizedObject;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class CloseableRegistry {
  private final SynchronizedObject lock = new SynchronizedObject();
  private final Map<String, AutoCloseable> closeables = new LinkedHashMap<>();
  private final Set<AutoCloseable> noKeyCloseables = new LinkedHashSet<>();
  private volatile boolean isClosed;

  /**
   * Checked exceptions are wrapped in RuntimeException. Inside closeAll this stops the loop, so
   * any resources not yet reached stay open.
   */
  private void closeOrThrow(AutoCloseable closeable) {
    if (closeable != null)
      try {
        closeable.close();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
  }

  public void addCloseable(String key, AutoCloseable closeable) {
    Intrinsics.checkNotNullParameter(key, "key");
    Intrinsics.checkNotNullParameter(closeable, "closeable");
    // Once closed, the argument is closed immediately and never stored.
    if (isClosed) {
      closeOrThrow(closeable);
    } else {
      AutoCloseable previous;
      synchronized (lock) {
        // put returns null for a new key, and closeOrThrow skips null.
        previous = (AutoCloseable) getCloseables(this).put(key, closeable);
      }

      // A closeable replaced under the same key is closed.
      closeOrThrow(previous);
    }
  }

  public void closeAll() {
    if (!isClosed) {
      // The flag is set before the lock is taken, so an addCloseable that sees it true closes its
      // argument directly rather than adding to maps being iterated here.
      isClosed = true;
      synchronized (lock) {
        Iterator<AutoCloseable> iterator = getCloseables(this).values().iterator();

        while (true) {
          AutoCloseable autoCloseable;
          if (iterator.hasNext()) {
            autoCloseable = iterator.next();
            closeCloseable(this, autoCloseable);
          } else {
            iterator = getNoKeyCloseables(this).iterator();

            while (iterator.hasNext()) {
              autoCloseable = iterator.next();
              closeCloseable(this, autoCloseable);
            }

            getNoKeyCloseables(this).clear();
            Unit unit = Unit.INSTANCE;
            break;
          }
        }
      }

    }
  }

  /**
   * Returns null for an unknown key. The cast is unchecked, so a wrong T only fails with
   * ClassCastException where the caller uses the value.
   */
  public <T extends AutoCloseable> T getCloseable(String key) {
    Intrinsics.checkNotNullParameter(key, "key");
    synchronized (lock) {
      return (T) getCloseables(this).get(key);
    }
  }

  public static final void closeCloseable(CloseableRegistry registry, AutoCloseable closeable) {
    registry.closeOrThrow(closeable);
  }

  public static final Set getNoKeyCloseables(CloseableRegistry registry) {
    Object set = registry.noKeyCloseables;
    return (Set) set;
  }

  public static final Map getCloseables(CloseableRegistry registry) {
    Object map = registry.closeables;
    return (Map) map;
  }
}
