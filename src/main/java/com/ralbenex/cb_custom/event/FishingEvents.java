/*
 * Intercepts fishing catches on the server. On a 20% roll, or a certain one while either hand
 * holds the test rod, it replaces the vanilla loot with whatever stack DriftFetchEvent.fishBottle
 * delivers. The vanilla drops are copied before the event's list is cleared, so that both fallback
 * callbacks can respawn them at the hook. Every spawned item is launched from the hook toward the
 * player with one velocity formula.
 */
package com.ralbenex.cb_custom.event;

import com.ralbenex.cb_custom.Config;
import com.ralbenex.cb_custom.logic.DriftFetchEvent;
import com.ralbenex.cb_custom.registry.ItemRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EventBusSubscriber(modid = "cb_custom")
public class FishingEvents {
    private static final Logger LOGGER = LoggerFactory.getLogger(FishingEvents.class);

    @SubscribeEvent
    public static void onItemFished(ItemFishedEvent event) {
        if (!Config.DRIFT_BOTTLE_ENABLED.get()) return;
        if (event.getEntity().level().isClientSide()) return;

        if (event.getEntity() instanceof ServerPlayer player) {
            // 測試模式：手持測試釣竿時，100% 機率
            ItemStack mainHand = player.getMainHandItem();
            ItemStack offHand = player.getOffhandItem();
            boolean isTestRod = mainHand.is(ItemRegistry.TEST_FISHING_ROD.get()) 
                             || offHand.is(ItemRegistry.TEST_FISHING_ROD.get());
            
            // nextFloat returns a value in [0,1), so 1.0 always passes and 0.2 passes about one
            // catch in five.
            float chance = isTestRod ? 1.0f : 0.2f;
            
            if (player.getRandom().nextFloat() < chance) {
                LOGGER.info("Bottle catch triggered for player {} (TestRod: {}, Chance: {})", 
                    player.getName().getString(), isTestRod, chance);
                // 取消原版戰利品，避免生存掉落
                List<ItemStack> originalDrops = new ArrayList<>(event.getDrops());
                event.getDrops().clear();
                
                handleBottleCatch(player, event.getHookEntity(), originalDrops);
            }
        }
    }

    private static void handleBottleCatch(ServerPlayer player, FishingHook hook, List<ItemStack> originalDrops) {
        // A dead or missing hook has no position to spawn at; the vanilla drops are then lost,
        // since the event list was already cleared.
        if (hook == null || !hook.isAlive()) return;

        // The same runnable is passed as both fallback callbacks below, so either outcome returns
        // the vanilla catch.
        Runnable restoreDrops = () -> {
            if (originalDrops != null && !originalDrops.isEmpty()) {
                for (ItemStack s : originalDrops) {
                    spawnItemAtHook(hook, s, player);
                }
            }
        };

        DriftFetchEvent.fishBottle(player, stack -> {
            spawnItemAtHook(hook, stack, player);
            player.sendSystemMessage(Component.translatable("cb_custom.message.drift.fished"));
        }, restoreDrops, restoreDrops);
    }

    private static void spawnItemAtHook(FishingHook hook, ItemStack stack, ServerPlayer player) {
        Level level = hook.level();
        if (level.isClientSide()) return;
        
        ItemEntity itemEntity = new ItemEntity(level, hook.getX(), hook.getY(), hook.getZ(), stack);
        // Horizontal speed is a tenth of the gap, and the upward speed adds 0.08 times the fourth
        // root of the distance. Example: a player 16 blocks away on level ground gives 1.6
        // horizontally and sqrt(sqrt(256)) = 4, so 0.32 up.
        double dx = player.getX() - hook.getX();
        double dy = player.getY() - hook.getY();
        double dz = player.getZ() - hook.getZ();
        itemEntity.setDeltaMovement(
                dx * 0.1D,
                dy * 0.1D + Math.sqrt(Math.sqrt(dx * dx + dy * dy + dz * dz)) * 0.08D,
                dz * 0.1D
        );
        level.addFreshEntity(itemEntity);
    }
}
