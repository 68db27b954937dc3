/* Stand-in for Minecraft's Holder: a registry entry (key, value, tags) or a bare value. */
package net.minecraft.core;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T m_203334_();

    Optional<ResourceKey<T>> m_203543_();

    boolean m_203656_(TagKey<T> tag);

    Stream<TagKey<T>> m_203616_();

    default boolean m_203565_(ResourceKey<T> key) {
        return m_203543_().map(k -> k == key).orElse(false);
    }

    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private T value;
        final Set<TagKey<T>> tags = new HashSet<>();

        Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> m_205785_() { return key; }

        /**
         * Gives null for an unbound value, where Minecraft's Reference throws.
         */
        public T m_203334_() { return value; }

        void bind(T value) { this.value = value; }

        public Optional<ResourceKey<T>> m_203543_() { return Optional.ofNullable(key); }

        public boolean m_203656_(TagKey<T> tag) { return tags.contains(tag); }

        public Stream<TagKey<T>> m_203616_() { return tags.stream(); }

        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
