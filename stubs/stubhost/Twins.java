/* Host glue (not Minecraft): logs the player in and keeps the client level's copies of server entities in step after each server tick. */
package stubhost;


import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;

public final class Twins {
    private Twins() {}

    /** Puts a new player, standing at feet in the overworld, on the server and on the client. */
    public static ServerPlayer login(MinecraftServer server, Minecraft mc, String name, BlockPos feet) {
        ServerLevel level = server.m_129783_();
        ServerPlayer player = new ServerPlayer(server, level, name);
        player.m_7678_(feet.m_123341_() + 0.5, feet.m_123342_(), feet.m_123343_() + 0.5, 0, 0);
        level.m_7967_(player);
        server.players.add(player);
        sync(server, mc);
        return player;
    }

    /** Copies the logged-in player's level to the client: new copies, positions, synched data, removals, held items. */
    public static void sync(MinecraftServer server, Minecraft mc) {
        if (server.players.isEmpty()) return;
        // Only the first logged-in player is mirrored, while in Minecraft each connected client
        // keeps its own copy of its own player's level.
        ServerPlayer player = server.players.get(0);
        ServerLevel level = player.m_284548_();
        if (mc.f_91073_ == null || mc.f_91073_.server != level) {
            if (mc.f_91073_ != null) mc.f_91073_.server.twin = null;
            mc.f_91073_ = new ClientLevel(level);
            level.twin = mc.f_91073_;
            if (mc.f_91074_ != null) mc.f_91074_.setLevel(mc.f_91073_);
        }
        ClientLevel client = mc.f_91073_;
        client.setGameTime(level.m_46467_());
        if (mc.f_91074_ == null) mc.f_91074_ = new LocalPlayer(client, player.name);
        for (Entity e : level.entities()) {
            Entity copy = client.m_6815_(e.m_19879_());
            if (copy == null) {
                copy = e == player ? mc.f_91074_ : e.m_6095_().m_20615_(client);
                if (copy == null) continue;
                copy.m_20234_(e.m_19879_());
                CompoundTag spawnData = new CompoundTag();
                e.m_7380_(spawnData);
                copy.m_7378_(spawnData);
                copy.m_7678_(e.m_20185_(), e.m_20186_(), e.m_20189_(), e.m_146908_(), e.m_146909_());
                client.m_7967_(copy);
            }
            copy.m_6034_(e.m_20185_(), e.m_20186_(), e.m_20189_());
            copy.m_146922_(e.m_146908_());
            copy.m_146926_(e.m_146909_());
            copy.m_20256_(e.m_20184_());
            copy.m_20088_().copyFrom(e.m_20088_());
        }
        for (Entity copy : client.entities()) {
            if (level.m_6815_(copy.m_19879_()) == null) {
                copy.m_146870_();
                client.remove(copy);
            }
        }
        Inventory from = player.m_150109_(), to = mc.f_91074_.m_150109_();
        to.f_35977_ = from.f_35977_;
        for (int i = 0; i < from.f_35974_.size(); i++) to.f_35974_.set(i, from.f_35974_.get(i).m_41777_());
        // Armour slots are not copied here, though in the game the client's own inventory also
        // holds its player's armour.
        to.f_35976_.set(0, from.f_35976_.get(0).m_41777_());
    }
}
