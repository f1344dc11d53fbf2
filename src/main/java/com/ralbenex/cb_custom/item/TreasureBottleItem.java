/*
 * Implements a drift-bottle item that reads the message stored in the stack's drift-message data
 * component. When drift bottles are enabled, the client plays a bottle sound. It then shows the
 * message read-only, or opens the editor with the title and first page when the stored author
 * sneaks. A disabled config fails the use on both sides, and the tooltip labels this bottle with
 * the good kind in green.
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

/**
 * 痴情悬赏瓶物品类，继承自Item。
 * <p>
 * 右键打开物品数据组件中保存的漂流瓶消息；作者本人shift+右键打开消息编辑界面。
 */
public class TreasureBottleItem extends Item {

    /**
     * 痴情悬赏瓶构造函数
     */
    public TreasureBottleItem(Properties properties) {
        super(properties);
    }

    /**
     * 获取物品的描述ID
     */
    @Override
    public String getDescriptionId() {
        // Returns a fixed key in place of the registry-derived translation key.
        return "cb_custom.item.treasure_bottle";
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltipComponents, TooltipFlag isAdvanced) {
        // The tooltip is the bold aqua name line, a blank spacer, two gold lines shared with the
        // other bottles, and the bracketed kind label.
        tooltipComponents.add(Component.translatable("item.cb_custom.treasure_bottle.tooltip1")
                .withStyle(ChatFormatting.AQUA)
                .withStyle(ChatFormatting.BOLD));
        tooltipComponents.add(CommonComponents.EMPTY);
        tooltipComponents.add(Component.translatable("item.cb_custom.message_bottle.tooltip2")
                .withStyle(ChatFormatting.GOLD));
        tooltipComponents.add(Component.translatable("item.cb_custom.message_bottle.tooltip4")
                .withStyle(ChatFormatting.GOLD));
        // The brackets and the green kind text are separate parts so each keeps its own colour.
        tooltipComponents.add(Component.literal("【")
                .withStyle(ChatFormatting.GOLD)
                .append(Component.translatable("item.cb_custom.bottle.kind.good")
                        .withStyle(ChatFormatting.GREEN))
                .append(Component.literal("】")
                        .withStyle(ChatFormatting.GOLD)));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack item = player.getItemInHand(hand);

        // This runs on both logical sides before the client check, so nothing plays or opens and
        // both report failure while the feature is off.
        if (!Config.DRIFT_BOTTLE_ENABLED.get()) {
            return InteractionResultHolder.fail(item);
        }

        if (level.isClientSide()) {
            DriftMessage message = item.get(DataComponentRegistry.DRIFT_MESSAGE_COMPONENT.get());

            // Stacks without the component fall back to a placeholder with no title, one blank
            // page and an empty author, so the screens never see null.
            if (message == null) {
                message = new DriftMessage(Optional.empty(), List.of(""), "");
            }
            // 客户端播放声音喵
            if (Minecraft.getInstance().player != null) {
                // Played through the local client player, not the player argument, and skipped
                // when no local player exists.
                Minecraft.getInstance().player.playSound(
                        SoundEvent.createVariableRangeEvent(
                                ResourceLocation.fromNamespaceAndPath("cb_custom", "bottle_sound")
                        ), 1.0F, 1.0F
                );
            }
            // Editing needs sneaking plus an exact match between the stored author and the
            // player's name; a null or different author opens the view.
            if (player.isShiftKeyDown()) {
                String ownerName = message.author();
                if (ownerName != null && ownerName.equals(player.getName().getString())) {
                    String titleText = message.title().orElse("");
                    // Only page 0 is edited, and an empty page list gives blank content rather
                    // than an exception.
                    String contentText = message.pages().isEmpty() ? "" : message.pages().get(0);
                    DriftBottleBookEditScreen.open(player, hand, titleText, contentText);
                } else {
                    DriftBottleBookViewScreen.open(message, player, hand);
                }
            } else {
                DriftBottleBookViewScreen.open(message, player, hand);
            }
        }

        // Success on the client and consume on the server, with the stack returned unchanged.
        return InteractionResultHolder.sidedSuccess(item, level.isClientSide());
    }
}
