// Stand-in for Minecraft's Level: blocks, biomes per column, heightmaps, entities, weather and
// time. Sounds, particles and level events are logged and kept in `events`. The client's copy
// holds no blocks of its own.
package net.minecraft.world.level;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;

public class Level {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Map<String, JsonObject> SOUNDS = new HashMap<>();
    public static final int MIN_Y = -64, MAX_Y = 320;
    public final RandomSource random;
    public final List<String> events = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<Long, ResourceKey<Biome>> biomes = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    protected long dayTime;
    protected boolean raining, thundering;

    public Level(boolean clientSide, long seed) {
        this.clientSide = clientSide;
        this.random = RandomSource.create(seed);
    }

    public boolean isClientSide() { return clientSide; }

    public MinecraftServer getServer() { return null; }

    public RegistryAccess registryAccess() { return ServerLifecycleHooks.getCurrentServer().registryAccess(); }

    public DamageSources damageSources() { return damageSources; }

    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }

    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    /**
     * This always succeeds here, with no build-height check and no neighbour updates, while
     * Minecraft's returns false for a position outside the build height.
     */
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        BlockState old = getBlockState(pos);
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        if (!old.is(state.getBlock())) {
            BlockEntity be = state.getBlock().newBlockEntity(pos, state);
            if (be == null) blockEntities.remove(pos);
            else blockEntities.put(pos, be);
        }
        return true;
    }

    /** Host: fills the box between two corners with a block. */
    public void fill(BlockPos from, BlockPos to, BlockState state) {
        for (int x = Math.min(from.x(), to.x()); x <= Math.max(from.x(), to.x()); x++)
            for (int y = Math.min(from.y(), to.y()); y <= Math.max(from.y(), to.y()); y++)
                for (int z = Math.min(from.z(), to.z()); z <= Math.max(from.z(), to.z()); z++)
                    setBlockAndUpdate(new BlockPos(x, y, z), state);
    }

    /** Host: sets the biome of the columns between two corners. */
    public void setBiome(int x1, int z1, int x2, int z2, ResourceKey<Biome> biome) {
        for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++)
            for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++)
                biomes.put(column(x, z), biome);
    }

    /**
     * Biomes are kept per x,z column here and default to plains, while Minecraft stores them per
     * 4x4x4 cell, so they can change with height.
     */
    public Holder<Biome> getBiome(BlockPos pos) {
        return new Holder.Reference<>(biomes.getOrDefault(column(pos.x(), pos.z()), Biomes.PLAINS), new Biome());
    }

    private static long column(int x, int z) { return ((long) x << 32) ^ (z & 0xffffffffL); }

    /** The y above the highest block of the column that the heightmap counts. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = MAX_Y - 1; y >= MIN_Y; y--) {
            if (type.isOpaque(getBlockState(new BlockPos(x, y, z)))) return y + 1;
        }
        return MIN_Y;
    }

    /**
     * Every block with collision counts as a full cube here, and entities and the world border are
     * ignored, though Minecraft's check also tests those.
     */
    public boolean noCollision(AABB box) {
        for (int x = Mth.floor(box.minX); x < Math.ceil(box.maxX); x++)
            for (int y = Mth.floor(box.minY); y < Math.ceil(box.maxY); y++)
                for (int z = Mth.floor(box.minZ); z < Math.ceil(box.maxZ); z++)
                    if (getBlockState(new BlockPos(x, y, z)).getBlock().hasCollision()) return false;
        return true;
    }

    /**
     * Every entity is accepted here, even one whose UUID is already present, while Minecraft's
     * refuses such a duplicate and returns false.
     */
    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        return true;
    }

    public List<Entity> getEntities() { return entities; }

    public Entity getEntity(UUID uuid) {
        return entities.stream().filter(e -> e.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && e.isAlive() && e.getBoundingBox().intersects(box)) out.add(type.cast(e));
        }
        return out;
    }

    /** Host: ticks each entity, then drops the removed ones. */
    public void tickEntities(java.util.function.Consumer<Entity> afterTick) {
        for (Entity e : new ArrayList<>(entities)) {
            if (e.isRemoved()) continue;
            e.tick();
            afterTick.accept(e);
        }
        entities.removeIf(Entity::isRemoved);
    }

    public long getDayTime() { return dayTime; }

    public boolean isRaining() { return raining; }

    public boolean isThundering() { return thundering; }

    public void levelEvent(int type, BlockPos pos, int data) {
        record("levelEvent " + type + " at " + pos + " data " + data);
    }

    /**
     * The except player, source, volume and pitch are ignored here, while Minecraft does not send
     * the sound to the except player.
     */
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        ResourceLocation id = sound.getLocation();
        if (!id.getNamespace().equals("minecraft") && !sounds(id.getNamespace()).has(id.getPath())) {
            LOGGER.warn("Missing sound for event: {}", id);
        }
        record(String.format("sound %s at %.1f %.1f %.1f", id, x, y, z));
    }

    private static synchronized JsonObject sounds(String namespace) {
        return SOUNDS.computeIfAbsent(namespace, ns -> {
            try (InputStream in = Level.class.getClassLoader().getResourceAsStream("assets/" + ns + "/sounds.json")) {
                return in == null ? new JsonObject() : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (java.io.IOException e) {
                return new JsonObject();
            }
        });
    }

    protected void record(String event) {
        LOGGER.info("[{}] {}", clientSide ? "client" : "server", event);
        events.add(event);
    }
}
