/*
 * Feeds hand-built byte streams to ll and records each Receiver callback as one text line, so a
 * test compares the whole ordered list or the exception thrown. read() hands a Recorder, wrapped
 * in ol, to the reader and calls c on one xk until it returns false, catching nothing.
 */
package com.google.android.gms.internal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Drives the EBML reader ll over small streams and records each element it reports.
 */
@RunWith(RobolectricTestRunner.class)
public class EbmlReaderTest {

    /** Writes each callback as one line; binary content is read and written in hex. */
    private static final class Recorder implements ol.Receiver {
        /**
         * Kept in call order, so assertions also check where the master's end falls among its
         * children.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void b(int id) {
            // Unpadded lower-case hex, so Info's id bytes 15 49 A9 66 read back as 1549a966.
            events.add(String.format("end %x", id));
        }

        @Override
        public void g(int id, double value) {
            events.add(String.format("float %x %s", id, value));
        }

        @Override
        public void h(int id, long value) {
            events.add(String.format("int %x %d", id, value));
        }

        @Override
        public void i(int id, long position, long size) {
            events.add(String.format("start %x at %d size %d", id, position, size));
        }

        @Override
        public void j(int id, String value) {
            events.add(String.format("string %x %s", id, value));
        }

        @Override
        public void k(int id, int size, xk input) throws EOFException {
            byte[] content = new byte[size];
            // Reads with the end not allowed, so a binary element cut short throws EOFException
            // here.
            input.h(content, 0, size, false);
            StringBuilder hex = new StringBuilder();
            for (byte b : content) {
                // A Byte formats as unsigned 8-bit, so 0xFF gives ff, and %02x keeps the leading
                // zero of 01.
                hex.append(String.format("%02x", b));
            }
            events.add(String.format("binary %x %s", id, hex));
        }
    }

    private static List<String> read(int... stream) throws Exception {
        byte[] data = new byte[stream.length];
        for (int index = 0; index < stream.length; ++index) {
            data[index] = (byte) stream[index];
        }

        Recorder recorder = new Recorder();
        ll reader = new ll();
        reader.b(new ol(recorder));
        xk input = new xk(data);
        while (reader.c(input)) {
            // Each call reports one element.
        }
        return recorder.events;
    }

    @Test
    public void reportsEachElementInOrderAndClosesTheMasterAtItsEnd() throws Exception {
        // Size byte A0 carries the one-byte marker 0x80, leaving 0x20 = 32, exactly the children's
        // 8+7+7+4+6 bytes; content starts at 5, after the 4 id bytes and the size byte.
        List<String> events = read(
                0x15, 0x49, 0xA9, 0x66, 0xA0, // Info, a master of 32 bytes
                0x7B, 0xA9, 0x85, 'h', 'e', 'l', 'l', 'o', // Title, a string
                0x2A, 0xD7, 0xB1, 0x83, 0x0F, 0x42, 0x40, // TimecodeScale, an integer
                0x44, 0x89, 0x84, 0x3F, 0xC0, 0x00, 0x00, // Duration, a 4-byte float
                0xEC, 0x82, 0x00, 0x00, // Void, not in the table, so skipped
                0x73, 0xA4, 0x83, 0x01, 0x02, 0x03); // SegmentUID, binary

        // 0F4240 is 1000000 and the float bits 3FC00000 are 1.5; the Void gives no line, and the
        // end comes only after the last child.
        assertEquals(Arrays.asList(
                "start 1549a966 at 5 size 32",
                "string 7ba9 hello",
                "int 2ad7b1 1000000",
                "float 4489 1.5",
                "binary 73a4 010203",
                "end 1549a966"), events);
    }

    @Test
    public void resynchronisesOnALevelOneIdAfterAnInvalidByte() throws Exception {
        // 08 marks an id of 5 bytes, longer than an id may be; FF is a valid one-byte id but not a
        // level-1 one.
        List<String> events = read(0x08, 0xFF, 0x15, 0x49, 0xA9, 0x66, 0x80);

        // Info starts at index 2, so its content starts at 7, after its 4 id bytes and the size
        // byte 80, which without its marker is 0, so the end follows at once.
        assertEquals(Arrays.asList("start 1549a966 at 7 size 0", "end 1549a966"), events);
    }

    @Test
    public void floatOfSizeThreeIsAParseError() {
        // All 3 bytes that 83 asks for are present, so only the size check can fail, not a short
        // read.
        vi error = assertThrows(vi.class, () -> read(0x44, 0x89, 0x83, 0x00, 0x00, 0x00));

        assertEquals("Invalid float size: 3", error.getMessage());
    }

    @Test
    public void integerOfNineBytesIsAParseError() {
        // Nine bytes, one more than a long holds, and all of them present.
        vi error = assertThrows(vi.class, () -> read(0x2A, 0xD7, 0xB1, 0x89, 0, 0, 0, 0, 0, 0, 0, 0, 0));

        assertEquals("Invalid integer size: 9", error.getMessage());
    }

    @Test
    public void sizeWithNoLengthMarkerIsNotEbml() {
        // Byte 00 has no length bit set, and the error is expected unwrapped, as
        // IllegalStateException rather than vi.
        IllegalStateException error = assertThrows(IllegalStateException.class, () -> read(0x7B, 0xA9, 0x00, 'h'));

        assertEquals("No valid varint length mask found", error.getMessage());
    }

    @Test
    public void streamCutInsideAnElementIsAnEndOfFile() {
        // Size 85 promises 5 bytes but only two follow; the test expects EOFException, not a false
        // return from c.
        assertThrows(EOFException.class, () -> read(0x7B, 0xA9, 0x85, 'h', 'e'));
    }
}
