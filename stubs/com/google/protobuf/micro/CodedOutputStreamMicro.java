/*
 * Stand-in for protobuf micro's output stream: hands on to protobuf-java's CodedOutputStream.
 */
package com.google.protobuf.micro;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.io.OutputStream;

public class CodedOutputStreamMicro {
    private final CodedOutputStream output;

    private CodedOutputStreamMicro(CodedOutputStream output) {
        this.output = output;
    }

    public static CodedOutputStreamMicro newInstance(OutputStream out) {
        return new CodedOutputStreamMicro(CodedOutputStream.newInstance(out));
    }

    public static int computeStringSize(int field, String value) {
        return CodedOutputStream.computeStringSize(field, value);
    }

    public void writeString(int field, String value) throws IOException {
        output.writeString(field, value);
    }

    public void flush() throws IOException {
        output.flush();
    }
}
