/* Stand-in for Minecraft's HolderSet: a fixed list of holders, or the live members of a registry tag. */
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.tags.TagKey;

public final class HolderSet<T> implements Iterable<Holder<T>> {
    private final Supplier<List<Holder<T>>> contents;

    private HolderSet(Supplier<List<Holder<T>>> contents) {
        this.contents = contents;
    }

    @SafeVarargs
    public static <T> HolderSet<T> m_205809_(Holder<T>... holders) {
        List<Holder<T>> list = List.of(holders);
        return new HolderSet<>(() -> list);
    }

    public static <T> HolderSet<T> m_205800_(List<? extends Holder<T>> holders) {
        List<Holder<T>> list = List.copyOf(holders);
        return new HolderSet<>(() -> list);
    }

    public static <T> HolderSet<T> tag(Registry<T> registry, TagKey<T> tag) {
        return new HolderSet<>(() -> registry.tagMembers(tag));
    }

    public Stream<Holder<T>> m_203614_() { return contents.get().stream(); }

    public boolean m_203333_(Holder<T> holder) { return contents.get().contains(holder); }

    @Override public Iterator<Holder<T>> iterator() { return contents.get().iterator(); }
}
