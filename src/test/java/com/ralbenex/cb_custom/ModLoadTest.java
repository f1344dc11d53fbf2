/*
 * Checks what loading the mod sets up. Its registries and config must exist, its item classes must
 * link without the game's client classes, and client setup and the config screen must work. The
 * creative tab must list the items in a fixed order and go empty when disabled, and every
 * translation key in item tooltips must be in the language file. With the drift option off, the
 * items must do nothing and fishing and thrown bottles must act as in vanilla. ids() narrows a
 * registry to this mod's entries for the counts and loops. Tests that change the config set it
 * back with TestHost.config("") at the end so later tests see the defaults.
 */
package com.ralbenex.cb_custom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbenex.cb_custom.registry.CreativeTabRegistry;
import com.ralbenex.cb_custom.registry.ItemRegistry;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.Test;

class ModLoadTest {
    /**
     * Keeps only entries in the mod's namespace, in the order the registry lists them.
     */
    private static List<ResourceLocation> ids(net.minecraft.core.Registry<?> registry) {
        return registry.entries().keySet().stream().filter(id -> id.getNamespace().equals(cbcustom.MODID)).toList();
    }

    @Test
    void modLoadsItsRegistriesAndConfig() {
        TestHost.start();
        // Must equal the 15 names listed in the creative tab check below.
        assertEquals(15, ids(BuiltInRegistries.ITEM).size());
        assertEquals(List.of(ResourceLocation.parse("cb_custom:toys_tab")), ids(BuiltInRegistries.CREATIVE_MODE_TAB));
        assertEquals(4, ids(BuiltInRegistries.DATA_COMPONENT_TYPE).size());
        assertEquals(List.of(ResourceLocation.parse("cb_custom:elixir_burst_effect")), ids(BuiltInRegistries.ENCHANTMENT_EFFECT_COMPONENT_TYPE));
        assertEquals(1, TestHost.mod().getConfigs().size());
        // The config must point the relay URL at the relay that TestHost runs.
        assertEquals(TestHost.relay.url(), Config.DRIFT_RELAY_URL.get());
    }

