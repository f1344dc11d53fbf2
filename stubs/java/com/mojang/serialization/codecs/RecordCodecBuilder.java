// Stand-in for DataFixerUpper's RecordCodecBuilder: a record codec built from named fields.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Function3;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> codec;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> codec, Function<O, F> getter) {
        this.codec = codec;
        this.getter = getter;
    }

    private void encode(O value, JsonObject into) {
        codec.encode(getter.apply(value), into);
    }

    public static <O> Codec<O> create(Function<Instance<O>, Built<O>> builder) {
        Built<O> built = builder.apply(new Instance<>());
        return Codec.of(value -> {
            JsonObject o = new JsonObject();
            built.fields.forEach(f -> f.encode(value, o));
            return o;
        }, json -> built.decoder.apply(json.getAsJsonObject()));
    }

    public static final class Instance<O> {
        /**
         * This stub has only a three-field group, while DataFixerUpper's Instance offers group
         * overloads for one to sixteen fields.
         */
        public <T1, T2, T3> P3<O, T1, T2, T3> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3) {
            return new P3<>(t1, t2, t3);
        }
    }

    public record P3<O, T1, T2, T3>(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3) {
        public Built<O> apply(Instance<O> instance, Function3<T1, T2, T3, O> function) {
            return new Built<>(List.of(t1, t2, t3), o -> function.apply(t1.codec.decode(o), t2.codec.decode(o), t3.codec.decode(o)));
        }
    }

    public record Built<O>(List<RecordCodecBuilder<O, ?>> fields, Function<JsonObject, O> decoder) {
    }
}
