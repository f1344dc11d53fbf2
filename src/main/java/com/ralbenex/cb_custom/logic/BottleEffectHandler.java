/*
 * Applies the server-side effect of a fished bottle, picked by the suffix of its item id: items
 * given or dropped, items taken away, a treasure chest, a weather or time change, a strengthened
 * mob, or a timed prank task. Most effects end with a title packet and a sound played at the
 * player. Chest, mob and teleport spots come from one shared random search for open ground. Prank
 * tasks keep their state in the player's persistent data, and the nested event listeners read it:
 * they mark the task done when the required action happens, and teleport the player if the
 * wall-clock deadline passes first.
 */
package com.ralbenex.cb_custom.logic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * 服务器端处理瓶子效果。
 */
public class BottleEffectHandler {
    /**
     * One shared generator for item choice, counts, loot seeds, task picks and shuffling; spawn
     * positions draw from the level's own random instead.
     */
    private static final Random RNG = new Random();

    public static void applyOnFish(ServerPlayer player, String itemId) {
        // Null or empty ids do nothing, and so does any id that matches none of the suffixes
        // below; the first suffix that matches wins.
        if (itemId == null || itemId.isEmpty()) return;

        if (itemId.endsWith("food_bottle")) {
            // 随机食物（5~20）
            giveRandomFood(player, 5 + RNG.nextInt(16));
            sendTitle(player, Component.literal("美食降临！"), Component.literal("获得随机食物"));
            play(player, "minecraft:entity.player.levelup", 0.9f, 1.0f);
        } else if (itemId.endsWith("beggar_bottle")) {
            // 乞丐瓶：移除随机物品（1~3）
            removeRandomItems(player, 1 + RNG.nextInt(3));
            sendTitle(player, Component.literal("物品被偷！"), Component.literal("部分物品消失"));
            play(player, "minecraft:entity.villager.no", 1.0f, 1.0f);
        } else if (itemId.endsWith("fortune_bottle")) {
            // 财富降临：随机矿物（5~20）
            giveRandomOre(player, 5 + RNG.nextInt(16));
            sendTitle(player, Component.literal("财富降临！"), Component.literal("获得随机矿物"));
            play(player, "minecraft:entity.experience_orb.pickup", 0.9f, 1.2f);
        } else if (itemId.endsWith("treasure_bottle")) {
            // 宝藏瓶：在附近生成一个宝箱并提示坐标
            spawnTreasureChest(player);
            sendTitle(player, Component.literal("宝藏生成！"), Component.literal("前往坐标寻找宝藏"));
            play(player, "minecraft:block.chest.open", 0.9f, 1.0f);
        } else if (itemId.endsWith("creature_bottle")) {
            // 惊喜来临：生成盆栽/鱼桶物品
            spawnPlantOrFishItem(player);
            sendTitle(player, Component.literal("惊喜来临！"), Component.literal("获得盆栽或鱼桶"));
            play(player, "minecraft:entity.item.pickup", 0.9f, 1.0f);
        } else if (itemId.endsWith("weather_bottle")) {
            // 天气瓶：随机天气或昼夜
            randomWeatherOrNight(player);
            sendTitle(player, Component.literal("天气变化"), Component.literal("天气或时间被改变"));
        } else if (itemId.endsWith("prank_bottle")) {
            // 整蛊瓶：随机任务
            startPrankTask(player);
            sendTitle(player, Component.literal("整蛊开始！"), Component.literal("完成任务避免惩罚"));
            play(player, "minecraft:entity.witch.celebrate", 1.0f, 1.0f);
        } else if (itemId.endsWith("challenge_bottle")) {
            // 挑战降临：附近生成精英怪
            spawnEliteMobNear(player);
            sendTitle(player, Component.literal("挑战降临！"), Component.literal("精英怪已生成"));
            play(player, "minecraft:entity.lightning_bolt.thunder", 1.0f, 1.0f);
        }
    }

    private static void giveRandomFood(ServerPlayer player, int count) {
        Item[] foods = new Item[]{Items.BREAD, Items.COOKED_BEEF, Items.COOKED_MUTTON, Items.BAKED_POTATO,
                Items.COOKED_PORKCHOP, Items.COOKED_CHICKEN, Items.GOLDEN_CARROT};
        // One food type is picked for the whole stack, so e.g. a count of 12 gives 12 of the same
        // food.
        Item pick = foods[RNG.nextInt(foods.length)];
        ItemStack stack = new ItemStack(pick, count);
        boolean ok = player.getInventory().add(stack);
        // Inventory.add puts as much as it can into the inventory and leaves the rest in the
        // stack, so only the part that did not fit is dropped at the player.
        if (!ok) dropNear(player, stack);
    }

