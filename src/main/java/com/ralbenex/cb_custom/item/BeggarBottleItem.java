/*
 * Defines a drift bottle whose tooltip marks it as the bad kind. On the client, using it plays the
 * bottle sound and opens a book screen for the message stored on the stack. A normal use opens the
 * read-only view screen. A shift-use by the player whose name matches the stored author opens the
 * edit screen instead, filled with the title and first page. The config switch gates every use,
 * and the server side only returns a result, leaving all screen work to the client.
 */
package com.ralbenex.cb_custom.item;

import com.ralbenex.cb_custom.Config;
import com.ralbenex.cb_custom.client.DriftBottleBookEditScreen;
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

public class BeggarBottleItem extends Item {
    public BeggarBottleItem(Properties properties) {
        super(properties);
    }

    @Override
    public String getDescriptionId() {
        return "cb_custom.item.beggar_bottle";
    }

    /**
     * The tooltip is built from the top down: a bold aqua heading, a blank spacer, two shared
     * message-bottle lines in gold, and then the kind tag in red inside gold brackets.
     */
    public void appendHoverText(ItemStack pStack, TooltipContext pContext, List<Component> pTooltipComponents, TooltipFlag pTooltipFlag) {
        pTooltipComponents.add(
                Component.translatable("item.cb_custom.beggar_bottle.tooltip1")
                        .withStyle(ChatFormatting.AQUA)
                        .withStyle(ChatFormatting.BOLD)
        );
        pTooltipComponents.add(CommonComponents.EMPTY);
        pTooltipComponents.add(Component.translatable("item.cb_custom.message_bottle.tooltip2").withStyle(ChatFormatting.GOLD));
        pTooltipComponents.add(Component.translatable("item.cb_custom.message_bottle.tooltip4").withStyle(ChatFormatting.GOLD));
        pTooltipComponents.add(Component.literal("【").withStyle(ChatFormatting.GOLD)
                .append(Component.translatable("item.cb_custom.bottle.kind.bad").withStyle(ChatFormatting.RED))
                .append(Component.literal("】").withStyle(ChatFormatting.GOLD))
        );
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // When drift bottles are disabled in config, use fails on both sides, so neither the sound
        // nor any screen appears.
        if (!Config.DRIFT_BOTTLE_ENABLED.get()) {
            return InteractionResultHolder.fail(stack);
        }

        if (level.isClientSide()) {
            // A stack with no stored message gets a placeholder with no title, one empty page and
            // an empty author, so both screens below always receive a non-null message.
            DriftMessage driftMessage = stack.get(DataComponentRegistry.DRIFT_MESSAGE_COMPONENT.get());
            if (driftMessage == null) {
                driftMessage = new DriftMessage(Optional.empty(), List.of(""), "");
            }


            // The sound plays through the local client player, so it is skipped when there is no
            // local player.
            if (Minecraft.getInstance().player != null) {
                Minecraft.getInstance().player.playSound(
                        SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("cb_custom", "bottle_sound")),
                        1.0f, 1.0f
                );
            }

            if (player.isShiftKeyDown()) {
                String author = driftMessage.author();
                // Editing is allowed only when the stored author string equals the player's name
                // string. Any other shift-use falls through to the read-only view.
                if (author != null && author.equals(player.getName().getString())) {
                    String title = driftMessage.title().orElse("");
                    // Only the first page goes to the editor, and a message with no pages gives
                    // empty content.
                    String content = driftMessage.pages().isEmpty() ? "" : driftMessage.pages().get(0);
                    DriftBottleBookEditScreen.open(player, hand, title, content);
                } else {
                    DriftBottleBookViewScreen.open(driftMessage, player, hand);
                }
            } else {
                DriftBottleBookViewScreen.open(driftMessage, player, hand);
            }
        }

        // sidedSuccess returns success on the client and consume on the server, so both sides
        // report the use as handled.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }
}
