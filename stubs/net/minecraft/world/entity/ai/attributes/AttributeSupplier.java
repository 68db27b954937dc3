/* Stand-in for Minecraft's AttributeSupplier: an entity type's attribute values, built with Builder; forType looks up what was registered. */
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;

public class AttributeSupplier {
    private static final Map<EntityType<?>, AttributeSupplier> BY_TYPE = new HashMap<>();
    private final Map<Attribute, Double> values;

    private AttributeSupplier(Map<Attribute, Double> values) { this.values = values; }

    public static Builder m_22244_() { return new Builder(); }

    public static void register(EntityType<?> type, AttributeSupplier supplier) { BY_TYPE.put(type, supplier); }

    /** Per-entity copy of the values registered for the type (empty when none were). */
    public static AttributeSupplier forType(EntityType<?> type) {
        AttributeSupplier s = BY_TYPE.get(type);
        return new AttributeSupplier(new LinkedHashMap<>(s == null ? Map.of() : s.values));
    }

    public double m_22245_(Attribute attribute) { return values.getOrDefault(attribute, attribute.m_22082_()); }

    public static class Builder {
        private final Map<Attribute, Double> values = new LinkedHashMap<>();

        public Builder m_22268_(Attribute attribute, double value) {
            values.put(attribute, value);
            return this;
        }

        public Builder m_22266_(Attribute attribute) { return m_22268_(attribute, attribute.m_22082_()); }

        public AttributeSupplier m_22265_() { return new AttributeSupplier(new LinkedHashMap<>(values)); }
    }
}
