/*
 * After a craft whose result is one of the eight themed bottles, copies the drift message, reply
 * indexes, remote flag and custom name from the first message bottle in the crafting grid onto the
 * result. Each part is copied only if the source has it, so the result keeps its own values
 * otherwise.
 */
package com.ralbenex.cb_custom.event;

import com.ralbenex.cb_custom.cbcustom;
import com.ralbenex.cb_custom.registry.DataComponentRegistry;
import com.ralbenex.cb_custom.registry.ItemRegistry;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@EventBusSubscriber(modid = cbcustom.MODID)
public class CraftEvents {

    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        ItemStack result = event.getCrafting();
        if (result == null || result.isEmpty()) return;

        // Only these eight results are handled; any other craft returns here.
        boolean target = result.is(ItemRegistry.FOOD_BOTTLE.get())
                || result.is(ItemRegistry.BEGGAR_BOTTLE.get())
                || result.is(ItemRegistry.FORTUNE_BOTTLE.get())
                || result.is(ItemRegistry.TREASURE_BOTTLE.get())
                || result.is(ItemRegistry.CREATURE_BOTTLE.get())
                || result.is(ItemRegistry.WEATHER_BOTTLE.get())
                || result.is(ItemRegistry.CHALLENGE_BOTTLE.get())
                || result.is(ItemRegistry.PRANK_BOTTLE.get());
        if (!target) return;

        Container inv = event.getInventory();
        // A craft event without a grid has no source bottle to read from.
        if (inv == null) return;

        ItemStack src = ItemStack.EMPTY;
        // Scans the grid slot by slot and takes the first message bottle; any later ones do not
        // contribute.
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (!s.isEmpty() && s.is(ItemRegistry.MESSAGE_BOTTLE.get())) {
                src = s;
                break;
            }
        }
        // A themed bottle crafted without a message bottle keeps its default components.
        if (src.isEmpty()) return;

        com.ralbenex.cb_custom.network.DriftMessage msg = src.get(DataComponentRegistry.DRIFT_MESSAGE_COMPONENT.get());
        java.util.Map<String, Integer> replies = src.get(DataComponentRegistry.DRIFT_REPLY_INDEXES.get());
        Boolean remote = src.get(DataComponentRegistry.REMOTE_BOTTLE_COMPONENT.get());
        net.minecraft.network.chat.Component name = src.get(DataComponents.CUSTOM_NAME);

        // Writes onto the crafted stack from the event, so the data moves from the consumed
        // message bottle to the new item.
        if (msg != null) result.set(DataComponentRegistry.DRIFT_MESSAGE_COMPONENT.get(), msg);
        if (replies != null) result.set(DataComponentRegistry.DRIFT_REPLY_INDEXES.get(), replies);
        if (remote != null) result.set(DataComponentRegistry.REMOTE_BOTTLE_COMPONENT.get(), remote);
        if (name != null) result.set(DataComponents.CUSTOM_NAME, name);
    }
}
