// Stand-in for Minecraft's PlayerList.
package net.minecraft.server.players;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

    public List<ServerPlayer> getPlayers() { return players; }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        // overlay is ignored here, while Minecraft shows overlay messages above the hotbar.
        players.forEach(p -> p.sendSystemMessage(message));
    }
}
