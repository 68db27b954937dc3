/* Stand-in for Minecraft's EntityDataSerializers: the synched value types in use. */
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>("int", v -> v);
    public static final EntityDataSerializer<Float> f_135029_ = new EntityDataSerializer<>("float", v -> v);
    public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>("boolean", v -> v);

    private EntityDataSerializers() {
    }
}
