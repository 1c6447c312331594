/*
 * Pairs a field name with annotations stored under their annotation type. The builder collects
 * annotations, and build freezes a copy of them into an unmodifiable map. Descriptors are
 * therefore value objects, compared by name and annotations.
 */
package app.descriptor;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FieldDescriptor {

    private final String name;
    private final Map<Class<?>, Object> properties;

    private FieldDescriptor(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }

    public static FieldDescriptorBuilder builder(String name) {
        return new FieldDescriptorBuilder(name);
    }


    public static FieldDescriptor of(String name) {
        return new FieldDescriptor(name, Collections.emptyMap());
    }

    public String getName() {
        return name;
    }

    public <T extends Annotation> T getProperty(Class<T> type) {
        // Returns null when no annotation of that type was added; the cast holds because each
        // value sits under its own annotationType.
        return (T) properties.get(type);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FieldDescriptor)) return false;
        FieldDescriptor that = (FieldDescriptor) o;
        // name must be non-null here and in hashCode; annotations compare by member values, as
        // Annotation.equals defines.
        return name.equals(that.name) && properties.equals(that.properties);
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + properties.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "FieldDescriptor{" +
                "name=" + name +
                ", properties=" + properties.values() +
                '}';
    }

    public static final class FieldDescriptorBuilder {

        private final String name;
        // Properties keyed by their annotation type; created on first use.
        private Map<Class<?>, Object> properties = null;

        FieldDescriptorBuilder(final String name) {
            this.name = name;
        }

        public FieldDescriptor build() {
            // Copying the map means later addProperty calls on this builder leave descriptors
            // already built unchanged.
            return new FieldDescriptor(name,
                    properties == null ? Collections.emptyMap() : Collections.unmodifiableMap(new HashMap<>(properties)));
        }

        public <T extends Annotation> FieldDescriptorBuilder addProperty(T annotation) {
            if (properties == null) properties = new HashMap<>();
            // A second annotation of the same type replaces the first.
            properties.put(annotation.annotationType(), annotation);
            return this;
        }

    }
}
