/*
 * Holds a generic Type together with its raw class. The type comes either from the type argument
 * of a subclass, through the protected constructor, or from a Class or Type passed to fromClass or
 * fromType. Both paths canonicalize through GsonTypes, and equals compares types through
 * GsonTypes.equals, so two instances built either way for the same type are equal.
 */
package app.reflect;

import com.google.gson.internal.GsonTypes;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

public class TypeCapture<T> {
    final Type type;
    final Class<? super T> rawType;
    final int hash;

    /**
     * Meant for an anonymous subclass such as new TypeCapture<List<String>>() {}, whose superclass
     * carries the type argument that getClass() exposes.
     */
    protected TypeCapture() {
        this.type = resolveTypeArgument(this.getClass());
        this.rawType = (Class) GsonTypes.getRawType(this.type);
        // Cached once, since type is final; equals still compares through GsonTypes.equals rather
        // than by hash.
        this.hash = this.type.hashCode();
    }

    TypeCapture(Type type) {
        this.type = GsonTypes.canonicalize(Objects.requireNonNull(type));
        this.rawType = (Class) GsonTypes.getRawType(this.type);
        this.hash = this.type.hashCode();
    }

    public static <T> TypeCapture<T> fromClass(Class<T> rawType) {
        return new TypeCapture<T>(rawType);
    }

    public static TypeCapture<?> fromType(Type type) {
        return new TypeCapture(type);
    }

    /**
     * Reads only the first type argument of clazz's direct generic superclass. If that superclass
     * is a plain Class, as it is for a subclass of a subclass, this throws "Missing type
     * parameter."
     */
    static Type resolveTypeArgument(Class<?> clazz) {
        Type superClass = clazz.getGenericSuperclass();
        if (superClass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        } else {
            ParameterizedType parameterized = (ParameterizedType) superClass;
            return GsonTypes.canonicalize(parameterized.getActualTypeArguments()[0]);
        }
    }

    public final Class<? super T> getRawType() {
        return this.rawType;
    }

    public final Type getType() {
        return this.type;
    }

    /**
     * Compares only the captured types, not the cached hashes or the raw classes.
     */
    public final boolean equals(Object o) {
        if (o instanceof TypeCapture<?>) {
            return GsonTypes.equals(this.type, ((TypeCapture<?>) o).type);
        }
        return false;
    }

    public final int hashCode() {
        return this.hash;
    }

    public final String toString() {
        return GsonTypes.typeToString(this.type);
    }
}
