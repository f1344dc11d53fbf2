/*
 * Checks the exchange between the server and the HTTP relay that TestHost runs: the login check,
 * sending bottles thrown into the ocean, fishing bottles out, and posting replies with each error
 * the relay can give. The helpers post and answeredBy fill the relay directly, fish casts and
 * reels, and throwIn drops a stack. items and arg read world entities and the first chat argument.
 * Relay work finishes later, so each test waits with TestHost.await until an expected chat key
 * appears before asserting. The first bottle posted in a test is read back as /bottles/1, and the
 * second as /bottles/2.
 */
package com.ralbenex.cb_custom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbenex.cb_custom.network.DriftMessage;
import com.ralbenex.cb_custom.registry.DataComponentRegistry;
import com.ralbenex.cb_custom.registry.ItemRegistry;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biomes;

import org.junit.jupiter.api.Test;

class RelayTest {
    private static ServerPlayer atSea(String name) {
        TestHost.start();
        TestHost.water(20, Biomes.OCEAN);
        return TestHost.login(name);
    }

    private static void post(String author, String type) {
        // Builds the JSON by string concatenation, so author and type must not contain quotes. The
        // title is always T and the content is "from " plus the author.
        TestHost.relay("POST", "/bottles", "{\"author\":\"" + author + "\",\"title\":\"T\",\"content\":\"from " + author + "\",\"type\":\"" + type + "\"}");
    }

    /** Another player fishes bottle 1 straight from the relay and answers it. */
    private static void answeredBy(String name) {
        // Fishing comes first because the relay accepts replies only from the player who currently
        // holds the bottle, as the not_holder case below shows.
        TestHost.relay("POST", "/fish", "{\"player\":\"" + name + "\"}");
        TestHost.relay("POST", "/bottles/1/reply", "{\"user\":\"" + name + "\",\"content\":\"re " + name + "\"}");
    }

    /**
     * Live item entities of one item, read on the server thread.
     */
    private static List<ItemEntity> items(Item item) {
        return TestHost.server.call(() -> TestHost.level().getEntities().stream()
                .filter(e -> e instanceof ItemEntity i && i.isAlive() && i.getItem().is(item)).map(e -> (ItemEntity) e).toList());
    }

