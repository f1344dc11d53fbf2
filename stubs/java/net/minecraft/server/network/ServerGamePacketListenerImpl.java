// Stand-in for Minecraft's ServerGamePacketListenerImpl: titles sent to a player are printed and
// kept with the player.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(Packet<?> packet) {
        if (packet instanceof ClientboundSetTitleTextPacket p) player.show(p.text(), player.titles);
        if (packet instanceof ClientboundSetSubtitleTextPacket p) player.show(p.text(), player.titles);
    }
}
