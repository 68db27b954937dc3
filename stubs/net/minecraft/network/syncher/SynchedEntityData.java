/* Stand-in for Minecraft's SynchedEntityData: an entity's synched values by id; the host copies them to the client twin. */
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();
    private final Entity entity;
    private final Map<Integer, Item<?>> items = new TreeMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /** defineId: ids continue after those of the nearest superclass that defined any. */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        int id = -1;
        if (NEXT_ID.containsKey(owner)) {
            id = NEXT_ID.get(owner);
        } else {
            for (Class<?> c = owner.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (NEXT_ID.containsKey(c)) {
                    id = NEXT_ID.get(c);
                    break;
                }
            }
        }
        // Minecraft rejects ids above 254; this code checks no such limit.
        NEXT_ID.put(owner, id + 1);
        return new EntityDataAccessor<>(id + 1, serializer);
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (items.containsKey(key.id())) throw new IllegalArgumentException("Duplicate id value for " + key.id() + "!");
        items.put(key.id(), new Item<>(key, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        Item<?> item = items.get(key.id());
        if (item == null) throw new IllegalArgumentException("Unknown data id " + key.id() + " in " + entity);
        return (T) item.value;
    }

    @SuppressWarnings("unchecked")
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        Item<T> item = (Item<T>) items.get(key.id());
        if (item == null) throw new IllegalArgumentException("Unknown data id " + key.id() + " in " + entity);
        // Minecraft's set marks the value dirty and notifies the entity only when the value
        // changes; this one just stores the value and notifies nothing.
        item.value = value;
    }

    /** Copies every value of the other (server) side into this one, defining missing ids. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void copyFrom(SynchedEntityData other) {
        for (Item<?> item : other.items.values()) {
            Item mine = items.get(item.key.id());
            Object value = ((EntityDataSerializer) item.key.serializer()).copy(item.value);
            if (mine == null) items.put(item.key.id(), new Item(item.key, value));
            else mine.value = value;
        }
    }

    @Override
    public String toString() { return items.toString(); }

    private static final class Item<T> {
        final EntityDataAccessor<T> key;
        T value;

        Item(EntityDataAccessor<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public String toString() { return String.valueOf(value); }
    }
}
