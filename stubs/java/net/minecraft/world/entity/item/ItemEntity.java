// Stand-in for Minecraft's ItemEntity: a stack lying in the world, with the one who threw it.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.core.BlockPos;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

public class ItemEntity extends Entity {
    private final ItemStack item;
    private UUID thrower;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(EntityType.ITEM, level);
        setPos(x, y, z);
        this.item = item;
    }

    public ItemStack getItem() { return item; }

    /** No physics: an item in the air comes to rest on the top of its column, afloat in water. */
    @Override
    public void tick() {
        BlockPos pos = blockPosition();
        int top = level().getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ());
        if (getY() >= top) setPos(getX(), level().getFluidState(new BlockPos(pos.getX(), top - 1, pos.getZ())).isEmpty() ? top : top - 0.1, getZ());
    }

    public void setThrower(Entity entity) { thrower = entity.getUUID(); }

    public Entity getOwner() { return thrower == null ? null : level().getEntity(thrower); }

    /** Host: the player walks into the item and picks it up. */
    public void playerTouch(Player player) {
        if (isRemoved()) return;
        player.getInventory().add(item);
        if (item.isEmpty()) discard();
    }
}
