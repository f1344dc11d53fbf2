// Stand-in for Minecraft's EntityType: the kinds of entity in the stand-in world and their sizes.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public record EntityType<T extends Entity>(String name, float width, float height, BiFunction<EntityType<T>, Level, T> factory) {
    public static final EntityType<Monster> ZOMBIE = new EntityType<>("Zombie", 0.6f, 1.95f, Monster::new);
    public static final EntityType<Monster> SKELETON = new EntityType<>("Skeleton", 0.6f, 1.99f, Monster::new);
    public static final EntityType<Monster> SPIDER = new EntityType<>("Spider", 1.4f, 0.9f, Monster::new);
    public static final EntityType<Entity> PLAYER = new EntityType<>("Player", 0.6f, 1.8f, null);
    public static final EntityType<Entity> ITEM = new EntityType<>("Item", 0.25f, 0.25f, null);
    public static final EntityType<Entity> FISHING_BOBBER = new EntityType<>("Fishing Bobber", 0.25f, 0.25f, null);
    public static final EntityType<Entity> POTION = new EntityType<>("Potion", 0.25f, 0.25f, null);

    /**
     * Types with a null factory throw here, and every monster type builds a plain Monster rather
     * than its own class.
     */
    public T create(Level level) { return factory.apply(this, level); }
}
