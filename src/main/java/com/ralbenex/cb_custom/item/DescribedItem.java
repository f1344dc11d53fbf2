/*
 * Defines a reusable item whose name key, tooltip heading key and effect key are supplied when it
 * is built, so one class can serve many items. The kind picks the layout of the effect line: tools
 * show it as plain gold text, while good or bad bottles wrap it in gold brackets coloured green or
 * red.
 */
package com.ralbenex.cb_custom.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class DescribedItem extends Item {
    private final String nameKey;
    private final String tip1Key;
    private final String effectKey;
    /**
     * The kind picks the effect-line layout. A null kind matches neither branch, so only the
     * heading and the spacer are shown.
     */
    private final Kind kind;

    public enum Kind { BOTTLE_GOOD, BOTTLE_BAD, TOOL }

    public DescribedItem(Properties props, String nameKey, String tip1Key, String effectKey, Kind kind) {
        super(props);
        this.nameKey = nameKey;
        this.tip1Key = tip1Key;
        this.effectKey = effectKey;
        this.kind = kind;
    }

    @Override
    public String getDescriptionId() {
        // The name key is returned as is, so the registered name comes entirely from the
        // constructor argument.
        return this.nameKey;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable(tip1Key).withStyle(ChatFormatting.AQUA).withStyle(ChatFormatting.BOLD));
        tooltip.add(CommonComponents.EMPTY);
        if (kind == Kind.TOOL) {
            tooltip.add(Component.translatable(effectKey).withStyle(ChatFormatting.GOLD));
        } else if (kind == Kind.BOTTLE_GOOD || kind == Kind.BOTTLE_BAD) {
            // The colour is chosen once for both bottle kinds: for example, BOTTLE_GOOD gives a
            // green effect text and BOTTLE_BAD gives a red one.
            ChatFormatting kindColor = kind == Kind.BOTTLE_GOOD ? ChatFormatting.GREEN : ChatFormatting.RED;
            tooltip.add(Component.literal("【").withStyle(ChatFormatting.GOLD)
                    .append(Component.translatable(effectKey).withStyle(kindColor))
                    .append(Component.literal("】").withStyle(ChatFormatting.GOLD)));
        }
    }
}
