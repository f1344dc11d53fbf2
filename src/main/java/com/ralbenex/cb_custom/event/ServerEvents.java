/*
 * Handles server-wide tasks. When a player logs in, it checks whether the bottle service can be
 * reached. Every 200 ticks, for each online player, it runs three passes. The first rolls to spawn
 * a glowing green bottle near players who have never had one. The second sends a hint when a
 * message-bottle holder enters a river or ocean biome. The third picks up storm-spawned green
 * bottles within reach. The static tick counter is the only shared state; per-player progress sits
 * in player persistent data, and spawned bottles carry a marker in their own persistent data that
 * the pickup pass requires.
 */
package com.ralbenex.cb_custom.event;

import com.ralbenex.cb_custom.Config;
import com.ralbenex.cb_custom.registry.ItemRegistry;
import com.mojang.logging.LogUtils;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;

@EventBusSubscriber(modid = "cb_custom")
public class ServerEvents {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Counts server ticks across calls and returns to 0 whenever it reaches 200.
     */
    private static int serverTickCounter = 0;

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("HELLO from server starting");
    }
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!Config.DRIFT_BOTTLE_ENABLED.get()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        String url = Config.BOTTLE_SERVICE_URL.get();
        // URI.create throws on a malformed configured URL, and the exception leaves this handler
        // before any request is sent.
        HttpRequest req = HttpRequest.newBuilder(URI.create(url))
                .GET()
                .build();
        // The response body is discarded because only the status code is used; a new client is
        // built on every login.
        HttpClient.newHttpClient().sendAsync(req, HttpResponse.BodyHandlers.discarding())
                .whenComplete((resp, err) -> {
                    // whenComplete may run off the server thread, so the player message is posted
                    // back to it through execute.
                    MinecraftServer server = player.serverLevel().getServer();
                    if (server == null) return;
                    server.execute(() -> {
                        if (err != null) {
                            player.sendSystemMessage(Component.translatable("cb_custom.message.backend.fail", "ERR"));
                            return;
                        }
                        // Any status other than 200, for example 404, produces the fail message
                        // with "404"; a transport error sends "ERR" instead.
                        int code = (resp == null) ? -1 : resp.statusCode();
                        if (resp != null && code == 200) {
                            player.sendSystemMessage(Component.translatable("cb_custom.message.backend.ok"));
                        } else {
                            player.sendSystemMessage(Component.translatable("cb_custom.message.backend.fail", String.valueOf(code)));
                        }
                    });
                });
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Calls 1 through 199 return early; the 200th call reaches 200, resets the counter and
        // runs the body.
        serverTickCounter++;
        if (serverTickCounter < 200) return;  // 每200 ticks ≈ 10秒
        serverTickCounter = 0;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            ServerLevel level = player.serverLevel();
            var tag = player.getPersistentData();

            // 狀態檢查（玩家是否仍存有或已得過）
            boolean obtained = tag.getBoolean("cb_custom_green_bottle_obtained");
            // Holding a green bottle from any source marks the player as having obtained one,
            // which permanently stops spawns for them.
            boolean hasBottle = player.getInventory().hasAnyOf(java.util.Set.of(ItemRegistry.GREEN_BOTTLE.get()));
            if (hasBottle && !obtained) {
                tag.putBoolean("cb_custom_green_bottle_obtained", true);
                obtained = true;
            }
            if (obtained || hasBottle) continue; // 已得到或已持有 → 不再生成

            // 時間判斷（天氣/夜晚）
            long dayTime = level.getDayTime() % 24000L;
            boolean isNight = dayTime >= 13000L && dayTime <= 23000L;

            double chance = 0.0;
            String weather = "clear";
            // Thunder is checked before rain, and rain before clear night; a clear day skips the
            // player for this cycle.
            if (level.isThundering()) {
                chance = Config.THUNDER_BOTTLE_CHANCE.get();
                weather = "thunder";
            } else if (level.isRaining()) {
                chance = Config.RAIN_BOTTLE_CHANCE.get();
                weather = "rain";
            } else if (isNight) {
                chance = Config.CLEAR_NIGHT_BOTTLE_CHANCE.get();
                weather = "clear_night";
            } else {
                continue;
            }
            // nextDouble returns a value in [0,1), so a chance of 0.05 spawns on about one
            // 10-second cycle in twenty, roughly every 200 seconds.
            if (level.random.nextDouble() >= chance) continue;

            // 找安全位置（離玩家 10~20 格）
            BlockPos pos = findSafeSpawnPos(level, player.getX(), player.getY(), player.getZ());
            // All 16 placement attempts failed; the roll is simply made again next cycle.
            if (pos == null) continue;

            ItemStack stack = new ItemStack(ItemRegistry.GREEN_BOTTLE.get());
            // The item appears one block above the column's heightmap position, centred on the
            // block.
            ItemEntity itemEntity = new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5, stack);
            itemEntity.setGlowingTag(true);
            itemEntity.setInvulnerable(true);
            // The pickup pass below requires this marker, so a green bottle dropped by a player
            // lacks it and is ignored there.
            itemEntity.getPersistentData().putBoolean("cb_custom_storm_spawned", true);
            level.addFreshEntity(itemEntity);

            // 視覺特效與音效
            level.sendParticles(ParticleTypes.END_ROD, itemEntity.getX(), itemEntity.getY() + 0.5, itemEntity.getZ(), 40, 0.5, 0.5, 0.5, 0.02);
            level.playSound(null, itemEntity.getX(), itemEntity.getY(), itemEntity.getZ(), SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.AMBIENT, 1.0f, 0.8f);

            // 廣播訊息
            server.getPlayerList().broadcastSystemMessage(Component.translatable("cb_custom.message.bottle_spawned"), false);
            // 後台日誌
            LOGGER.info("Spawned bottle near {} at {} chance {} ({})", player.getGameProfile().getName(), pos, chance, weather);
        }

        // The hint flag stays true while the player remains in a water biome holding a message
        // bottle; leaving the biome or losing the bottle resets it, so meeting both conditions
        // again sends the hint again.
        if (Config.DRIFT_BOTTLE_ENABLED.get()) {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                ServerLevel level = player.serverLevel();
                boolean hasBottle = player.getInventory().hasAnyOf(java.util.Set.of(ItemRegistry.MESSAGE_BOTTLE.get()));
                var biome = level.getBiome(player.blockPosition());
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
                var tag = player.getPersistentData();
                boolean prev = tag.getBoolean("cb_custom_drift_in_biome_prev");
                if (hasBottle && oceanOrRiver && !prev) {
                    player.sendSystemMessage(Component.translatable("cb_custom.message.drift.hint_water"));
                    tag.putBoolean("cb_custom_drift_in_biome_prev", true);
                } else if (hasBottle && oceanOrRiver) {
                } else {
                    tag.putBoolean("cb_custom_drift_in_biome_prev", false);
                }
            }
        }

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            ServerLevel level = player.serverLevel();
            // Inflating by 0.8 reaches items within 0.8 blocks of the player's box; because this
            // runs every 200 ticks, a bottle can lie in reach for up to 10 seconds first.
            List<ItemEntity> nearby = level.getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(0.8));
            for (ItemEntity itemEntity : nearby) {
                if (!itemEntity.isAlive()) continue;
                var stack = itemEntity.getItem();
                if (!stack.is(ItemRegistry.GREEN_BOTTLE.get())) continue;
                var eTag = itemEntity.getPersistentData();
                if (!eTag.getBoolean("cb_custom_storm_spawned")) continue;

                // 撿起綠水瓶; a full inventory leaves it on the ground for a later pass.
                ItemStack grant = new ItemStack(ItemRegistry.GREEN_BOTTLE.get());
                if (!player.getInventory().add(grant)) continue;
                // A fresh one-item stack is given rather than the entity's own stack, and the
                // entity is discarded only after the add succeeds.
                itemEntity.discard();
                var tag = player.getPersistentData();
                // Setting this flag stops any further spawns for the player.
                tag.putBoolean("cb_custom_green_bottle_obtained", true);
                level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.6f, 1.2f);
                level.sendParticles(ParticleTypes.HAPPY_VILLAGER, player.getX(), player.getY() + 0.5, player.getZ(), 20, 0.25, 0.25, 0.25, 0.02);
                LOGGER.info("Player {} obtained storm bottle", player.getGameProfile().getName());
            }
        }
    }

    /**
     * Tries up to 16 random points on a ring 10 to 20 blocks from the player, since nextInt(11)
     * gives 0 to 10, and takes each column's top from the heightmap. A point is rejected when the
     * block below is air or liquid, or when a box 0.6 wide and 1.6 tall just above collides.
     * Returns null when all 16 attempts fail.
     */
    private static BlockPos findSafeSpawnPos(ServerLevel level, double px, double py, double pz) {
        // 在 10~20 格半徑內找一個可站的位置（上方有足夠空間）
        for (int i = 0; i < 16; i++) {
            double angle = level.random.nextDouble() * Math.PI * 2;
            int dist = 10 + level.random.nextInt(11);
            // Example: an angle of π/2 and dist 15 from px 100.3, pz 50.7 gives x = floor(100.3) =
            // 100 and z = floor(65.7) = 65.
            int x = Mth.floor(px + Math.cos(angle) * dist);
            int z = Mth.floor(pz + Math.sin(angle) * dist);
            // 使用 MOTION_BLOCKING_NO_LEAVES 高度圖
            int y = level.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos pos = new BlockPos(x, y, z);
            BlockPos below = pos.below();
            BlockState bsBelow = level.getBlockState(below);
            // The rejection covers liquid surfaces (source blocks or liquid blocks) and air.
            if (bsBelow.isAir() || bsBelow.getFluidState().isSource() || bsBelow.getBlock() instanceof LiquidBlock) continue;
            // 檢查不碰撞
            AABB aabb = new AABB(x + 0.2, y + 0.2, z + 0.2, x + 0.8, y + 1.8, z + 0.8);
            if (!level.noCollision(aabb)) continue;
            return pos;
        }
        return null;
    }
}
