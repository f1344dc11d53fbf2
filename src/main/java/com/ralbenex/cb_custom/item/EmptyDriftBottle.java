/*
 * Defines the empty drift bottle. On the client, using it plays the bottle sound and opens the
 * book edit screen with no title or content filled in, so the player can write a new message.
 * Unlike the filled bottles, it reads nothing from the stack. The config switch gates use, and the
 * server side only returns a result, leaving any writing of the message to the edit screen.
 */
package com.ralbenex.cb_custom.item;

import com.ralbenex.cb_custom.Config;
import com.ralbenex.cb_custom.client.DriftBottleBookEditScreen;

import java.util.List;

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

public class EmptyDriftBottle extends Item {
    public EmptyDriftBottle(Properties properties) {
        super(properties);
    }

    @Override
    public String getDescriptionId() {
        return "cb_custom.item.empty_drift_bottle";
    }

    @Override
    public void appendHoverText(ItemStack pStack, TooltipContext pContext, List<Component> pTooltipComponents, TooltipFlag pTooltipFlag) {
        pTooltipComponents.add(
                Component.translatable("item.cb_custom.empty_drift_bottle.tooltip1")
                        .withStyle(ChatFormatting.AQUA)
                        .withStyle(ChatFormatting.BOLD)
        );
        pTooltipComponents.add(CommonComponents.EMPTY);
        pTooltipComponents.add(Component.translatable("item.cb_custom.message_bottle.tooltip2").withStyle(ChatFormatting.GOLD));
        pTooltipComponents.add(Component.translatable("item.cb_custom.message_bottle.tooltip4").withStyle(ChatFormatting.GOLD));
        pTooltipComponents.add(
                Component.translatable("item.cb_custom.empty_drift_bottle.tooltip3")
                        .withStyle(ChatFormatting.GOLD)
        );
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // When drift bottles are disabled in config, use fails before any sound or screen on
        // either side.
        if (!Config.DRIFT_BOTTLE_ENABLED.get()) {
            return InteractionResultHolder.fail(stack);
        }

        if (level.isClientSide()) {
            // The sound plays through the local client player, so it is skipped when that player
            // is missing.
            if (Minecraft.getInstance().player != null) {
                Minecraft.getInstance().player.playSound(
                        SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("cb_custom", "bottle_sound")),
                        1.0f, 1.0f
                );
            }

            // The editor opens through the overload that takes only the player and hand, with no
            // stored message or author check, since an empty bottle has nothing to read.
            DriftBottleBookEditScreen.open(player, hand);
        }


        // The result is success on the client and consume on the server, and the stack itself is
        // returned unchanged.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }
}
