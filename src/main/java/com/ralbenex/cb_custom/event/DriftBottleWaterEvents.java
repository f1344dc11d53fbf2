/*
 * Watches server-side item entities after each tick and, the first time a drift-bottle item
 * carrying a message floats in water inside a river or ocean biome, sends it down either the
 * upload path or the reply path. All state lives in the item entity's persistent data. One flag
 * marks the entity as handled. Another limits the wrong-biome notice to one message per entity. A
 * third flag, when present, makes the handler skip the entity entirely. Nothing past the biome
 * check happens unless the entity's owner is a server player.
 */
package com.ralbenex.cb_custom.event;

import com.ralbenex.cb_custom.Config;
import com.ralbenex.cb_custom.logic.DriftBottleLogic;
import com.ralbenex.cb_custom.logic.DriftFetchEvent;
import com.ralbenex.cb_custom.network.DriftMessage;
import com.ralbenex.cb_custom.registry.DataComponentRegistry;
import com.ralbenex.cb_custom.registry.ItemRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biomes;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(modid = "cb_custom")
public class DriftBottleWaterEvents {

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        if (!Config.DRIFT_BOTTLE_ENABLED.get()) return;

        Entity entity = event.getEntity();
        if (!(entity instanceof ItemEntity item)) return;
        if (entity.level().isClientSide()) return;

        ItemStack stack = item.getItem();
        // Any of these ten bottle items qualifies; every other stack leaves before the water and
        // tag checks.
        boolean isDriftBottle = stack.is(ItemRegistry.MESSAGE_BOTTLE.get())
                || stack.is(ItemRegistry.EMPTY_DRIFT_BOTTLE.get())
                || stack.is(ItemRegistry.FOOD_BOTTLE.get())
                || stack.is(ItemRegistry.FORTUNE_BOTTLE.get())
                || stack.is(ItemRegistry.TREASURE_BOTTLE.get())
                || stack.is(ItemRegistry.CREATURE_BOTTLE.get())
                || stack.is(ItemRegistry.BEGGAR_BOTTLE.get())
                || stack.is(ItemRegistry.WEATHER_BOTTLE.get())
                || stack.is(ItemRegistry.CHALLENGE_BOTTLE.get())
                || stack.is(ItemRegistry.PRANK_BOTTLE.get());

        if (!isDriftBottle) return;
        if (!item.isInWaterOrBubble()) return;

        CompoundTag tag = item.getPersistentData();
        if (tag.getBoolean("cb_custom_remote_spawned")) return;

        // Set further down once a bottle is accepted in a valid biome, this flag makes the handler
        // fire once per entity; without it the upload or reply would repeat on every tick the
        // bottle floats.
        if (tag.getBoolean("cb_custom_logged_in_water")) return;

        // A bottle without the message component never gets the handled flag, so it is re-checked
        // each tick in water but does nothing.
        DriftMessage msg = stack.get(DataComponentRegistry.DRIFT_MESSAGE_COMPONENT.get());
        if (msg != null) {
            Level level = item.level();
                BlockPos pos = item.blockPosition();
                var biome = level.getBiome(pos);
                boolean oceanOrRiver = biome.is(Biomes.RIVER)
                        || biome.is(Biomes.FROZEN_RIVER)
                        || biome.is(Biomes.OCEAN)
                        || biome.is(Biomes.DEEP_OCEAN)
                        || biome.is(Biomes.WARM_OCEAN)
                        || biome.is(Biomes.LUKEWARM_OCEAN)
                        || biome.is(Biomes.DEEP_LUKEWARM_OCEAN)
                        || biome.is(Biomes.COLD_OCEAN)
                        || biome.is(Biomes.DEEP_COLD_OCEAN)
                        || biome.is(Biomes.FROZEN_OCEAN)
                        || biome.is(Biomes.DEEP_FROZEN_OCEAN);

                ServerPlayer target = null;
                Entity owner = item.getOwner();
                if (owner instanceof ServerPlayer sp) {
                    target = sp;
                }
                // Outside these eleven biomes the handled flag stays unset, so a bottle that later
                // drifts into a river can still be processed; the notice flag stops the owner
                // being messaged every tick.
                if (!oceanOrRiver) {
                    if (target != null) {
                        boolean notified = tag.getBoolean("cb_custom_drift_notified");
                        if (!notified) {
                            target.sendSystemMessage(Component.translatable("cb_custom.message.drift.biome_restrict"));
                            tag.putBoolean("cb_custom_drift_notified", true);
                        }
                    }
                    return;
                }
                // Set before the owner check, so a bottle with no player owner in valid water is
                // still marked handled and is never retried.
                tag.putBoolean("cb_custom_logged_in_water", true);
                if (target == null) {
                    return;
                }
                // When the author equals the owner's name the bottle goes to the backend; any
                // other author, including a null one, takes the reply path.
                if (msg.author() != null && msg.author().equals(target.getName().getString())) {
                    DriftBottleLogic.sendDriftToBackend(msg, item);
                } else {
                    DriftFetchEvent.postReply(target, item);
                }
            }
    }
}
