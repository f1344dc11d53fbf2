/*
 * Checks writing, reading, replying to and crafting bottles that carry letters, driving the client
 * screens and the server player side by side. writeLetter clicks the edit screen through a fixed
 * sequence of translation keys, and RelayTest reuses it. letter() builds the text that sequence
 * produces, so the two must change together. The tests check the DriftMessage and reply-index
 * components on the held stack after each flow. They also check which screen opens for which
 * player, item and sneak state, and which components crafting copies from a message bottle into a
 * themed bottle.
 */
package com.ralbenex.cb_custom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbenex.cb_custom.client.DriftBottleBookEditScreen;
import com.ralbenex.cb_custom.client.DriftBottleBookViewScreen;
import com.ralbenex.cb_custom.network.DriftMessage;
import com.ralbenex.cb_custom.registry.DataComponentRegistry;
import com.ralbenex.cb_custom.registry.ItemRegistry;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class LetterTest {
    /**
     * Opens the word library, picks the first template, which narrows the library to its
     * categories, and the first word of the first category and type, then confirms.
     */
    static void writeLetter() {
        // The screen is taken once before any clicks, so every click goes to the same screen
        // object while its content changes.
        Screen screen = Minecraft.getInstance().screen;
        // The order matters: library root, template picker, the greeting template, then the
        // category, type and word entries, then confirm; picking the template first is what
        // narrows the categories.
        for (String label : List.of("cb_custom.screen.dict.root", "cb_custom.screen.template.select", "cb_custom.template.greeting",
                "cb_custom.category.", "cb_custom.type.", "cb_custom.word.", "cb_custom.screen.confirm")) {
            // Just before the category click, the drawn screen must show the mood category and
            // hide the action category, proving the greeting template narrowed the library.
            if (label.equals("cb_custom.category.")) {
                List<String> drawn = Minecraft.getInstance().renderScreen();
                assertTrue(drawn.contains(I18n.get("cb_custom.category.mood")) && !drawn.contains(I18n.get("cb_custom.category.action")), drawn.toString());
            }
            // click reports whether the label was found; the label doubles as the failure message.
            assertTrue(screen.click(label), label);
        }
        // Callers read the held stack right after this, so the sync comes before returning.
        TestHost.sync();
    }

    /**
     * English form of the expected letter, with the placeholder [location].
     */
    static String letter() {
        return letter("[location]");
    }

    static String letter(String slot) {
        // The greeting template text with the given placeholder replaced by the forest location
        // word that writeLetter picks; this works only if that word is the first one offered.
        return I18n.get("cb_custom.template.greeting").replace(slot, I18n.get("cb_custom.word.location.forest"));
    }

    @Test
    void emptyBottleOpensTheEditorAndBecomesTheLetter() {
        TestHost.start();
        ServerPlayer p = TestHost.login("Writer");
        // Uses the off hand to show that the editor opens from either hand.
        TestHost.server.run(() -> p.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ItemRegistry.EMPTY_DRIFT_BOTTLE.get())));
        p.useItem(InteractionHand.OFF_HAND);
        assertInstanceOf(DriftBottleBookEditScreen.class, Minecraft.getInstance().screen);
        writeLetter();
        // Confirming closes the editor.
        assertNull(Minecraft.getInstance().screen);
        ItemStack bottle = p.getOffhandItem();
        assertTrue(bottle.is(ItemRegistry.MESSAGE_BOTTLE.get()));
        // The letter becomes a message bottle with no title, a single page and the writer's name
        // as author.
        assertEquals(new DriftMessage(Optional.empty(), List.of(letter()), "Writer"), bottle.get(DataComponentRegistry.DRIFT_MESSAGE_COMPONENT.get()));
    }

    @Test
    void chineseTemplatesFillTheirChineseSlots() {
        TestHost.start();
        ServerPlayer p = TestHost.login("Writer");
        TestHost.give(p, new ItemStack(ItemRegistry.EMPTY_DRIFT_BOTTLE.get()));
        // Switches the client to zh_cn. The finally block sets en_us back, so later tests in the
        // same client read English labels.
        Minecraft.getInstance().getLanguageManager().setSelected("zh_cn");
        try {
            p.useItem(InteractionHand.MAIN_HAND);
            writeLetter();
            // The Chinese template uses its own placeholder [地点], and the stored page must equal
            // the template with that placeholder filled.
            assertEquals(List.of(letter("[地点]")), p.getMainHandItem().get(DataComponentRegistry.DRIFT_MESSAGE_COMPONENT.get()).pages());
            assertFalse(letter("[地点]").contains("[地点]"));
        } finally {
            Minecraft.getInstance().getLanguageManager().setSelected("en_us");
        }
    }

    /**
     * Logs the player in and sets the stack in the main hand on the server thread, so the next use
     * sees it.
     */
    private static ServerPlayer holding(String name, ItemStack stack) {
        ServerPlayer p = TestHost.login(name);
        TestHost.server.run(() -> p.setItemInHand(InteractionHand.MAIN_HAND, stack));
        return p;
    }

    @Test
    void readersSeeTitleAndPagesAndOnlyOthersMayReply() {
        TestHost.start();
        // A food bottle with a title and two pages by Ann, read by players other than Ann below.
        ItemStack letter = new ItemStack(ItemRegistry.FOOD_BOTTLE.get());
        letter.set(DataComponentRegistry.DRIFT_MESSAGE_COMPONENT.get(), new DriftMessage(Optional.of("Hi"), List.of("first page", "second page"), "Ann"));
        ServerPlayer bob = holding("Bob", letter);
        bob.useItem(InteractionHand.MAIN_HAND);
        Screen view = assertInstanceOf(DriftBottleBookViewScreen.class, Minecraft.getInstance().screen);
        List<String> drawn = Minecraft.getInstance().renderScreen();
        // A non-author sees the first page, the title and a Reply button.
        assertTrue(drawn.containsAll(List.of("first page", "Hi", "Reply")), drawn.toString());
        // The first ">" goes to page two; a second ">" on the last page must stay there.
        view.click(">");
        assertTrue(Minecraft.getInstance().renderScreen().contains("second page"));
        view.click(">");
        assertTrue(Minecraft.getInstance().renderScreen().contains("second page"));
        ItemStack noPages = letter.copy();
        // Replaces the pages with null; the view must still open and show the title.
        noPages.set(DataComponentRegistry.DRIFT_MESSAGE_COMPONENT.get(), new DriftMessage(Optional.of("Hi"), null, "Ann"));
        TestHost.server.run(() -> bob.setItemInHand(InteractionHand.MAIN_HAND, noPages));
        bob.useItem(InteractionHand.MAIN_HAND);
        assertTrue(Minecraft.getInstance().renderScreen().contains("Hi"), "a null page list shows no body");

        // The author reading her own letter gets no Reply button.
        ServerPlayer ann = holding("Ann", letter.copy());
        ann.useItem(InteractionHand.MAIN_HAND);
        assertFalse(Minecraft.getInstance().renderScreen().contains("Reply"));
        // When the author sneaks, using the bottle opens the editor with the existing pages in it.
        ann.setShiftKeyDown(true);
        ann.useItem(InteractionHand.MAIN_HAND);
        assertInstanceOf(DriftBottleBookEditScreen.class, Minecraft.getInstance().screen);
        assertTrue(Minecraft.getInstance().renderScreen().contains("first page"));

        // An album holding the same letter opens the read-only view, not the editor.
        TestHost.server.run(() -> {
            ItemStack album = new ItemStack(ItemRegistry.DRIFT_ALBUM.get());
            album.set(DataComponentRegistry.DRIFT_MESSAGE_COMPONENT.get(), letter.get(DataComponentRegistry.DRIFT_MESSAGE_COMPONENT.get()));
            ann.setItemInHand(InteractionHand.MAIN_HAND, album);
        });
        ann.useItem(InteractionHand.MAIN_HAND);
        assertInstanceOf(DriftBottleBookViewScreen.class, Minecraft.getInstance().screen);
    }

    @Test
    void replyBecomesAPageOfTheHeldBottleUnderTheReplier() {
        TestHost.start();
        // The bottle TestHost makes for Ann has the single page "hello", as the page check below
        // shows.
        ServerPlayer bob = holding("Bob", TestHost.bottle(ItemRegistry.MESSAGE_BOTTLE.get(), "Ann"));
        bob.useItem(InteractionHand.MAIN_HAND);
        Minecraft.getInstance().screen.click("cb_custom.screen.reply");
        assertInstanceOf(DriftBottleBookEditScreen.class, Minecraft.getInstance().screen);
        writeLetter();
        ItemStack bottle = bob.getMainHandItem();
        // The reply is added after Ann's page, the author stays Ann, and Bob is mapped to index 1,
        // the zero-based position of his page.
        assertEquals(List.of("hello", letter()), bottle.get(DataComponentRegistry.DRIFT_MESSAGE_COMPONENT.get()).pages());
        assertEquals("Ann", bottle.get(DataComponentRegistry.DRIFT_MESSAGE_COMPONENT.get()).author());
        assertEquals(Map.of("Bob", 1), bottle.get(DataComponentRegistry.DRIFT_REPLY_INDEXES.get()));
    }

    @Test
    void themedBottleCraftedFromAMessageBottleKeepsItsLetter() {
        TestHost.start();
        ServerPlayer p = TestHost.login("Crafter");
        // The reply indexes, remote flag and custom name set here must all survive crafting.
        ItemStack message = TestHost.bottle(ItemRegistry.MESSAGE_BOTTLE.get(), "Ann");
        message.set(DataComponentRegistry.DRIFT_REPLY_INDEXES.get(), Map.of("Bob", 1));
        message.set(DataComponentRegistry.REMOTE_BOTTLE_COMPONENT.get(), true);
        message.set(DataComponents.CUSTOM_NAME, Component.literal("Ann's bottle"));
        // Bread with a message bottle makes a food bottle that keeps the letter, reply map, remote
        // flag and hover name.
        ItemStack crafted = p.craft(message, new ItemStack(Items.BREAD));
        assertTrue(crafted.is(ItemRegistry.FOOD_BOTTLE.get()));
        assertEquals("Ann", crafted.get(DataComponentRegistry.DRIFT_MESSAGE_COMPONENT.get()).author());
        assertEquals(Map.of("Bob", 1), crafted.get(DataComponentRegistry.DRIFT_REPLY_INDEXES.get()));
        assertEquals(Boolean.TRUE, crafted.get(DataComponentRegistry.REMOTE_BOTTLE_COMPONENT.get()));
        assertEquals("Ann's bottle", crafted.getHoverName().getString());
        // The crafted stack ends up in the inventory exactly once.
        assertEquals(1, p.getInventory().countItem(ItemRegistry.FOOD_BOTTLE.get()));
        // An emerald gives a fortune bottle instead, even from a message bottle without a letter.
        assertTrue(p.craft(new ItemStack(ItemRegistry.MESSAGE_BOTTLE.get()), new ItemStack(Items.EMERALD)).is(ItemRegistry.FORTUNE_BOTTLE.get()));
    }
}
