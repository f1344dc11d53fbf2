/*
 * Checks four of the mod's tools end to end. Each test starts a fresh server and relay, puts the
 * tool in a player's main hand over a square of ocean, and seeds the relay over HTTP. It then uses
 * the tool, waits for a chat message key, and checks the item entities in the level, the message
 * arguments and the tool's damage.
 */
package com.ralbenex.cb_custom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralbenex.cb_custom.registry.DataComponentRegistry;
import com.ralbenex.cb_custom.registry.ItemRegistry;

import java.util.List;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biomes;

import org.junit.jupiter.api.Test;

class ToolsTest {
    private static ServerPlayer holding(Item tool, String name) {
        TestHost.start();
        TestHost.water(30, Biomes.OCEAN);
        ServerPlayer p = TestHost.login(name);
        TestHost.server.run(() -> p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(tool)));
        return p;
    }

    private static ItemEntity washedUp(Item item) {
        return TestHost.server.call(() -> TestHost.level().getEntities().stream()
                .filter(e -> e instanceof ItemEntity i && i.getItem().is(item)).map(e -> (ItemEntity) e).findFirst().orElseThrow());
    }

    /**
     * On the fresh relay this is the only bottle, so its id is 1, and its type message makes fish
     * report status normal.
     */
    private static void post() {
        TestHost.relay("POST", "/bottles", "{\"author\":\"Ann\",\"title\":\"\",\"content\":\"hi\",\"type\":\"message\"}");
    }

    @Test
    void driftNetBringsAMemorialAlbumNearby() {
        ServerPlayer p = holding(ItemRegistry.DRIFT_NET.get(), "Netter");
        post();
        // The relay's fish pool holds only bottle 1, and each reply clears its holder, so all five
        // players fish it and reply to it; the fifth reply reaches the relay's five-reply memorial
        // threshold.
        for (String name : List.of("B", "C", "D", "E", "F")) {
            TestHost.relay("POST", "/fish", "{\"player\":\"" + name + "\"}");
            TestHost.relay("POST", "/bottles/1/reply", "{\"user\":\"" + name + "\",\"content\":\"re\"}");
        }
        p.useItem(InteractionHand.MAIN_HAND);
        TestHost.await(() -> TestHost.said(p, "drift.incoming"));
        ItemEntity album = washedUp(ItemRegistry.DRIFT_ALBUM.get());
        assertEquals(1, album.getItem().get(DataComponentRegistry.DRIFT_BOTTLE_ID.get()));
        assertEquals(6, album.getItem().get(DataComponentRegistry.DRIFT_MESSAGE_COMPONENT.get()).pages().size());
        assertTrue(album.hasGlowingTag());
        double dist = Math.hypot(album.getX() - p.getX(), album.getZ() - p.getZ());
        assertTrue(dist >= 7 && dist <= 17.5, "distance " + dist);
        assertEquals(1, p.getMainHandItem().getDamageValue());
    }

    @Test
    void driftNetFallsBackToABottleAndRespectsTheHold() {
        ServerPlayer p = holding(ItemRegistry.DRIFT_NET.get(), "Netter");
        post();
        p.useItem(InteractionHand.MAIN_HAND);
        TestHost.await(() -> TestHost.said(p, "drift.incoming"));
        assertTrue(TestHost.said(p, "dredge.no_memorial"));
        assertTrue(washedUp(ItemRegistry.MESSAGE_BOTTLE.get()).hasGlowingTag());
        // The relay answers /fish with 429 and error_code 601 to a player who still holds a
        // bottle, and no reply was sent here; the second use is expected to report
        // fish.pending_hold and still raise the damage to 2.
        p.useItem(InteractionHand.MAIN_HAND);
        TestHost.await(() -> TestHost.said(p, "fish.pending_hold"));
        assertEquals(2, p.getMainHandItem().getDamageValue());
    }

    @Test
    void moralityDetectorTellsTheBackendValueOrFailure() {
        ServerPlayer p = holding(ItemRegistry.MORALITY_DETECTOR.get(), "Judge");
        post();
        // The relay's morality is replies written minus bottles held: after this reply Judge has
        // written 1 and holds 0, so the value is 1.
        TestHost.relay("POST", "/fish", "{\"player\":\"Judge\"}");
        TestHost.relay("POST", "/bottles/1/reply", "{\"user\":\"Judge\",\"content\":\"re\"}");
        p.useItem(InteractionHand.MAIN_HAND);
        TestHost.await(() -> TestHost.said(p, "morality.value"));
        assertEquals("1", ((MutableComponent) TestHost.last(p)).getArgs()[0]);
        for (String url : new String[]{TestHost.relay.url() + "/gone", "http://127.0.0.1:1"}) {
            // Only backendUrl is given, so the other URL keys stay on the relay. The /gone prefix
            // makes the relay answer 404, while the connection to port 1 is expected to fail and
            // report ERR.
            TestHost.config("backendUrl = \"" + url + "\"");
            p.messages.clear();
            p.useItem(InteractionHand.MAIN_HAND);
            TestHost.await(() -> TestHost.said(p, "backend.fail"));
            assertEquals(url.endsWith(":1") ? "ERR" : "404", ((MutableComponent) TestHost.last(p)).getArgs()[0]);
        }
    }

    @Test
    void testRodFishesLikeARodAndEveryCatchIsABottleCatch() {
        ServerPlayer p = holding(ItemRegistry.TEST_FISHING_ROD.get(), "Angler");
        assertEquals(1, p.getMainHandItem().getItem().getEnchantmentValue());
        // With no bottle posted, /fish gets 404 no_bottle. Each pair of uses is one cast and reel,
        // and each reel is expected to add one no_bottle message, one point of damage and one cod.
        for (int i = 1; i <= 3; i++) {
            p.useItem(InteractionHand.MAIN_HAND);
            p.useItem(InteractionHand.MAIN_HAND);
            int n = i;
            TestHost.await(() -> TestHost.count(p, "cb_custom.message.fish.no_bottle") == n);
            assertEquals(i, p.getMainHandItem().getDamageValue());
        }
        TestHost.await(() -> TestHost.server.call(() -> TestHost.level().getEntities().stream()
                .filter(e -> e instanceof ItemEntity i && i.getItem().is(Items.COD)).count()) == 3);
    }
}