    private static void giveRandomOre(ServerPlayer player, int count) {
        Item[] ores = new Item[]{Items.COAL, Items.IRON_INGOT, Items.COPPER_INGOT, Items.GOLD_INGOT,
                Items.REDSTONE, Items.LAPIS_LAZULI, Items.DIAMOND, Items.EMERALD};
        Item pick = ores[RNG.nextInt(ores.length)];
        ItemStack stack = new ItemStack(pick, count);
        boolean ok = player.getInventory().add(stack);
        if (!ok) dropNear(player, stack);
    }

    private static void spawnTreasureChest(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        // Searches 40 to 80 blocks away; if all tries fail the method returns with no chest and no
        // coordinate message.
        BlockPos pos = findSafePos(level, player.getX(), player.getY(), player.getZ(), 40, 80);
        if (pos == null) return;
        level.setBlockAndUpdate(pos, Blocks.CHEST.defaultBlockState());
        BlockEntity be = level.getBlockEntity(pos);
        if (be instanceof ChestBlockEntity chest) {
            try {
                // The chest is filled from the dungeon loot table, using a random seed, when it is
                // first opened.
                chest.setLootTable(BuiltInLootTables.SIMPLE_DUNGEON, RNG.nextLong());
            } catch (Throwable ignored) {
                // 兼容性兜底：直接填充一些物品
                chest.setItem(0, new ItemStack(Items.IRON_INGOT, 6 + RNG.nextInt(10)));
                chest.setItem(1, new ItemStack(Items.GOLD_INGOT, 4 + RNG.nextInt(8)));
                chest.setItem(2, new ItemStack(Items.BREAD, 2 + RNG.nextInt(4)));
                chest.setItem(3, new ItemStack(Items.REDSTONE, 8 + RNG.nextInt(16)));
                chest.setItem(4, new ItemStack(Items.LAPIS_LAZULI, 6 + RNG.nextInt(12)));
            }
        }
        // Reports the chest's block position, which is one block above the ground it stands on.
        player.sendSystemMessage(Component.literal("[系统]：宝藏已生成，坐标：" + pos.getX() + ", " + pos.getY() + ", " + pos.getZ()));
    }

    private static void spawnPlantOrFishItem(ServerPlayer player) {
        boolean plant = RNG.nextBoolean();
        ItemStack stack = plant
                ? new ItemStack(Items.FLOWER_POT, 1)
                : new ItemStack(pickRandomFishBucket(), 1);
        // Always dropped as an entity at the player rather than put in the inventory.
        dropNear(player, stack);
    }

    private static Item pickRandomFishBucket() {
        Item[] fishes = new Item[]{Items.COD_BUCKET, Items.SALMON_BUCKET, Items.TROPICAL_FISH_BUCKET};
        return fishes[RNG.nextInt(fishes.length)];
    }

    private static void randomWeatherOrNight(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        int pick = RNG.nextInt(3);
        if (pick == 0) {
            // 雷暴
            level.setWeatherParameters(0, 6000, true, true);
            player.sendSystemMessage(Component.literal("[系统]：天气变为雷暴"));
            play(player, "minecraft:entity.lightning_bolt.thunder", 1.0f, 1.0f);
        } else if (pick == 1) {
            // 普通雨天
            level.setWeatherParameters(0, 6000, true, false);
            player.sendSystemMessage(Component.literal("[系统]：天气变为下雨"));
            play(player, "minecraft:weather.rain", 0.8f, 1.0f);
        } else {
            // 切换夜晚（一天 24000 刻，13000 为大致夜晚起点）
            long base = level.getDayTime();
            // Rounds down to the start of the current day: e.g. day time 30500 gives 24000, so the
            // new time is 37000. A time already past 13000 in the day, such as 20000, is moved
            // back to 13000.
            long dayBase = (base / 24000L) * 24000L;
            level.setDayTime(dayBase + 13000L);
            player.sendSystemMessage(Component.literal("[系统]：时间已切换为夜晚"));
            play(player, "minecraft:entity.player.levelup", 0.8f, 0.9f);
        }
    }

