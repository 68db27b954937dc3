/* Stand-in for Minecraft's LocalPlayer: the client copy of the logged-in player; the host mirrors its position and held items from the server player. */
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, String name) {
        super(level, name);
    }
}
