package com.ralbenex.cb_custom.network;

import com.ralbenex.cb_custom.cbcustom;
import com.ralbenex.cb_custom.registry.DataComponentRegistry;
import com.ralbenex.cb_custom.registry.ItemRegistry;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * Sent by the editor's Confirm button: the letter written into the bottle in the main hand, or the
 * off hand when off is set, or in reply mode the reply added to the bottle held there.
 */
@EventBusSubscriber(modid = cbcustom.MODID, bus = EventBusSubscriber.Bus.MOD)
public record DriftBottleWritePayload(boolean off, Optional<String> title, List<String> pages, boolean replyMode)
        implements CustomPacketPayload {
    public static final Type<DriftBottleWritePayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(cbcustom.MODID, "drift_bottle_write"));

    public static final StreamCodec<ByteBuf, DriftBottleWritePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, DriftBottleWritePayload::off,
            ByteBufCodecs.optional(ByteBufCodecs.STRING_UTF8), DriftBottleWritePayload::title,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), DriftBottleWritePayload::pages,
            ByteBufCodecs.BOOL, DriftBottleWritePayload::replyMode,
            DriftBottleWritePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        event.registrar("1").playToServer(TYPE, STREAM_CODEC, (payload, context) ->
                context.enqueueWork(() -> payload.applyTo(context.player())));
    }

    private void applyTo(Player player) {
        InteractionHand hand = off ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        ItemStack stack = player.getItemInHand(hand);
        if (stack.isEmpty()) return;
        String name = player.getName().getString();
        if (!replyMode) {
            if (stack.is(ItemRegistry.EMPTY_DRIFT_BOTTLE.get())) {
                stack = new ItemStack(ItemRegistry.MESSAGE_BOTTLE.get());
                player.setItemInHand(hand, stack);
            }
            stack.set(DataComponentRegistry.DRIFT_MESSAGE_COMPONENT.get(), new DriftMessage(title, pages, name));
            return;
        }
        DriftMessage msg = stack.get(DataComponentRegistry.DRIFT_MESSAGE_COMPONENT.get());
        if (msg == null || pages.isEmpty()) return;
        // The reply becomes the next page, and the replier's name points at it for postReply.
        List<String> newPages = new ArrayList<>(msg.pages());
        newPages.add(pages.get(0));
        Map<String, Integer> indexes = new LinkedHashMap<>();
        Map<String, Integer> old = stack.get(DataComponentRegistry.DRIFT_REPLY_INDEXES.get());
        if (old != null) indexes.putAll(old);
        indexes.put(name, newPages.size() - 1);
        stack.set(DataComponentRegistry.DRIFT_MESSAGE_COMPONENT.get(), new DriftMessage(msg.title(), newPages, msg.author()));
        stack.set(DataComponentRegistry.DRIFT_REPLY_INDEXES.get(), indexes);
    }
}
