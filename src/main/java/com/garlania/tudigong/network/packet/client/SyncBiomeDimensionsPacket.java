/*
 * Sends the client a map from each ResourceLocation key to a list of ResourceLocations, and
 * execute makes that map the new content of BiomeSearchScreen.BIOME_DIMENSIONS.
 */
package com.garlania.tudigong.network.packet.client;

import com.garlania.tudigong.client.screen.BiomeSearchScreen;
import com.garlania.tudigong.network.BasePacket;

import java.util.List;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

public record SyncBiomeDimensionsPacket(Map<ResourceLocation, List<ResourceLocation>> dimensions) implements BasePacket {
    @Override
    public void encode(FriendlyByteBuf buf) {
        // Keys and list elements are written with m_130085_, and decode reads them back with
        // m_130281_.
        buf.m_236831_(dimensions, FriendlyByteBuf::m_130085_,
                (writer, list) -> writer.m_236828_(list, FriendlyByteBuf::m_130085_));
    }

    public static SyncBiomeDimensionsPacket decode(FriendlyByteBuf buf) {
        return new SyncBiomeDimensionsPacket(buf.m_236847_(FriendlyByteBuf::m_130281_,
                reader -> reader.m_236845_(FriendlyByteBuf::m_130281_)));
    }

    @Override
    public void execute(@Nullable Player playerEntity) {
        // Clearing first makes the received map a full replacement, so keys missing from it
        // disappear. markDataChanged runs only after the table is complete, and the player is
        // unused.
        BiomeSearchScreen.BIOME_DIMENSIONS.clear();
        BiomeSearchScreen.BIOME_DIMENSIONS.putAll(dimensions);
        BiomeSearchScreen.markDataChanged();
    }
}
