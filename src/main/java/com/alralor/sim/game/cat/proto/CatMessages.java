/*
 * Defines a protobuf-micro message that holds one optional string in field 1, with hand-written
 * parse, write and size methods. readFrom reads tags in a loop until the input ends, and the size
 * methods cache their result for getCachedSize.
 */
package com.alralor.sim.game.cat.proto;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;

public final class CatMessages {

    public static final class StringMessage extends MessageMicro{
        private boolean hasText;
        private java.lang.String text = "";
        /**
         * A value of -1 means the size has not been computed yet.
         */
        private int cachedSize = -1;

        @Override
        public MessageMicro mergeFrom(CodedInputStreamMicro input) throws IOException {
            return readFrom(input);
        }

        public java.lang.String getText() {
            return this.text;
        }

        public boolean hasText() {
            return this.hasText;
        }

        /**
         * Marks the field as present, so writeTo and getSerializedSize include it even when value
         * is empty.
         */
        public StringMessage setText(java.lang.String value) {
            this.hasText = true;
            this.text = value;
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasText()) {
                output.writeString(1, getText());
            }
        }

        @Override
        public int getCachedSize() {
            // The size is computed on first use; after that it returns whatever the last
            // getSerializedSize call found.
            if (cachedSize < 0) {
                getSerializedSize();
            }
            return cachedSize;
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasText()) {
                size += com.google.protobuf.micro.CodedOutputStreamMicro
                        .computeStringSize(1, getText());
            }
            cachedSize = size;
            return size;
        }

        public StringMessage readFrom(CodedInputStreamMicro input) throws IOException {
            for (; ; ) {
                // readTag returns 0 at the end of input, which ends the loop.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // parseUnknownField skips fields this message does not know; a false
                        // result, such as an end-group tag, stops parsing and keeps what was read
                        // so far.
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    // Tag 10 is field 1 with wire type 2 (length-delimited), that is (1 << 3) | 2.
                    // If field 1 appears more than once, the last value read is kept.
                    case 10: {
                        setText(input.readString());
                        break;
                    }
                }
            }
        }
    }
}
