/* Stand-in for Minecraft's EntityDataSerializer: names a synched value's type and copies it. */
package net.minecraft.network.syncher;

import java.util.function.UnaryOperator;

public record EntityDataSerializer<T>(String name, UnaryOperator<T> copier) {
    public T copy(T value) { return copier.apply(value); }
}
