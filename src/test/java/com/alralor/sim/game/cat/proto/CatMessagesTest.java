/*
 * Round-trips CatMessages.StringMessage through the protobuf-micro wire format. Text written with
 * toByteArray reads back, an unset message encodes to no bytes, and an unknown field before the
 * text is skipped.
 */
package com.alralor.sim.game.cat.proto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.micro.CodedInputStreamMicro;

import org.junit.Test;

public class CatMessagesTest {

    private static CatMessages.StringMessage read(byte[] bytes) throws Exception {
        return new CatMessages.StringMessage().readFrom(CodedInputStreamMicro.newInstance(bytes));
    }

    @Test
    public void textSurvivesTheWireAndUnsetWritesNothing() throws Exception {
        byte[] bytes = new CatMessages.StringMessage().setText("{\"a\":1}").toByteArray();
        // getSerializedSize has to match the bytes toByteArray actually writes.
        assertEquals(bytes.length, new CatMessages.StringMessage().setText("{\"a\":1}").getSerializedSize());
        CatMessages.StringMessage back = read(bytes);
        assertTrue(back.hasText());
        assertEquals("{\"a\":1}", back.getText());

        // With no text set, nothing at all is written, and reading no bytes leaves hasText false.
        assertArrayEquals(new byte[0], new CatMessages.StringMessage().toByteArray());
        assertFalse(read(new byte[0]).hasText());
    }

    @Test
    public void unknownFieldBeforeTheTextIsSkipped() throws Exception {
        // field 2 varint 150, then field 1 "hi"
        byte[] bytes = {0x10, (byte) 0x96, 0x01, 0x0a, 0x02, 'h', 'i'};
        // readFrom steps over the unknown field instead of stopping, then still reads the text.
        assertEquals("hi", read(bytes).getText());
    }
}
