// Stand-in for Minecraft's LocalPlayer: the client's copy of a server player, in the client level.
// It shares the server player's inventory and sneaking, as the game keeps them in step.
package net.minecraft.client.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    public final ServerPlayer serverPlayer;

    public LocalPlayer(Level level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.getGameProfile(), serverPlayer.getInventory());
        this.serverPlayer = serverPlayer;
    }

    @Override
    public boolean isShiftKeyDown() { return serverPlayer.isShiftKeyDown(); }
}