    private static void spawnEliteMobNear(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        // Looks 4 to 8 blocks away; on failure the mob is placed one block east and south of the
        // player's block, with no check that the spot is open.
        BlockPos pos = findSafePos(level, player.getX(), player.getY(), player.getZ(), 4, 8);
        if (pos == null) pos = player.blockPosition().offset(1, 0, 1);
        int r = RNG.nextInt(3);
        Monster mob = r == 0
                ? EntityType.ZOMBIE.create(level)
                : (r == 1 ? EntityType.SKELETON.create(level) : EntityType.SPIDER.create(level));
        if (mob == null) return;
        // Centres the mob on the block, with a random yaw and level pitch.
        mob.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, level.random.nextFloat() * 360F, 0);
        // 精英强化：力量、速度、抗性II，持续5分钟
        mob.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 6000, 1));
        mob.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 6000, 1));
        mob.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 6000, 1));
        // The effects are added before the mob joins the world, so it spawns already boosted.
        level.addFreshEntity(mob);
    }

    private static void startPrankTask(ServerPlayer player) {
        // Task 1, 2 or 3 means pick up a diamond, craft an iron sword, or eat bread. Any prank
        // already running is overwritten.
        int task = 1 + RNG.nextInt(3);
        // The deadline is in wall-clock milliseconds rather than game ticks, so it keeps running
        // even if the server pauses or lags.
        long deadline = System.currentTimeMillis() + 60_000L;
        CompoundTag tag = player.getPersistentData();
        tag.putInt("cb_custom_prank_task", task);
        tag.putLong("cb_custom_prank_deadline", deadline);
        tag.putBoolean("cb_custom_prank_done", false);
        // Stores the current diamond count as a baseline, so only diamonds gained after this point
        // complete task 1.
        tag.putInt("cb_custom_prank_diamond_init", countItem(player, Items.DIAMOND));

        String msg;
        if (task == 1) {
            msg = "[系统]：整蛊事件开始！请在1分钟内捡起一个钻石，否则将被随机传送。";
        } else if (task == 2) {
            msg = "[系统]：整蛊事件开始！请在1分钟内合成一个铁剑，否则将被随机传送。";
        } else {
            msg = "[系统]：整蛊事件开始！请在1分钟内吃一个面包，否则将被随机传送。";
        }
        player.sendSystemMessage(Component.literal(msg));
    }

    private static int countItem(ServerPlayer player, Item item) {
        int c = 0;
        // Counts only the main inventory list, so diamonds in armor or offhand slots are not
        // counted.
        for (ItemStack s : player.getInventory().items) {
            if (!s.isEmpty() && s.is(item)) c += s.getCount();
        }
        return c;
    }

    private static void dropNear(ServerPlayer player, ItemStack stack) {
        ServerLevel level = player.serverLevel();
        // Spawned half a block above the player's feet.
        ItemEntity ie = new ItemEntity(level, player.getX(), player.getY() + 0.5, player.getZ(), stack);
        level.addFreshEntity(ie);
    }

    private static BlockPos findSafePos(ServerLevel level, double px, double py, double pz, int minDist, int maxDist) {
        for (int i = 0; i < 16; i++) {
            double angle = level.random.nextDouble() * Math.PI * 2.0D;
            // Distance lies in [minDist, maxDist]: e.g. 40 and 80 give nextInt(41), so 40 to 80.
            // The max(1, ...) keeps the bound positive when maxDist is below minDist.
            int dist = minDist + level.random.nextInt(Math.max(1, maxDist - minDist + 1));
            int x = Mth.floor(px + Math.cos(angle) * dist);
            int z = Mth.floor(pz + Math.sin(angle) * dist);
            // The heightmap gives the first free Y above the highest motion-blocking block,
            // ignoring leaves, so the candidate stands on the surface.
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos pos = new BlockPos(x, y, z);
            BlockPos below = pos.below();
            BlockState bsBelow = level.getBlockState(below);
            // Rejects spots standing on air or liquid.
            if (bsBelow.isAir() || bsBelow.getFluidState().isSource() || bsBelow.getBlock() instanceof LiquidBlock) continue;
            // A 0.6-wide, 1.6-tall box inside the block column must be free, so a mob or player
            // fits there.
            AABB aabb = new AABB(x + 0.2, y + 0.2, z + 0.2, x + 0.8, y + 1.8, z + 0.8);
            if (level.noCollision(aabb)) return pos;
        }
        // Returns null after 16 failed tries, and callers fall back or give up.
        return null;
    }

    @EventBusSubscriber(modid = "cb_custom")
    public static class PrankMonitorEvents {
        @SubscribeEvent
        public static void onServerTick(ServerTickEvent.Post event) {
            // Runs once per server tick and checks every online player.
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server == null) return;
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                CompoundTag tag = player.getPersistentData();
                // When no prank has been set, the missing keys read as 0, so task 0 and deadline 0
                // skip both checks below.
                long deadline = tag.getLong("cb_custom_prank_deadline");
                int task = tag.getInt("cb_custom_prank_task");

                if (task == 1) {
                    int init = tag.getInt("cb_custom_prank_diamond_init");
                    int cur = BottleEffectHandler.countItem(player, Items.DIAMOND);
                    // Polled every tick instead of using a pickup event; any rise above the
                    // baseline, even from crafting or moving items, counts.
                    if (cur > init) {
                        tag.putBoolean("cb_custom_prank_done", true);
                    }
                }

                // Once the deadline passes, the player is teleported unless the task is done, and
                // all four keys are removed either way, so the prank ends exactly once.
                if (deadline > 0L && System.currentTimeMillis() > deadline) {
                    if (!tag.getBoolean("cb_custom_prank_done")) {
                        BottleEffectHandler.teleportRandom(player);
                        player.sendSystemMessage(Component.literal("[系统]：未完成整蛊事件，已随机传送。"));
                    }
                    tag.remove("cb_custom_prank_task");
                    tag.remove("cb_custom_prank_deadline");
                    tag.remove("cb_custom_prank_done");
                    tag.remove("cb_custom_prank_diamond_init");
                }
            }
        }

        @SubscribeEvent
        public static void onCraft(PlayerEvent.ItemCraftedEvent event) {
            if (!(event.getEntity() instanceof ServerPlayer player)) return;
            ItemStack result = event.getCrafting();
            // Marks done only while task 2 is active; crafting a sword at other times has no
            // effect.
            if (result != null && result.is(Items.IRON_SWORD)) {
                CompoundTag tag = player.getPersistentData();
                int task = tag.getInt("cb_custom_prank_task");
                if (task == 2) {
                    tag.putBoolean("cb_custom_prank_done", true);
                }
            }
        }

        @SubscribeEvent
        public static void onUseFinish(LivingEntityUseItemEvent.Finish event) {
            if (!(event.getEntity() instanceof ServerPlayer player)) return;
            ItemStack stack = event.getItem();
            if (stack != null && stack.is(Items.BREAD)) {
                CompoundTag tag = player.getPersistentData();
                int task = tag.getInt("cb_custom_prank_task");
                // Finishing eating bread completes only task 3.
                if (task == 3) {
                    tag.putBoolean("cb_custom_prank_done", true);
                }
            }
        }
    }

    private static void teleportRandom(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        // Searches 80 to 160 blocks away in the same level; if nothing is found the player is
        // moved to the centre of their current block.
        BlockPos pos = findSafePos(level, player.getX(), player.getY(), player.getZ(), 80, 160);
        if (pos == null) {
            pos = player.blockPosition();
        }
        player.teleportTo(level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, player.getYRot(), player.getXRot());
    }

    private static void removeRandomItems(ServerPlayer player, int count) {
        List<Integer> candidates = new ArrayList<>();
        Inventory inv = player.getInventory();
        // Holds the exact stack objects from armor and both hands, so the current main-hand stack
        // in the hotbar is skipped.
        Set<ItemStack> exclude = new HashSet<>();
        // 排除护甲槽
        for (ItemStack armor : player.getArmorSlots()) {
            exclude.add(armor);
        }
        // 排除主/副手
        exclude.add(player.getMainHandItem());
        exclude.add(player.getOffhandItem());
        // 排除武器、弓、弓弩、三叉戟、潜影盒
        for (int i = 0; i < inv.items.size(); i++) {
            ItemStack s = inv.items.get(i);
            if (s.isEmpty()) continue;
            if (exclude.contains(s)) continue;
            if (s.getItem() instanceof SwordItem) continue;
            if (s.is(Items.BOW)) continue;
            if (s.is(Items.CROSSBOW)) continue;
            if (s.is(Items.TRIDENT)) continue;
            if (s.getItem() instanceof BlockItem bi && bi.getBlock() instanceof ShulkerBoxBlock) continue;
            candidates.add(i);
        }
        // Shuffling and then taking from the front removes distinct random slots; with fewer
        // candidates than count, e.g. 1 candidate and count 3, only that one is removed.
        Collections.shuffle(candidates, RNG);
        int removed = 0;
        for (int idx : candidates) {
            ItemStack s = inv.items.get(idx);
            if (s.isEmpty()) continue;
            // The whole stack is removed, not a single item.
            inv.items.set(idx, ItemStack.EMPTY);
            removed++;
            if (removed >= count) break;
        }
    }


    private static void sendTitle(ServerPlayer player, Component title, Component subtitle) {
        ServerGamePacketListenerImpl conn = player.connection;
        if (conn == null) return;
        // Sends the timings first (10 ticks fade-in, 60 stay, 10 fade-out) so they apply to the
        // title that follows; nothing is sent without a connection.
        conn.send(new ClientboundSetTitlesAnimationPacket(10, 60, 10));
        conn.send(new ClientboundSetTitleTextPacket(title));
        if (subtitle != null) conn.send(new ClientboundSetSubtitleTextPacket(subtitle));
    }

    private static void play(ServerPlayer player, String soundId, float vol, float pitch) {
        ServerLevel level = player.serverLevel();
        SoundEvent se = SoundEvent.createVariableRangeEvent(ResourceLocation.parse(soundId));
        // A null source player means everyone nearby hears the sound, the fishing player included.
        level.playSound(null, player.getX(), player.getY(), player.getZ(), se, SoundSource.PLAYERS, vol, pitch);
    }
}
