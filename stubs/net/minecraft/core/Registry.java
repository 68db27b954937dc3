/* Stand-in for Minecraft's Registry: a plain keyed map of entries, each with a holder that carries its tags. */
package net.minecraft.core;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<T> byIndex = new ArrayList<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> m_123023_() { return key; }

    /** Adds (or rebinds) an entry; returns its holder. */
    @SuppressWarnings("unchecked")
    public synchronized Holder.Reference<T> register(ResourceLocation id, T value) {
        Holder.Reference<T> holder = byId.get(id);
        if (holder == null) {
            holder = new Holder.Reference<>(ResourceKey.m_135785_((ResourceKey<Registry<T>>) key, id), value);
            byId.put(id, holder);
        } else {
            byValue.remove(holder.m_203334_());
            byIndex.remove(holder.m_203334_());
            holder.bind(value);
        }
        byValue.put(value, holder);
        byIndex.add(value);
        return holder;
    }

    public Holder.Reference<T> register(ResourceKey<T> key, T value) {
        return register(key.m_135782_(), value);
    }

    public T m_7745_(ResourceLocation id) {
        Holder.Reference<T> h = id == null ? null : byId.get(id);
        return h == null ? null : h.m_203334_();
    }

    public Optional<T> m_6612_(ResourceLocation id) { return Optional.ofNullable(m_7745_(id)); }

    public boolean m_7804_(ResourceLocation id) { return byId.containsKey(id); }

    public ResourceLocation m_7981_(T value) {
        Holder.Reference<T> h = byValue.get(value);
        return h == null ? null : h.m_205785_().m_135782_();
    }

    /**
     * This is the live key set. Minecraft returns an unmodifiable view.
     */
    public Set<ResourceLocation> m_6566_() { return byId.keySet(); }

    public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key) { return Optional.ofNullable(byId.get(key.m_135782_())); }

    public Holder.Reference<T> m_246971_(ResourceKey<T> key) {
        return m_203636_(key).orElseThrow(() -> new IllegalStateException("Missing key in " + this.key + ": " + key));
    }

    /** asLookup. */
    public HolderGetter<T> m_255303_() { return this::m_203636_; }

    public Holder<T> holder(T value) { return byValue.get(value); }

    public Stream<Holder.Reference<T>> m_203611_() { return new ArrayList<>(byId.values()).stream(); }

    /** Index of an entry in registration order, -1 if absent. */
    public int id(T value) { return byIndex.indexOf(value); }

    public T byId(int id) { return id >= 0 && id < byIndex.size() ? byIndex.get(id) : null; }

    public void bindTag(TagKey<T> tag, ResourceLocation... members) {
        // Adds to an entry's existing tags rather than replacing them all as Minecraft's bindTags
        // does, and an unregistered id throws NullPointerException.
        for (ResourceLocation id : members) byId.get(id).tags.add(tag);
    }

    public List<Holder<T>> tagMembers(TagKey<T> tag) {
        List<Holder<T>> out = new ArrayList<>();
        for (Holder.Reference<T> h : byId.values()) if (h.tags.contains(tag)) out.add(h);
        return out;
    }

    @Override public Iterator<T> iterator() { return new ArrayList<>(byIndex).iterator(); }

    @Override public String toString() { return "Registry[" + key.m_135782_() + "]"; }
}
