/*
 * Defines the weather-bottle item, which shows a fixed tooltip and, when used, opens a
 * drift-bottle book screen on the client. The item's message is read from a data component on the
 * stack, and a blank message is used when the stack has none. Shift-using the item opens the
 * editor only when the stored author equals the player's name; every other use opens the read-only
 * viewer. The server side does no work beyond reporting the use result.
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

public class WeatherBottleItem extends Item {
    public WeatherBottleItem(Properties properties) {
        super(properties);
    }

    @Override
    public String getDescriptionId() {
        // Overrides the translation key derived from registration, so the displayed name comes
        // from this key.
        return "cb_custom.item.weather_bottle";
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
        // Adds a bold aqua heading, a blank line, two gold lines and a bracketed red "bad" kind
        // label, in that order.
        tooltip.add(Component.translatable("item.cb_custom.weather_bottle.tooltip1")
                .withStyle(ChatFormatting.AQUA).withStyle(ChatFormatting.BOLD));
        tooltip.add(CommonComponents.EMPTY);
        tooltip.add(Component.translatable("item.cb_custom.message_bottle.tooltip2")
                .withStyle(ChatFormatting.GOLD));
        tooltip.add(Component.translatable("item.cb_custom.message_bottle.tooltip4")
                .withStyle(ChatFormatting.GOLD));
        tooltip.add(Component.literal("【").withStyle(ChatFormatting.GOLD)
                .append(Component.translatable("item.cb_custom.bottle.kind.bad").withStyle(ChatFormatting.RED))
                .append(Component.literal("】").withStyle(ChatFormatting.GOLD)));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // With the drift-bottle option turned off, use fails on both sides and nothing opens.
        if (!Config.DRIFT_BOTTLE_ENABLED.get()) return InteractionResultHolder.fail(stack);

        // The sound and the screens are all client-only, so this whole block runs only in the
        // client world.
        if (level.isClientSide()) {
            var msg = stack.get(DataComponentRegistry.DRIFT_MESSAGE_COMPONENT.get());
            // Fallback: no title, one empty page and an empty author, so the screens always get a
            // message and a shift-use never matches a player's name.
            if (msg == null) msg = new DriftMessage(Optional.empty(), List.of(""), "");

            if (Minecraft.getInstance().player != null) {
                Minecraft.getInstance().player.playSound(
                        SoundEvent.createVariableRangeEvent(
                                ResourceLocation.fromNamespaceAndPath("cb_custom", "bottle_sound")
                        ),
                        1.0f, 1.0f
                );
            }

            if (player.isShiftKeyDown()) {
                String author = msg.author();
                if (author != null && author.equals(player.getName().getString())) {
                    String title = msg.title().orElse("");
                    // The editor is given only the first page as its body; an empty page list
                    // gives an empty body.
                    String body = msg.pages().isEmpty() ? "" : msg.pages().get(0);
                    DriftBottleBookEditScreen.open(player, hand, title, body);
                } else {
                    DriftBottleBookViewScreen.open(msg, player, hand);
                }
            } else {
                DriftBottleBookViewScreen.open(msg, player, hand);
            }
        }

        // Reports success on the client and a consume result on the server, so the hand swings
        // only client-side.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }
}
