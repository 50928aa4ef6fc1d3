/*
 * Stand-in for protobuf micro's message base: the wire format is protobuf-java's.
 */
package com.google.protobuf.micro;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class MessageMicro {

    public abstract MessageMicro mergeFrom(CodedInputStreamMicro input) throws IOException;

    public abstract void writeTo(CodedOutputStreamMicro output) throws IOException;

    public abstract int getCachedSize();

    public abstract int getSerializedSize();

    public byte[] toByteArray() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStreamMicro output = CodedOutputStreamMicro.newInstance(bytes);
        writeTo(output);
        output.flush();
        return bytes.toByteArray();
    }

    /** Skips a field this message does not know; false at the end of a group. */
    protected boolean parseUnknownField(CodedInputStreamMicro input, int tag) throws IOException {
        return input.skipField(tag);
    }
}
