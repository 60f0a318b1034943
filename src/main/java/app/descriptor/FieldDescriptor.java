/*
 * Describes a named field together with the annotations bound to it, keyed by annotation type.
 * Descriptors come from of(name), which has no annotations, or from builder(name), whose
 * addAnnotation calls collect annotations before build() freezes them into an unmodifiable copy. A
 * built descriptor cannot change, and it compares, hashes and prints by its name plus its
 * annotation map.
 */
package app.descriptor;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A description of the properties bound to a field in a component.
 */
public final class FieldDescriptor {
    private final String name;
    /**
     * Maps each annotation type to a single instance; it is never modified after construction.
     */
    private final Map<Class<? extends Annotation>, Annotation> properties;

    private FieldDescriptor(String name, Map<Class<? extends Annotation>, Annotation> properties) {
        this.name = name;
        this.properties = properties;
    }

    public static final class Builder {
        private final String name;
        /**
         * Stays null until the first addAnnotation, so a builder that gets no annotations
         * allocates no map.
         */
        private Map<Class<? extends Annotation>, Annotation> annotations = null;

        Builder(String name) {
            this.name = name;
        }

        public FieldDescriptor build() {
            // Copies the collected map, so later addAnnotation calls on the same builder do not
            // change descriptors already built.
            Map<Class<? extends Annotation>, Annotation> annotations =
                    this.annotations == null
                            ? Collections.emptyMap()
                            : Collections.unmodifiableMap(new HashMap<>(this.annotations));
            return new FieldDescriptor(name, annotations);
        }

        public Builder addAnnotation(Annotation anno) {
            if (annotations == null) {
                annotations = new HashMap<>();
            }
            // Keyed by annotationType(), so adding a second annotation of the same type replaces
            // the first.
            annotations.put(anno.annotationType(), anno);
            return this;
        }
    }

    public static Builder builder(String name) {
        return new Builder(name);
    }

    public static FieldDescriptor of(String name) {
        return new FieldDescriptor(name, Collections.emptyMap());
    }

    public String getName() {
        return name;
    }

    @SuppressWarnings("unchecked")
    public <T extends Annotation> T getAnnotation(Class<T> type) {
        // Returns null when no annotation of that exact type was added; the cast holds because
        // each entry is stored under its own annotationType().
        return (T) properties.get(type);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FieldDescriptor)) {
            return false;
        }
        FieldDescriptor other = (FieldDescriptor) obj;
        // Requires a non-null name; two descriptors are equal only when both the name and every
        // type-to-annotation entry match.
        return this.name.equals(other.name)
                && this.properties.equals(other.properties);
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + properties.hashCode();
    }

    @Override
    public String toString() {
        return "FieldDescriptor{"
                + "name=" + name
                + ", "
                + "properties=" + properties.values()
                + "}";
    }
}
