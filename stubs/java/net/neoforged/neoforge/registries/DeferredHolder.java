// Stand-in for NeoForge's DeferredHolder: an entry that resolves once registration has run.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceLocation id;
    private T value;

    protected DeferredHolder(ResourceLocation id) {
        this.id = id;
    }

    @Override
    public T get() {
        if (value == null) throw new NullPointerException("Trying to access unbound value: " + id);
        return value;
    }

    @Override
    public T value() { return get(); }

    /**
     * Compares the location only; NeoForge compares the whole key, registry included.
     */
    @Override
    public boolean is(ResourceKey<R> key) { return key.location().equals(id); }

    public ResourceLocation getId() { return id; }

    void bind(T value) { this.value = value; }
}
