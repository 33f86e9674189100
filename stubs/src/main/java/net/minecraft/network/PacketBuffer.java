// Stand-in for Minecraft 1.16.5 (not the real code): only what the whispers mod calls.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;
import net.minecraft.util.math.BlockPos;

/** A byte buffer: writes append at the end, reads take from the front in the same order (big-endian, as netty). */
public class PacketBuffer {
    private byte[] data;
    private int writerIndex;
    private int readerIndex;

    /** An empty buffer to encode into. */
    public PacketBuffer() {
        this.data = new byte[64];
    }

    /** A buffer to decode these bytes from. */
    public PacketBuffer(byte[] bytes) {
        this.data = bytes.clone();
        this.writerIndex = bytes.length;
    }

    /** The bytes written so far. */
    public byte[] toBytes() {
        return Arrays.copyOf(data, writerIndex);
    }

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    private void put(int b) {
        if (writerIndex == data.length) data = Arrays.copyOf(data, data.length * 2);
        data[writerIndex++] = (byte) b;
    }

    private int take() {
        if (readerIndex >= writerIndex) {
            throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(1) exceeds writerIndex(" + writerIndex + ")");
        }
        return data[readerIndex++] & 0xFF;
    }

    public PacketBuffer writeByte(int v) {
        put(v);
        return this;
    }

    public byte readByte() { return (byte) take(); }

    public PacketBuffer writeBoolean(boolean v) { return writeByte(v ? 1 : 0); }

    public boolean readBoolean() { return take() != 0; }

    public PacketBuffer writeInt(int v) {
        put(v >>> 24);
        put(v >>> 16);
        put(v >>> 8);
        put(v);
        return this;
    }

    public int readInt() {
        return take() << 24 | take() << 16 | take() << 8 | take();
    }

    public PacketBuffer writeLong(long v) {
        writeInt((int) (v >>> 32));
        return writeInt((int) v);
    }

    public long readLong() {
        return (long) readInt() << 32 | (readInt() & 0xFFFFFFFFL);
    }

    public PacketBuffer writeFloat(float v) { return writeInt(Float.floatToIntBits(v)); }

    public float readFloat() { return Float.intBitsToFloat(readInt()); }

    /** writeVarInt: 7 bits a byte, high bit set while more follow. */
    public PacketBuffer func_150787_b(int v) {
        while ((v & ~0x7F) != 0) {
            put((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        put(v);
        return this;
    }

    /** readVarInt */
    public int func_150792_a() {
        int out = 0;
        for (int i = 0; ; i++) {
            if (i >= 5) throw new RuntimeException("VarInt too big");
            int b = take();
            out |= (b & 0x7F) << (7 * i);
            if ((b & 0x80) == 0) return out;
        }
    }

    /** writeVarLong */
    public PacketBuffer func_179254_b(long v) {
        while ((v & ~0x7FL) != 0) {
            put((int) (v & 0x7F) | 0x80);
            v >>>= 7;
        }
        put((int) v);
        return this;
    }

    /** readVarLong */
    public long func_179260_f() {
        long out = 0;
        for (int i = 0; ; i++) {
            if (i >= 10) throw new RuntimeException("VarLong too big");
            int b = take();
            out |= (long) (b & 0x7F) << (7 * i);
            if ((b & 0x80) == 0) return out;
        }
    }

    /** writeUtf with the default limit of 32767 characters. */
    public PacketBuffer func_180714_a(String s) { return func_211400_a(s, 32767); }

    /** writeUtf: VarInt byte length, then UTF-8 bytes. */
    public PacketBuffer func_211400_a(String s, int maxLength) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        // Throws a plain RuntimeException here; the game throws netty's EncoderException, so a
        // catch for that type misses it.
        if (b.length > maxLength) throw new RuntimeException("String too big (was " + b.length + " bytes encoded, max " + maxLength + ")");
        func_150787_b(b.length);
        for (byte x : b) put(x);
        return this;
    }

    /** readUtf */
    public String func_150789_c(int maxLength) {
        int len = func_150792_a();
        // These checks throw plain RuntimeException here; the game throws netty's
        // DecoderException, so a catch for that type misses them.
        if (len > maxLength * 4) throw new RuntimeException("The received encoded string buffer length is longer than maximum allowed (" + len + " > " + maxLength * 4 + ")");
        if (len < 0 || len > readableBytes()) throw new RuntimeException("The received encoded string buffer length is less than zero or too long: " + len);
        String s = new String(data, readerIndex, len, StandardCharsets.UTF_8);
        readerIndex += len;
        if (s.length() > maxLength) throw new RuntimeException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        return s;
    }

    /** writeUUID */
    public PacketBuffer func_179252_a(UUID id) {
        writeLong(id.getMostSignificantBits());
        return writeLong(id.getLeastSignificantBits());
    }

    /** readUUID */
    public UUID func_179253_g() { return new UUID(readLong(), readLong()); }

    /** writeBlockPos, packed into a long */
    public PacketBuffer func_179255_a(BlockPos pos) { return writeLong(pos.func_218275_a()); }

    /** readBlockPos */
    public BlockPos func_179259_c() { return BlockPos.func_218283_e(readLong()); }
}
