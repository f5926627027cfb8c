/*
 * Lets code outside the stream package turn a pending object member name into a value on a
 * JsonReader by reaching into its package-private peeked field and doPeek(). A JsonTreeReader is
 * handed to its own promoteNameToValue(). Any other reader has its cached peek state rewritten (13
 * to 9, 12 to 8, 14 to 10), so the next read returns the name as a value.
 */
package com.google.gson.stream;

import com.google.gson.internal.JsonReaderInternalAccess;
import com.google.gson.internal.bind.JsonTreeReader;

import java.io.IOException;

/**
 * The class and its constructor are package-private, so only code in com.google.gson.stream can
 * create an instance.
 */
final class JsonReaderInternalAccessImpl extends JsonReaderInternalAccess {
    JsonReaderInternalAccessImpl() {
    }

    @Override
    public final void promoteNameToValue(JsonReader reader) throws IOException {
        if(reader instanceof JsonTreeReader) {
            ((JsonTreeReader)reader).promoteNameToValue();
        } else {
            // A stored state of 0 is first recomputed with doPeek(); only 13, 12 and 14 are accepted
            // and rewritten, and anything else throws.
            int state = reader.peeked;
            if(state == 0) {
                state = reader.doPeek();
            }

            if(state == 13) {
                reader.peeked = 9;
            } else if(state == 12) {
                reader.peeked = 8;
            } else {
                if(state != 14) {
                    throw new IllegalStateException("Expected a name but was " + reader.peek() + "  at line " + reader.getLineNumber() + " column " + reader.getColumnNumber());
                }

                reader.peeked = 10;
            }

        }
    }
}
