// Stand-in for Minecraft's Entity: position, box, motion, persistent data and removal (no physics).
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> type;
    private final Level level;
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean removed, glowing, invulnerable, shiftKeyDown;
    private UUID uuid = UUID.randomUUID();
    private final CompoundTag persistentData = new CompoundTag();
    protected final RandomSource random = RandomSource.create(new java.util.Random().nextLong());

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public Level level() { return level; }

    public UUID getUUID() { return uuid; }

    protected void setUUID(UUID uuid) { this.uuid = uuid; }

    public Component getName() { return Component.literal(type.name()); }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public float getYRot() { return yRot; }

    public float getXRot() { return xRot; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    public AABB getBoundingBox() {
        double w = type.width() / 2;
        return new AABB(x - w, y, z - w, x + w, y + type.height(), z + w);
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(double dx, double dy, double dz) { deltaMovement = new Vec3(dx, dy, dz); }

    public CompoundTag getPersistentData() { return persistentData; }

    public void setGlowingTag(boolean glowing) { this.glowing = glowing; }

    public boolean hasGlowingTag() { return glowing; }

    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }

    public boolean isInvulnerable() { return invulnerable; }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }

    /**
     * Any non-empty fluid counts here, lava included, whereas Minecraft checks only for water or a
     * bubble column.
     */
    public boolean isInWaterOrBubble() {
        FluidState fluid = level.getFluidState(blockPosition());
        return !fluid.isEmpty();
    }

    public RandomSource getRandom() { return random; }

    /**
     * Always uses the neutral source and is never silenced here; Minecraft uses the entity's own
     * sound source and plays nothing for silent entities.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) {
        level.playSound(null, x, y, z, sound, SoundSource.NEUTRAL, volume, pitch);
    }

    public boolean isAlive() { return !removed; }

    public boolean isRemoved() { return removed; }

    public void discard() { removed = true; }

    /**
     * Empty here; Minecraft's base tick also handles fire, fluids and more.
     */
    public void tick() {
    }
}
