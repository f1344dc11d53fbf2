/*
 * Client-only mod entry point: it registers a factory for the mod's config screen and logs a
 * greeting plus the signed-in user's name at client setup.
 */
package com.ralbenex.cb_custom;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

// This class will not load on dedicated servers. Accessing client side code from here is safe.
@Mod(value = cbcustom.MODID, dist = Dist.CLIENT)
@EventBusSubscriber(modid = cbcustom.MODID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class cbcustomClient {

    public cbcustomClient(ModContainer container) {
        // Registering ConfigurationScreen::new as the factory lets the mod list open a screen
        // built from the registered spec, with no custom screen class.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }

    @SubscribeEvent
    static void onClientSetup(FMLClientSetupEvent event) {
        cbcustom.LOGGER.info("HELLO FROM CLIENT SETUP");
        // Reads the local user's name, which only exists on a client; this is why the method sits
        // in the client-only class.
        cbcustom.LOGGER.info("MINECRAFT NAME >> {}", Minecraft.getInstance().getUser().getName());
    }

}
