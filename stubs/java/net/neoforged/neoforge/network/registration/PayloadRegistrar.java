// Stand-in for NeoForge's PayloadRegistrar: the codec and server handler of each client-to-server
// payload.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    public record Registration<T extends CustomPacketPayload>(StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
    }

    public static final Map<ResourceLocation, Registration<?>> SERVERBOUND = new ConcurrentHashMap<>();
    /**
     * The version never affects matching here, unlike NeoForge, which checks versions during
     * connection.
     */
    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type, StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        SERVERBOUND.put(type.id(), new Registration<>(codec, handler));
        return this;
    }
}
