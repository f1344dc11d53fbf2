// Stand-in for Minecraft's Items: the vanilla items the mod and its data name.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.block.Blocks;

public class Items {
    public static final Item BREAD = food("bread", 5);
    public static final Item COOKED_BEEF = food("cooked_beef", 8);
    public static final Item COOKED_MUTTON = food("cooked_mutton", 6);
    public static final Item BAKED_POTATO = food("baked_potato", 5);
    public static final Item COOKED_PORKCHOP = food("cooked_porkchop", 8);
    public static final Item COOKED_CHICKEN = food("cooked_chicken", 6);
    public static final Item GOLDEN_CARROT = food("golden_carrot", 6);
    public static final Item COD = food("cod", 2);
    public static final Item COAL = item("coal");
    public static final Item IRON_INGOT = item("iron_ingot");
    public static final Item COPPER_INGOT = item("copper_ingot");
    public static final Item GOLD_INGOT = item("gold_ingot");
    public static final Item REDSTONE = item("redstone");
    public static final Item LAPIS_LAZULI = item("lapis_lazuli");
    public static final Item DIAMOND = item("diamond");
    public static final Item EMERALD = item("emerald");
    public static final Item STICK = item("stick");
    public static final Item FLOWER_POT = item("flower_pot");
    public static final Item COD_BUCKET = single("cod_bucket");
    public static final Item SALMON_BUCKET = single("salmon_bucket");
    public static final Item TROPICAL_FISH_BUCKET = single("tropical_fish_bucket");
    /**
     * Bow, crossbow and trident get no durability here, but in Minecraft they wear out, a bow
     * after 384 uses.
     */
    public static final Item BOW = single("bow");
    public static final Item CROSSBOW = single("crossbow");
    public static final Item TRIDENT = single("trident");
    public static final Item ENCHANTED_BOOK = single("enchanted_book");
    public static final Item IRON_SWORD = register("iron_sword", new SwordItem(new Item.Properties().durability(250)));
    /**
     * Crafting with it leaves no empty bucket here, unlike in Minecraft.
     */
    public static final Item MILK_BUCKET = register("milk_bucket", new MilkBucketItem(new Item.Properties().stacksTo(1)));
    public static final Item POTION = register("potion", new PotionItem(new Item.Properties().stacksTo(1)));
    public static final Item SPLASH_POTION = register("splash_potion", new ThrowablePotionItem(new Item.Properties().stacksTo(1)));
    public static final Item LINGERING_POTION = register("lingering_potion", new ThrowablePotionItem(new Item.Properties().stacksTo(1)));
    public static final Item FISHING_ROD = register("fishing_rod", new FishingRodItem(new Item.Properties().durability(64)));
    public static final Item SHULKER_BOX = register("shulker_box", new BlockItem(Blocks.SHULKER_BOX, new Item.Properties().stacksTo(1)));

    private static Item food(String name, int nutrition) {
        // Saturation is nutrition times 0.6 for every food here, so bread gets 3.0, while
        // Minecraft's bread gives 6.0 and its cod 0.4.
        return register(name, new Item(new Item.Properties().food(new FoodProperties(nutrition, nutrition * 0.6f))));
    }

    private static Item single(String name) {
        return register(name, new Item(new Item.Properties().stacksTo(1)));
    }

    private static Item item(String name) {
        return register(name, new Item(new Item.Properties()));
    }

    private static Item register(String name, Item item) {
        BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), item);
        return item;
    }
}
