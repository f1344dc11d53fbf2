// Stand-in for Minecraft's ServerLevel: the server's world, its weather and its entity ticks.
package net.minecraft.server.level;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, long seed) {
        super(false, seed);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() { return server; }

    @Override
    public RegistryAccess registryAccess() { return server.registryAccess(); }

    public void setDayTime(long time) { dayTime = time; }

    /**
     * clearTime and weatherTime are ignored here, while Minecraft keeps them as the weather
     * durations.
     */
    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        this.raining = raining;
        this.thundering = thundering;
        record("weather raining=" + raining + " thundering=" + thundering);
    }

    public int sendParticles(SimpleParticleType type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        record(String.format("particles %s x%d at %.1f %.1f %.1f", type.id(), count, x, y, z));
        // This returns count, while Minecraft returns how many players the particles were sent to.
        return count;
    }

    /** Host: one tick of the world. */
    public void tick() {
        dayTime++;
        tickEntities(e -> NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e)));
    }
}
