/*
 * Defines the drift album. On the client, using it plays the bottle sound and always opens the
 * read-only view screen for the message stored on the stack. Unlike the bottles, it has no shift
 * or author check, so it never opens the editor. The config switch gates use, and the server side
 * only returns a result.
 */
package com.ralbenex.cb_custom.item;

import com.ralbenex.cb_custom.Config;
import com.ralbenex.cb_custom.client.DriftBottleBookViewScreen;
import com.ralbenex.cb_custom.network.DriftMessage;
import com.ralbenex.cb_custom.registry.DataComponentRegistry;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class DriftAlbumItem extends Item {
    public DriftAlbumItem(Properties properties) {
        super(properties);
    }

    @Override
    public String getDescriptionId() {
        return "cb_custom.item.drift_album";
    }

    /**
     * The tooltip has a bold aqua heading, a blank spacer and one gold description line, with no
     * kind tag.
     */
    public void appendHoverText(ItemStack pStack, TooltipContext pContext, List<Component> pTooltipComponents, TooltipFlag pTooltipFlag) {
        pTooltipComponents.add(
                Component.translatable("item.cb_custom.drift_album.tooltip1")
                        .withStyle(ChatFormatting.AQUA)
                        .withStyle(ChatFormatting.BOLD)
        );
        pTooltipComponents.add(CommonComponents.EMPTY);
        pTooltipComponents.add(Component.translatable("item.cb_custom.drift_album.tooltip3").withStyle(ChatFormatting.GOLD));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // When disabled, use fails on both sides before the sound or the screen.
        if (!Config.DRIFT_BOTTLE_ENABLED.get()) {
            return InteractionResultHolder.fail(stack);
        }

        if (level.isClientSide()) {
            // With no stored message, a placeholder with no title, one empty page and an empty
            // author is shown, so the view screen always gets a non-null message.
            DriftMessage driftMessage = stack.get(DataComponentRegistry.DRIFT_MESSAGE_COMPONENT.get());
            if (driftMessage == null) {
                driftMessage = new DriftMessage(Optional.empty(), List.of(""), "");
            }


            // The sound goes through the local client player and is skipped when there is none.
            if (Minecraft.getInstance().player != null) {
                Minecraft.getInstance().player.playSound(
                        SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("cb_custom", "bottle_sound")),
                        1.0f, 1.0f
                );
            }

            // Viewing is unconditional here: sneaking or authorship never changes which screen
            // opens.
            DriftBottleBookViewScreen.open(driftMessage, player, hand);
        }

        // The result is success on the client and consume on the server.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }
}
