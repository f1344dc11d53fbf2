/*
 * Registers the mod's drift bottle items, the drift album, the net, the test fishing rod and the
 * morality detector under cb_custom through one deferred item register. Each supplier builds its
 * item class with fixed properties. Other code, such as the creative tab, reaches these items
 * through the DeferredItem holders, which resolve only after register attaches ITEMS to the mod
 * event bus.
 */
package com.ralbenex.cb_custom.registry;

import com.ralbenex.cb_custom.item.BeggarBottleItem;
import com.ralbenex.cb_custom.item.ChallengeBottleItem;
import com.ralbenex.cb_custom.item.CreatureBottleItem;
import com.ralbenex.cb_custom.item.DriftAlbumItem;
import com.ralbenex.cb_custom.item.DriftNetItem;
import com.ralbenex.cb_custom.item.EmptyDriftBottle;
import com.ralbenex.cb_custom.item.FoodBottleItem;
import com.ralbenex.cb_custom.item.FortuneBottleItem;
import com.ralbenex.cb_custom.item.GreenBottleItem;
import com.ralbenex.cb_custom.item.LetterBearingDriftBottleItem;
import com.ralbenex.cb_custom.item.MoralityDetectorItem;
import com.ralbenex.cb_custom.item.PrankBottleItem;
import com.ralbenex.cb_custom.item.TestFishingRodItem;
import com.ralbenex.cb_custom.item.TreasureBottleItem;
import com.ralbenex.cb_custom.item.WeatherBottleItem;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The order of these fields sets the order in which items are registered, not the order they
 * appear in the creative tab, which lists items in its own sequence.
 */
public class ItemRegistry {
    // 物品注册器
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("cb_custom");

    // 基础漂流瓶
    public static final DeferredItem<Item> GREEN_BOTTLE = ITEMS.register("green_bottle",
            () -> new GreenBottleItem(new Item.Properties().stacksTo(1).fireResistant()));
    /**
     * The creative tab uses this bottle as its icon, so removing or renaming it also breaks the
     * tab.
     */
    public static final DeferredItem<Item> EMPTY_DRIFT_BOTTLE = ITEMS.register("empty_drift_bottle",
            () -> new EmptyDriftBottle(new Item.Properties().stacksTo(1)));
    /**
     * Only GREEN_BOTTLE above is fireResistant; this bottle and the themed bottles below can be
     * destroyed by fire and lava as dropped items, and each stacks to one.
     */
    public static final DeferredItem<Item> MESSAGE_BOTTLE = ITEMS.register("message_bottle",
            () -> new LetterBearingDriftBottleItem(new Item.Properties().stacksTo(1)));

    // 调试工具
    public static final DeferredItem<Item> TEST_FISHING_ROD = ITEMS.register("test_fishing_rod",
            () -> new TestFishingRodItem(new Item.Properties().durability(64)));

    // 漂流相册
    public static final DeferredItem<Item> DRIFT_ALBUM = ITEMS.register("drift_album",
            () -> new DriftAlbumItem(new Item.Properties().stacksTo(1)));

    // 主题漂流瓶
    public static final DeferredItem<Item> FOOD_BOTTLE = ITEMS.register("food_bottle",
            () -> new FoodBottleItem(new Item.Properties().stacksTo(1)));
    /**
     * The themed bottles from here on all use stacksTo(1) with no durability, so each occupies a
     * whole slot and none of them wears out with use.
     */
    public static final DeferredItem<Item> BEGGAR_BOTTLE = ITEMS.register("beggar_bottle",
            () -> new BeggarBottleItem(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<Item> FORTUNE_BOTTLE = ITEMS.register("fortune_bottle",
            () -> new FortuneBottleItem(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<Item> TREASURE_BOTTLE = ITEMS.register("treasure_bottle",
            () -> new TreasureBottleItem(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<Item> CREATURE_BOTTLE = ITEMS.register("creature_bottle",
            () -> new CreatureBottleItem(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<Item> WEATHER_BOTTLE = ITEMS.register("weather_bottle",
            () -> new WeatherBottleItem(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<Item> CHALLENGE_BOTTLE = ITEMS.register("challenge_bottle",
            () -> new ChallengeBottleItem(new Item.Properties().stacksTo(1)));
    /**
     * The net after this bottle gets ten durability points and the test rod above gets sixty-four,
     * so unlike the bottles those two tools wear down as they are used.
     */
    public static final DeferredItem<Item> PRANK_BOTTLE = ITEMS.register("prank_bottle",
            () -> new PrankBottleItem(new Item.Properties().stacksTo(1)));

    // 捞漂流瓶工具
    public static final DeferredItem<Item> DRIFT_NET = ITEMS.register("drift_net",
            () -> new DriftNetItem(new Item.Properties().stacksTo(1).durability(10)));
    // 善恶探测器
    public static final DeferredItem<Item> MORALITY_DETECTOR = ITEMS.register("morality_detector",
            () -> new MoralityDetectorItem(new Item.Properties().stacksTo(1)));

    // 注册方法
    public static void register(IEventBus modEventBus) {
        // This must be attached to the mod event bus during mod construction. Every holder above
        // only resolves once the item registry event that this call enables has fired.
        ITEMS.register(modEventBus);
    }
}
