// Stand-in for Minecraft's ByteBufCodecs (net.minecraft.network.codec): stream codecs for plain values over Netty
// buffers: var-ints, UTF-8 strings, booleans, NBT compounds (binary NBT) and optionals.
package net.minecraft.network.codec;

import java.nio.charset.StandardCharsets;
import java.util.Optional;

import io.netty.buffer.ByteBuf;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.EndTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.ShortTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public final class ByteBufCodecs {
    public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    /**
     * Reads through the long reader, so up to ten bytes are accepted and the result is cut to an
     * int; Minecraft's VAR_INT throws after five bytes.
     */
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(ByteBufCodecs::writeVarInt, buf -> (int) readVarLong(buf));
    public static final StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of(ByteBufCodecs::writeVarLong, ByteBufCodecs::readVarLong);
    /**
     * No length limit is checked either way; Minecraft's STRING_UTF8 rejects strings past its
     * maximum length.
     */
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of(ByteBufCodecs::writeString, ByteBufCodecs::readString);
    public static final StreamCodec<ByteBuf, CompoundTag> COMPOUND_TAG = StreamCodec.of(
            (buf, tag) -> writeTag(buf, tag),
            buf -> readTag(buf, buf.readByte()) instanceof CompoundTag tag ? tag : new CompoundTag());

    private ByteBufCodecs() {
    }

    public static <B extends ByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<? super B, V> codec) {
        return StreamCodec.of((buf, value) -> {
            buf.writeBoolean(value.isPresent());
            value.ifPresent(v -> codec.encode(buf, v));
        }, buf -> buf.readBoolean() ? Optional.of(codec.decode(buf)) : Optional.empty());
    }

    // Var-ints: seven bits a byte, low bits first, the high bit set while more follow. Ints go zero-extended.
    private static void writeVarLong(ByteBuf buf, long value) {
        while ((value & ~0x7FL) != 0) {
            buf.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte((int) value);
    }

    private static void writeVarInt(ByteBuf buf, int value) {
        writeVarLong(buf, value & 0xFFFFFFFFL);
    }

    private static long readVarLong(ByteBuf buf) {
        long value = 0;
        for (int shift = 0; shift < 70; shift += 7) {
            byte b = buf.readByte();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalStateException("Var-int too long");
    }

    private static void writeString(ByteBuf buf, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        writeVarInt(buf, bytes.length);
        buf.writeBytes(bytes);
    }

    private static String readString(ByteBuf buf) {
        byte[] bytes = new byte[(int) readVarLong(buf)];
        buf.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static void writeTag(ByteBuf buf, Tag tag) {
        buf.writeByte(tag.getId());
        writePayload(buf, tag);
    }

    /**
     * Unlike Minecraft's binary NBT, strings carry a var-int length and plain UTF-8 instead of a
     * two-byte length and modified UTF-8, and a list carries a var-int count and a type byte per
     * element instead of one element type and an int count.
     */
    private static void writePayload(ByteBuf buf, Tag tag) {
        switch (tag) {
            case ByteTag t -> buf.writeByte(t.value());
            case ShortTag t -> buf.writeShort(t.value());
            case IntTag t -> buf.writeInt(t.value());
            case LongTag t -> buf.writeLong(t.value());
            case FloatTag t -> buf.writeFloat(t.value());
            case DoubleTag t -> buf.writeDouble(t.value());
            case StringTag t -> writeString(buf, t.value());
            case ListTag t -> {
                writeVarInt(buf, t.size());
                for (Tag element : t) writeTag(buf, element);
            }
            case CompoundTag t -> {
                for (String key : t.keySet()) {
                    buf.writeByte(t.get(key).getId());
                    writeString(buf, key);
                    writePayload(buf, t.get(key));
                }
                buf.writeByte(Tag.TAG_END);
            }
            default -> {
            }
        }
    }

    private static Tag readTag(ByteBuf buf, byte id) {
        return switch (id) {
            case Tag.TAG_BYTE -> ByteTag.valueOf(buf.readByte());
            case Tag.TAG_SHORT -> ShortTag.valueOf(buf.readShort());
            case Tag.TAG_INT -> IntTag.valueOf(buf.readInt());
            case Tag.TAG_LONG -> LongTag.valueOf(buf.readLong());
            case Tag.TAG_FLOAT -> FloatTag.valueOf(buf.readFloat());
            case Tag.TAG_DOUBLE -> DoubleTag.valueOf(buf.readDouble());
            case Tag.TAG_STRING -> StringTag.valueOf(readString(buf));
            case Tag.TAG_LIST -> {
                ListTag list = new ListTag();
                for (long n = readVarLong(buf); n > 0; n--) list.add(readTag(buf, buf.readByte()));
                yield list;
            }
            case Tag.TAG_COMPOUND -> {
                CompoundTag compound = new CompoundTag();
                for (byte next = buf.readByte(); next != Tag.TAG_END; next = buf.readByte()) {
                    String key = readString(buf);
                    compound.put(key, readTag(buf, next));
                }
                yield compound;
            }
            default -> EndTag.INSTANCE;
        };
    }
}
