// Stand-in for NeoForge's PacketDistributor: a payload from the client is written with its
// registered stream codec, read back, and handed to the server handler with the sending player on
// the server thread.
package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class PacketDistributor {
    @SuppressWarnings("unchecked")
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer sender = Minecraft.getInstance().player.serverPlayer;
        MinecraftServer server = sender.getServer();
        for (CustomPacketPayload p : concat(payload, payloads)) {
            var registration = (PayloadRegistrar.Registration<CustomPacketPayload>) PayloadRegistrar.SERVERBOUND.get(p.type().id());
            if (registration == null) throw new IllegalStateException("Cannot send unregistered payload " + p.type().id());
            ByteBuf buf = Unpooled.buffer();
            // Round-trips the payload through its codec in the same process rather than over a
            // connection, so a handler sees only what the codec writes and reads.
            registration.codec().encode(buf, p);
            CustomPacketPayload received = registration.codec().decode(buf);
            server.execute(() -> registration.handler().handle(received, new IPayloadContext() {
                public Player player() { return sender; }

                public CompletableFuture<Void> enqueueWork(Runnable task) {
                    if (!server.isSameThread()) return CompletableFuture.runAsync(task, server::execute);
                    task.run();
                    return CompletableFuture.completedFuture(null);
                }
            }));
        }
    }

    private static CustomPacketPayload[] concat(CustomPacketPayload first, CustomPacketPayload... rest) {
        CustomPacketPayload[] all = new CustomPacketPayload[rest.length + 1];
        all[0] = first;
        System.arraycopy(rest, 0, all, 1, rest.length);
        return all;
    }
}
