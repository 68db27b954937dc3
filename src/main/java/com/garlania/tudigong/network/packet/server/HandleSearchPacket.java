/*
 * A search the player typed or picked on a search screen, for the NPC with the given entity id.
 * The server reads the text as a resource id and locates the nearest such structure (through the
 * chunk generator's structure search) or biome (through the level's closest-biome search) in the
 * player's current level. A found target is remembered on the NPC for its partner; either way the
 * player gets the result dialogue naming the target, its position and its distance, or saying
 * nothing was found. Unknown ids, blacklisted structures and packets the NPC doesn't accept from
 * this player find nothing or are ignored.
 */
package com.garlania.tudigong.network.packet.server;

import com.garlania.tudigong.TDGConfig;
import com.garlania.tudigong.entity.TudiGongEntity;
import com.garlania.tudigong.network.BasePacket;
import com.garlania.tudigong.network.TDGPacketHandler;
import com.garlania.tudigong.network.packet.client.OpenTudiGongDialoguePacket;
import com.garlania.tudigong.network.packet.client.SyncStructureDataPacket;
import com.mojang.datafixers.util.Pair;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.jetbrains.annotations.Nullable;

public record HandleSearchPacket(int tudigongId, String search, boolean structure) implements BasePacket {
    private static final String PREFIX = "entity.tudigong.tudigong.tudigong.";
    /** Structure search radius in chunks, and biome search radius and steps in blocks, as /locate uses them. */
    private static final int STRUCTURE_RADIUS = 100;
    private static final int BIOME_RADIUS = 6400;

    @Override
    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130130_(tudigongId);
        buffer.m_130070_(search);
        buffer.writeBoolean(structure);
    }

    public static HandleSearchPacket decode(FriendlyByteBuf buffer) {
        return new HandleSearchPacket(buffer.m_130242_(), buffer.m_130277_(), buffer.readBoolean());
    }

    @Override
    public void execute(@Nullable Player playerEntity) {
        if (!(playerEntity instanceof ServerPlayer player)
                || !(player.m_9236_().m_6815_(tudigongId) instanceof TudiGongEntity npc)
                || !npc.acceptsSearch(player)) {
            return;
        }
        ResourceLocation id = ResourceLocation.m_135820_(search.trim());
        ServerLevel level = player.m_284548_();
        TudiGongEntity.Found found = id == null ? null : structure ? locateStructure(level, player, id) : locateBiome(level, player, id);
        npc.setFound(player, found);
        Component text;
        if (found == null) {
            text = Component.m_237110_(PREFIX + "not_found", search.trim());
        } else {
            BlockPos from = player.m_20183_();
            long dx = found.pos().m_123341_() - from.m_123341_();
            long dz = found.pos().m_123343_() - from.m_123343_();
            text = Component.m_237110_(PREFIX + "found", found.name(), found.pos().m_123341_(), found.pos().m_123342_(),
                    found.pos().m_123343_(), Math.round(Math.sqrt(dx * dx + dz * dz)));
        }
        TDGPacketHandler.sendToPlayer(new OpenTudiGongDialoguePacket(tudigongId, false, text, found != null,
                found != null && found.canTeleport()), player);
    }

    private static TudiGongEntity.Found locateStructure(ServerLevel level, ServerPlayer player, ResourceLocation id) {
        var holder = level.m_9598_().m_175515_(Registries.f_256944_).m_203636_(ResourceKey.m_135785_(Registries.f_256944_, id));
        if (holder.isEmpty() || TDGConfig.STRUCTURE_BLACKLIST.get().contains(id.toString())) {
            return null;
        }
        ChunkGenerator generator = level.m_7726_().m_8481_();
        Pair<BlockPos, Holder<Structure>> hit = generator.m_223037_(level, HolderSet.m_205809_(holder.get()), player.m_20183_(), STRUCTURE_RADIUS, false);
        if (hit == null) {
            return null;
        }
        // The search answers with the start chunk; generating that start again gives the box.
        StructureStart start = holder.get().m_203334_().m_226596_(level.m_9598_(), generator, generator.m_62218_(),
                level.m_7726_().m_214994_(), level.m_215082_(), level.m_7328_(), new ChunkPos(hit.getFirst()), 0, level, biome -> true);
        BoundingBox box = start.m_73603_() ? start.m_73601_() : null;
        return new TudiGongEntity.Found(SyncStructureDataPacket.nameOf("structure", id), level.m_46472_(),
                box != null ? box.m_162394_() : hit.getFirst(), box, player.m_20310_(2));
    }

    private static TudiGongEntity.Found locateBiome(ServerLevel level, ServerPlayer player, ResourceLocation id) {
        ResourceKey<Biome> key = ResourceKey.m_135785_(Registries.f_256952_, id);
        if (level.m_9598_().m_175515_(Registries.f_256952_).m_203636_(key).isEmpty()) {
            return null;
        }
        Pair<BlockPos, Holder<Biome>> hit = level.m_215069_(biome -> biome.m_203565_(key), player.m_20183_(), BIOME_RADIUS, 32, 64);
        if (hit == null) {
            return null;
        }
        return new TudiGongEntity.Found(SyncStructureDataPacket.nameOf("biome", id), level.m_46472_(), hit.getFirst(), null, player.m_20310_(2));
    }
}