    /** Casts the test rod and reels it in. */
    private static void fish(ServerPlayer p) {
        TestHost.server.run(() -> {
            // Keeps the rod already in hand and replaces the stack only when the hand holds
            // something else.
            if (!p.getMainHandItem().is(ItemRegistry.TEST_FISHING_ROD.get())) p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ItemRegistry.TEST_FISHING_ROD.get()));
        });
        // The first use casts and the second reels in.
        p.useItem(InteractionHand.MAIN_HAND);
        p.useItem(InteractionHand.MAIN_HAND);
    }

    private static void throwIn(ServerPlayer p, ItemStack stack) {
        // Throws the stack from the player, not as a death drop, then ticks once so the new entity
        // gets a tick.
        TestHost.server.run(() -> p.drop(stack, false));
        TestHost.server.tick(1);
    }

    /**
     * The first format argument of the player's last chat message, such as the status code "503"
     * or "ERR" when the relay can't be reached.
     */
    private static String arg(ServerPlayer p) { return String.valueOf(((MutableComponent) TestHost.last(p)).getArgs()[0]); }

    @Test
    void loginCheckTellsTheServiceAnswer() {
        ServerPlayer ok = atSea("Ok");
        // A ready relay gives the ok key on login.
        assertEquals("cb_custom.message.backend.ok", TestHost.last(ok).key());
        // A relay that is not ready makes the next login report fail with status 503.
        TestHost.relay.setReady(false);
        ServerPlayer busy = TestHost.login("Busy");
        assertEquals("cb_custom.message.backend.fail", TestHost.last(busy).key());
        assertEquals("503", arg(busy));
        // A port with no listener gives ERR in place of a status code.
        TestHost.config("bottleServiceUrl = \"http://127.0.0.1:1\"");
        ServerPlayer off = TestHost.login("Off");
        assertEquals("ERR", arg(off));
    }

    @Test
    void authorsOwnBottleInTheOceanGoesToTheRelay() {
        ServerPlayer ann = atSea("Ann");
        // A fortune bottle by Ann with the page "hi there", thrown by Ann into the ocean.
        throwIn(ann, TestHost.bottle(ItemRegistry.FORTUNE_BOTTLE.get(), "Ann", "hi there"));
        TestHost.await(() -> TestHost.said(ann, "drift.sent"));
        String stored = TestHost.relay("GET", "/bottles/1", null);
        // The relay stores the author, the content and a type of fortune taken from the item kind.
        assertTrue(stored.contains("\"author\":\"Ann\"") && stored.contains("\"content\":\"hi there\"") && stored.contains("\"type\":\"fortune\""), stored);
        // Once sent, the thrown bottle no longer exists in the world.
        assertTrue(items(ItemRegistry.FORTUNE_BOTTLE.get()).isEmpty());
    }

    @Test
    void bottlesOutsideTheSeaOrWithoutThrowerAreNotSent() {
        ServerPlayer ann = atSea("Ann");
        // Changes the biome to plains in the given area, so Ann's throw lands outside the sea.
        TestHost.server.run(() -> TestHost.level().setBiome(-20, -20, 4, 20, Biomes.PLAINS));
        throwIn(ann, TestHost.bottle(ItemRegistry.MESSAGE_BOTTLE.get(), "Ann"));
        // A bottle added straight to the world has no thrower, so it is neither sent nor reported
        // to anyone.
        TestHost.server.run(() -> TestHost.level().addFreshEntity(new ItemEntity(TestHost.level(), 10.5, 63, 10.5, TestHost.bottle(ItemRegistry.MESSAGE_BOTTLE.get(), "Ann"))));
        TestHost.server.tick(20);
        TestHost.sync();
        // Only Ann's throw causes the biome message, once; both bottles stay, and the relay stores
        // nothing under id 1.
        assertEquals(1, TestHost.count(ann, "cb_custom.message.drift.biome_restrict"));
        assertEquals(2, items(ItemRegistry.MESSAGE_BOTTLE.get()).size());
        assertTrue(TestHost.relay("GET", "/bottles/1", null).contains("not_found"));
    }

    @Test
    void fishedBottleCarriesItsLetterAndBlessesTheFinder() {
        ServerPlayer bob = atSea("Bob");
        // Ann's food bottle already carries Carl's reply when Bob fishes it.
        post("Ann", "food");
        answeredBy("Carl");
        fish(bob);
        TestHost.await(() -> TestHost.said(bob, "drift.fished"));
        ItemEntity caught = items(ItemRegistry.FOOD_BOTTLE.get()).get(0);
        ItemStack bottle = caught.getItem();
        // The fished bottle holds title T, Ann's content and Carl's reply as pages, with Ann as
        // author.
        assertEquals(new DriftMessage(Optional.of("T"), List.of("from Ann", "re Carl"), "Ann"), bottle.get(DataComponentRegistry.DRIFT_MESSAGE_COMPONENT.get()));
        // Carl maps to index 1, his page's position.
        assertEquals(Map.of("Carl", 1), bottle.get(DataComponentRegistry.DRIFT_REPLY_INDEXES.get()));
        // The custom name is the author, "的", the translated item name and "·祝福".
        assertEquals("Ann的" + bottle.getItem().getDescriptionId().transform(net.minecraft.client.resources.language.I18n::get) + "·祝福",
                bottle.get(DataComponents.CUSTOM_NAME).getString());
        assertEquals(Boolean.TRUE, bottle.get(DataComponentRegistry.REMOTE_BOTTLE_COMPONENT.get()));
        assertEquals(1, bottle.get(DataComponentRegistry.DRIFT_BOTTLE_ID.get()));
        // The caught bottle is thrown toward the player, the same way a vanilla catch flies back.
        assertTrue(caught.getDeltaMovement().z() < 0, "flies back to the player");
        // The bottle takes the place of the vanilla cod.
        assertTrue(items(Items.COD).isEmpty());
        // The hold lasts about one hour, or 3,600,000 ms; the lower bound leaves 10 seconds for
        // the test to run.
        long hold = bob.getPersistentData().getLong("cb_custom_bottle_pending_until") - System.currentTimeMillis();
        assertTrue(hold > 3_590_000 && hold <= 3_600_000);
        // The finder gets exactly one effect and a bless status message.
        assertEquals(1, bob.getActiveEffects().size());
        assertTrue(TestHost.said(bob, "drift.status.bless"));
    }

    @Test
    void failedCatchesSayWhyAndGiveTheVanillaLootBack() {
        ServerPlayer bob = atSea("Bob");
        // Each case is a setup step and the chat key expected after fishing: empty relay, then a
        // posted bottle, then a repeat inside the hold. "lift" removes only the player's tag and
        // still expects the hold, so the relay keeps its own hold. Then a relay that is not ready,
        // and one that can't be reached.
        String[][] cases = {{"", "fish.no_bottle"}, {"post", "drift.fished"}, {"", "fish.pending_hold"},
                {"lift", "fish.pending_hold"}, {"busy", "backend.not_ready"}, {"gone", "backend.fail"}};
        int cods = 0;
        for (String[] c : cases) {
            switch (c[0]) {
                case "post" -> post("Ann", "message");
                case "lift" -> bob.getPersistentData().remove("cb_custom_bottle_pending_until");
                case "busy" -> {
                    bob.getPersistentData().remove("cb_custom_bottle_pending_until");
                    TestHost.relay.setReady(false);
                }
                case "gone" -> TestHost.config("driftRelayUrl = \"http://127.0.0.1:1\"");
                default -> { }
            }
            bob.messages.clear();
            fish(bob);
            TestHost.await(() -> TestHost.said(bob, c[1]));
            if (c[0].equals("gone")) assertEquals("ERR", arg(bob));
            // Every case except a successful catch gives a vanilla cod, so the total reaches 5
            // after the six cases.
            if (!c[1].equals("drift.fished")) cods++;
            // A final copy so the waiting lambda can capture it.
            int expected = cods;
            TestHost.await(() -> items(Items.COD).size() == expected);
        }
    }

    @Test
    void replyThrownBackReachesTheRelayAndTheFifthMakesAnAlbum() {
        ServerPlayer bob = atSea("Bob");
        // Three replies already exist, so Bob's will be the fourth.
        post("Ann", "message");
        for (String other : List.of("Cid", "Dee", "Eve")) answeredBy(other);
        fish(bob);
        TestHost.await(() -> !items(ItemRegistry.MESSAGE_BOTTLE.get()).isEmpty());
        // Picks the bottle up by touch, so it goes into the inventory next to the rod in slot 0.
        TestHost.server.run(() -> items(ItemRegistry.MESSAGE_BOTTLE.get()).get(0).playerTouch(bob));
        // Selects slot 1, which is where the picked-up bottle is expected.
        TestHost.server.run(() -> bob.getInventory().selected = 1);
        bob.useItem(InteractionHand.MAIN_HAND);
        Minecraft.getInstance().screen.click("cb_custom.screen.reply");
        LetterTest.writeLetter();
        TestHost.server.run(() -> bob.drop(true));
        TestHost.server.tick(1);
        TestHost.await(() -> TestHost.said(bob, "drift.sent"));
        // The relay stores Bob's reply with the letter text that writeLetter produced.
        assertTrue(TestHost.relay("GET", "/bottles/1", null).contains("{\"user\":\"Bob\",\"content\":\"" + LetterTest.letter() + "\"}"));
        assertTrue(items(ItemRegistry.MESSAGE_BOTTLE.get()).isEmpty());
        // Sending a reply clears Bob's fishing hold.
        assertFalse(bob.getPersistentData().contains("cb_custom_bottle_pending_until"));
        // A fourth reply makes no album; a fifth one, Fay's through the relay, makes a memorial
        // for bottle 1.
        assertEquals(0, bob.getInventory().countItem(ItemRegistry.DRIFT_ALBUM.get()));
        answeredBy("Fay");
        assertTrue(TestHost.relay("GET", "/memorials", null).contains("\"bottle_id\":1"));
    }

    /**
     * A message bottle with the pages "letter" and page and the given relay id; a non-null replier
     * is mapped to index 1, which points at page.
     */
    private static ItemStack reply(int id, String author, String replier, String page) {
        ItemStack stack = TestHost.bottle(ItemRegistry.MESSAGE_BOTTLE.get(), author, "letter", page);
        stack.set(DataComponentRegistry.DRIFT_BOTTLE_ID.get(), id);
        if (replier != null) stack.set(DataComponentRegistry.DRIFT_REPLY_INDEXES.get(), Map.of(replier, 1));
        return stack;
    }

    @Test
    void replyErrorsFromTheRelayAreToldApart() {
        ServerPlayer bob = atSea("Bob");
        ServerPlayer ann = TestHost.login("Ann");
        post("Ann", "message");
        // Four replies exist, and Bob fishes last so he is the holder.
        for (String other : List.of("Cid", "Dee", "Eve", "Fay")) answeredBy(other);
        TestHost.relay("POST", "/fish", "{\"player\":\"Bob\"}");
        // Each row is player, stack, expected key and an optional relay URL, run in order. No
        // replier index and a blank page both count as empty. Ann gets self_forbidden on bottle 1
        // whatever author the stack names, id 999 is unknown, and Gil never fished it. Bob's fifth
        // reply is sent and the next hits the limit, while id 0 fails. The last two rows cover a
        // relay that is not ready and one that can't be reached.
        Object[][] cases = {
                {bob, reply(1, "Ann", null, "x"), "reply.empty"},
                {bob, reply(1, "Ann", "Bob", "  "), "reply.empty"},
                {ann, reply(1, "Someone", "Ann", "x"), "reply.self_forbidden"},
                {ann, reply(999, "Someone", "Ann", "x"), "reply.not_found"},
                {TestHost.login("Gil"), reply(1, "Ann", "Gil", "x"), "reply.not_holder"},
                {bob, reply(1, "Ann", "Bob", "fifth"), "drift.sent"},
                {bob, reply(1, "Ann", "Bob", "again"), "reply.limit_reached"},
                {bob, reply(0, "Ann", "Bob", "x"), "backend.fail"},
                {ann, reply(1, "Someone", "Ann", "x"), "backend.not_ready"},
                {ann, reply(1, "Someone", "Ann", "x"), "backend.fail", "http://127.0.0.1:1"},
        };
        for (Object[] c : cases) {
            ServerPlayer p = (ServerPlayer) c[0];
            // The not-ready state carries into the next row, which also switches to the
            // unreachable URL.
            if (c[2].equals("backend.not_ready")) TestHost.relay.setReady(false);
            if (c.length > 3) TestHost.config("driftRelayUrl = \"" + c[3] + "\"");
            p.messages.clear();
            throwIn(p, (ItemStack) c[1]);
            TestHost.await(() -> TestHost.said(p, (String) c[2]));
            if (c[2].equals("backend.fail")) assertEquals("ERR", arg(p));
        }
        // The fifth reply put an album in Bob's inventory.
        assertEquals(1, bob.getInventory().countItem(ItemRegistry.DRIFT_ALBUM.get()), "the fifth reply makes a memorial");
        // Readies the relay again before reading from it directly.
        TestHost.relay.setReady(true);
        // Splitting on Bob's user field gives one more piece than matches, so exactly one of Bob's
        // replies was stored.
        assertEquals(1, TestHost.relay("GET", "/bottles/1", null).split("\"user\":\"Bob\"").length - 1);
        // A full inventory leaves the album at the replier's feet.
        TestHost.config("");
        // A second bottle, id 2: four players fish and reply, and Bob fishes last to become the
        // holder.
        post("Ann", "message");
        for (String other : List.of("Cid", "Dee", "Eve", "Fay", "Bob")) {
            TestHost.relay("POST", "/fish", "{\"player\":\"" + other + "\"}");
            if (!other.equals("Bob")) TestHost.relay("POST", "/bottles/2/reply", "{\"user\":\"" + other + "\",\"content\":\"re\"}");
        }
        // Fills all 36 slots so the album can't go into the inventory.
        TestHost.server.run(() -> { for (int i = 0; i < 36; i++) bob.getInventory().items.set(i, new ItemStack(Items.DIAMOND, 64)); });
        throwIn(bob, reply(2, "Ann", "Bob", "full"));
        // The album is dropped as a single item entity instead.
        TestHost.await(() -> items(ItemRegistry.DRIFT_ALBUM.get()).size() == 1);
    }
}
