// Stand-in for Minecraft's ThrownPotion: on its first tick it hits where it lies.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;

public class ThrownPotion extends Projectile {
    private final ItemStack item;

    public ThrownPotion(Level level, Entity owner, ItemStack item) {
        super(EntityType.POTION, level, owner);
        this.item = item;
    }

    public ItemStack getItem() { return item; }

    @Override
    public void tick() {
        // Impact only discards it, with none of Minecraft's splash effects or sounds.
        if (!NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(this)).isCanceled()) discard();
    }
}