    /** A dedicated server has none of the game's client classes, and still links every item. */
    @Test
    void itemsLinkWithoutTheClientClasses() throws Exception {
        // The folder or jar the mod classes were loaded from, read again below by a separate
        // loader.
        URL classes = cbcustom.class.getProtectionDomain().getCodeSource().getLocation();
        // A child-first loader acts as a dedicated server. Mod classes are defined again in this
        // loader, everything else comes from the parent, and any class under net.minecraft.client.
        // is refused.
        try (URLClassLoader server = new URLClassLoader(new URL[]{classes}, cbcustom.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Refusing here makes any reference to a client class fail when a mod class links
                // against it.
                if (name.startsWith("net.minecraft.client.")) throw new ClassNotFoundException(name);
                // The per-name lock and the findLoadedClass check keep one class from being
                // defined twice by this loader, which would throw a LinkageError.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> c = findLoadedClass(name);
                    if (c != null) return c;
                    try {
                        // Defining the class here makes its own references resolve through this
                        // loader too, so they meet the client ban.
                        return findClass(name);
                    } catch (ClassNotFoundException e) {
                        // Game and library classes are not in the mod's location and come from the
                        // parent loader.
                        return super.loadClass(name, resolve);
                    }
                }
            }
        }) {
            // Loads each mod item's runtime class with initialization turned on, so static
            // initializers and linking run without any client classes.
            for (ResourceLocation id : ids(BuiltInRegistries.ITEM)) Class.forName(BuiltInRegistries.ITEM.get(id).getClass().getName(), true, server);
        }
    }

    @Test
    void clientSetupLogsTheAccountAndTheModListGetsAConfigScreen() {
        // Standard output is swapped for a buffer while the client setup event is posted, and the
        // finally block restores it even if posting throws.
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        try {
            TestHost.mod().getEventBus().post(new FMLClientSetupEvent());
        } finally {
            System.setOut(out);
        }
        // Client setup must print the account name, here Dev.
        assertTrue(captured.toString().contains("MINECRAFT NAME >> Dev"), captured.toString());
        // The config screen factory is registered as a custom extension and is called with a null
        // parent screen.
        var screen = TestHost.mod().getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(TestHost.mod(), null);
        assertSame(TestHost.mod(), assertInstanceOf(ConfigurationScreen.class, screen).getMod());
    }

    @Test
    void creativeTabListsTheItemsInOrderAndNoneWhenDisabled() {
        TestHost.start();
        CreativeModeTab tab = CreativeTabRegistry.TOYS_TAB.get();
        // Builds the tab contents without operator permissions.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
        List<String> names = tab.getDisplayItems().stream().map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).getPath()).toList();
        // The exact order shown in the tab; a new item changes both this list and the registry
        // count.
        assertEquals(List.of("empty_drift_bottle", "message_bottle", "food_bottle", "fortune_bottle", "treasure_bottle", "creature_bottle",
                "beggar_bottle", "weather_bottle", "challenge_bottle", "prank_bottle", "drift_album", "test_fishing_rod", "drift_net",
                "morality_detector", "green_bottle"), names);
        assertSame(ItemRegistry.EMPTY_DRIFT_BOTTLE.get(), tab.getIconItem().getItem());
        // With the option off, rebuilding the tab must give no items.
        TestHost.config("driftBottleEnabled = false");
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
        assertTrue(tab.getDisplayItems().isEmpty());
        TestHost.config("");
    }

    @Test
    void everyNameAndTooltipLineIsInTheLangFile() {
        // Every mod item's tooltip, name included, is checked against the loaded language file.
        for (ResourceLocation id : ids(BuiltInRegistries.ITEM)) {
            Item item = BuiltInRegistries.ITEM.get(id);
            // Copied into an ArrayList because the loop below appends to it.
            List<Component> parts = new ArrayList<>(new ItemStack(item).getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL));
            // The size is read on each pass, so siblings added at the end are visited too, which
            // walks nested components breadth first.
            for (int i = 0; i < parts.size(); i++) {
                Component c = parts.get(i);
                parts.addAll(c.getSiblings());
                // Only components that carry a translation key are checked; literal text has a
                // null key.
                if (c.key() != null) assertTrue(Language.getInstance().has(c.key()), id + ": " + c.key());
            }
        }
    }

    @Test
    void disabledDriftOptionLeavesTheGameVanilla() {
        // Starts with the drift option off and 20 blocks of ocean water.
        TestHost.start("driftBottleEnabled = false");
        TestHost.water(20, net.minecraft.world.level.biome.Biomes.OCEAN);
        ServerPlayer p = TestHost.server.login("Off");
        for (Item item : List.of(ItemRegistry.EMPTY_DRIFT_BOTTLE.get(), ItemRegistry.MESSAGE_BOTTLE.get(), ItemRegistry.DRIFT_ALBUM.get(),
                ItemRegistry.FOOD_BOTTLE.get(), ItemRegistry.DRIFT_NET.get())) {
            TestHost.server.run(() -> p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item)));
            Minecraft.getInstance().screen = null;
            // Each listed item must refuse use with FAIL and open no screen. The screen is cleared
            // first so a screen left from the previous item can't pass the check.
            assertEquals(InteractionResult.FAIL, p.useItem(InteractionHand.MAIN_HAND), item.getDescriptionId());
            assertNull(Minecraft.getInstance().screen);
        }
        // Fishing keeps the vanilla catch, and a bottle in the ocean stays where it is.
        TestHost.server.run(() -> p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ItemRegistry.TEST_FISHING_ROD.get())));
        // The first use casts the rod and the second reels it in.
        p.useItem(InteractionHand.MAIN_HAND);
        p.useItem(InteractionHand.MAIN_HAND);
        TestHost.give(p, TestHost.bottle(ItemRegistry.MESSAGE_BOTTLE.get(), "Off"));
        // The given bottle is thrown from slot 1, leaving the rod in slot 0.
        TestHost.server.run(() -> p.getInventory().selected = 1);
        TestHost.server.tick(200);
        // Drops the whole selected stack into the ocean.
        p.drop(true);
        TestHost.server.tick(5);
        TestHost.sync();
        // Fishing must still give a vanilla cod, and the thrown message bottle must still lie in
        // the world because it was not sent.
        assertTrue(TestHost.server.call(() -> TestHost.level().getEntities().stream().anyMatch(e -> e instanceof net.minecraft.world.entity.item.ItemEntity i
                && i.getItem().is(net.minecraft.world.item.Items.COD))));
        assertTrue(TestHost.server.call(() -> TestHost.level().getEntities().stream().anyMatch(e -> e instanceof net.minecraft.world.entity.item.ItemEntity i
                && i.getItem().is(ItemRegistry.MESSAGE_BOTTLE.get()))));
        // With the option off the player gets no chat message with a mod key.
        assertFalse(p.messages.stream().anyMatch(m -> m.key() != null && m.key().startsWith("cb_custom.")));
        // Sets the config back to its defaults for later tests.
        TestHost.config("");
    }
}
