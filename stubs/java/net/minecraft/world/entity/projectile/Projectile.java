// Stand-in for Minecraft's Projectile: an entity with an owner.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Projectile extends Entity {
    private final UUID owner;

    /**
     * A null owner throws here, whereas Minecraft allows ownerless projectiles.
     */
    protected Projectile(EntityType<?> type, Level level, Entity owner) {
        super(type, level);
        this.owner = owner.getUUID();
        setPos(owner.getX(), owner.getY(), owner.getZ());
    }

    public Entity getOwner() { return level().getEntity(owner); }
}
