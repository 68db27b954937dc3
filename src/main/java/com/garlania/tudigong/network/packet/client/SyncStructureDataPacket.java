/*
 * Sends the client what it knows of no structures on its own: each structure's display name, the
 * tag, mod-id, structure-set and type keys that list it, its type, and the dimensions whose biome
 * sources can produce it. execute makes these the new content of StructureSearchScreen's maps.
 * sendTo, called when a player logs in, sends this packet and SyncBiomeDimensionsPacket.
 */
package com.garlania.tudigong.network.packet.client;

import com.garlania.tudigong.client.screen.StructureSearchScreen;
import com.garlania.tudigong.network.BasePacket;
import com.garlania.tudigong.network.TDGPacketHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;

import org.jetbrains.annotations.Nullable;

/**
 * The four String-keyed maps share one wire layout. They are written in the order tags, modIds,
 * sets, types, and decode must read them back in that same order.
 */
public record SyncStructureDataPacket(Map<ResourceLocation, String> names,
                                      Map<String, List<ResourceLocation>> tags,
                                      Map<String, List<ResourceLocation>> modIds,
                                      Map<String, List<ResourceLocation>> sets,
                                      Map<String, List<ResourceLocation>> types,
                                      Map<ResourceLocation, ResourceLocation> structureToType,
                                      Map<ResourceLocation, List<ResourceLocation>> dimensions) implements BasePacket {
    @Override
    public void encode(FriendlyByteBuf buf) {
        // Written as structure id to display name.
        buf.m_236831_(names, FriendlyByteBuf::m_130085_, FriendlyByteBuf::m_130070_);
        // List.of fixes the write order that matches the four readKeyed calls in decode.
        for (Map<String, List<ResourceLocation>> map : List.of(tags, modIds, sets, types)) {
            buf.m_236831_(map, FriendlyByteBuf::m_130070_, (writer, list) -> writer.m_236828_(list, FriendlyByteBuf::m_130085_));
        }
        buf.m_236831_(structureToType, FriendlyByteBuf::m_130085_, FriendlyByteBuf::m_130085_);
        buf.m_236831_(dimensions, FriendlyByteBuf::m_130085_, (writer, list) -> writer.m_236828_(list, FriendlyByteBuf::m_130085_));
    }

    public static SyncStructureDataPacket decode(FriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so the reads happen in the same
        // sequence as encode's writes.
        return new SyncStructureDataPacket(buf.m_236847_(FriendlyByteBuf::m_130281_, FriendlyByteBuf::m_130277_),
                readKeyed(buf), readKeyed(buf), readKeyed(buf), readKeyed(buf),
                buf.m_236847_(FriendlyByteBuf::m_130281_, FriendlyByteBuf::m_130281_),
                buf.m_236847_(FriendlyByteBuf::m_130281_, reader -> reader.m_236845_(FriendlyByteBuf::m_130281_)));
    }

    /**
     * Reads one map of text keys to lists of ids, the layout written by the loop in encode.
     */
    private static Map<String, List<ResourceLocation>> readKeyed(FriendlyByteBuf buf) {
        return buf.m_236847_(FriendlyByteBuf::m_130277_, reader -> reader.m_236845_(FriendlyByteBuf::m_130281_));
    }

    @Override
    public void execute(@Nullable Player playerEntity) {
        // Each map is cleared first so the received data is a full replacement; entries go in
        // sorted by key, since the decoded maps keep no order.
        StructureSearchScreen.STRUCTURE_NAME_MAP.clear();
        // TreeMap orders ids by namespace, then path, so the screen lists entries alphabetically.
        StructureSearchScreen.STRUCTURE_NAME_MAP.putAll(new TreeMap<>(names));
        fill(StructureSearchScreen.STRUCTURE_TAGS, tags);
        fill(StructureSearchScreen.STRUCTURE_MOD_IDS, modIds);
        fill(StructureSearchScreen.STRUCTURE_SETS, sets);
        fill(StructureSearchScreen.STRUCTURE_TYPES, types);
        StructureSearchScreen.STRUCTURE_TO_TYPE_MAP.clear();
        StructureSearchScreen.STRUCTURE_TO_TYPE_MAP.putAll(new TreeMap<>(structureToType));
        StructureSearchScreen.STRUCTURE_DIMENSIONS.clear();
        StructureSearchScreen.STRUCTURE_DIMENSIONS.putAll(new TreeMap<>(dimensions));
        StructureSearchScreen.markDataChanged();
    }

    private static void fill(Map<String, Set<ResourceLocation>> target, Map<String, List<ResourceLocation>> source) {
        target.clear();
        // Each list becomes a LinkedHashSet, so an id listed twice under one key appears once and
        // first-seen order is kept.
        new TreeMap<>(source).forEach((key, ids) -> target.put(key, new LinkedHashSet<>(ids)));
    }

    /** The language's kind.namespace.path name when it has one, else the id's path. */
    public static String nameOf(String kind, ResourceLocation id) {
        // For kind structure and id minecraft:village_plains the key is
        // structure.minecraft.village_plains.
        String key = kind + "." + id.m_135827_() + "." + id.m_135815_();
        String name = Component.m_237115_(key).getString();
        // When the language has no entry, getString returns the key unchanged. Equality therefore
        // means the entry is missing, and the path (village_plains) is used instead.
        return name.equals(key) ? id.m_135815_() : name;
    }

    /**
     * Builds everything from the server's registries and all of its loaded levels, then sends two
     * packets to this player.
     */
    public static void sendTo(ServerPlayer player) {
        RegistryAccess registries = player.m_9236_().m_9598_();
        List<ServerLevel> levels = new ArrayList<>();
        player.f_8924_.m_129785_().forEach(levels::add);
        Map<ResourceLocation, String> names = new LinkedHashMap<>();
        Map<String, List<ResourceLocation>> tags = new LinkedHashMap<>();
        Map<String, List<ResourceLocation>> modIds = new LinkedHashMap<>();
        Map<String, List<ResourceLocation>> sets = new LinkedHashMap<>();
        Map<String, List<ResourceLocation>> types = new LinkedHashMap<>();
        Map<ResourceLocation, ResourceLocation> structureToType = new LinkedHashMap<>();
        Map<ResourceLocation, List<ResourceLocation>> dimensions = new LinkedHashMap<>();
        // Each structure gets its display name, one entry under every tag it carries, its
        // namespace as its mod id, its type, and the dimensions it can appear in.
        registries.<Structure>m_175515_(Registries.f_256944_).m_203611_().forEach(holder -> {
            ResourceLocation id = holder.m_205785_().m_135782_();
            Structure structure = holder.m_203334_();
            names.put(id, nameOf("structure", id));
            holder.m_203616_().forEach(tag -> add(tags, tag.f_203868_().toString(), id));
            add(modIds, id.m_135827_(), id);
            ResourceLocation type = BuiltInRegistries.f_256763_.m_7981_(structure.m_213658_());
            // A type without a registry id is skipped, so that structure appears in neither the
            // types map nor structureToType.
            if (type != null) {
                add(types, type.toString(), id);
                structureToType.put(id, type);
            }
            // The structure's biome set acts as the test: a level counts when its biome source can
            // produce any biome the structure allows.
            dimensions.put(id, dimensionsOf(levels, structure.m_226559_()::m_203333_));
        });
        // A structure set lists the structures it places. Entries whose structure holder has no
        // registry key are skipped.
        registries.m_175515_(Registries.f_256998_).m_203611_().forEach(set -> set.m_203334_().f_210003_()
                .forEach(entry -> entry.f_210026_().m_203543_().ifPresent(key -> add(sets, set.m_205785_().m_135782_().toString(), key.m_135782_()))));
        Map<ResourceLocation, List<ResourceLocation>> biomeDimensions = new LinkedHashMap<>();
        registries.<Biome>m_175515_(Registries.f_256952_).m_203611_().forEach(holder ->
                biomeDimensions.put(holder.m_205785_().m_135782_(), dimensionsOf(levels, holder::equals)));
        TDGPacketHandler.sendToPlayer(new SyncStructureDataPacket(names, tags, modIds, sets, types, structureToType, dimensions), player);
        // The biome dimensions go out in a separate packet, sent right after the structure data.
        TDGPacketHandler.sendToPlayer(new SyncBiomeDimensionsPacket(biomeDimensions), player);
    }

    /**
     * Levels are checked in the order given, and each level is added at most once. A structure
     * that no level's biome source can produce gets an empty list.
     */
    private static List<ResourceLocation> dimensionsOf(List<ServerLevel> levels, Predicate<Holder<Biome>> biomes) {
        List<ResourceLocation> found = new ArrayList<>();
        for (ServerLevel level : levels) {
            if (level.m_7726_().m_8481_().m_62218_().m_207840_().stream().anyMatch(biomes)) {
                found.add(level.m_46472_().m_135782_());
            }
        }
        return found;
    }

    private static void add(Map<String, List<ResourceLocation>> map, String key, ResourceLocation id) {
        // Creates the list the first time a key is seen. Adding the same id twice under one key
        // leaves a duplicate, which fill later drops on the client.
        map.computeIfAbsent(key, ignored -> new ArrayList<>()).add(id);
    }
}
