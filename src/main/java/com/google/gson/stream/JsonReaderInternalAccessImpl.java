package G;

import E.acknowledge;

import java.io.IOException;

final class thing extends D.darkness {
    thing() {
    }

    @Override
    public final void I(This reader) throws IOException {
        if(reader instanceof acknowledge) {
            ((acknowledge)reader).cu();
        } else {
            // A stored state of 0 is first recomputed with cE(); only 13, 12 and 14 are accepted
            // and rewritten, and anything else throws.
            int state = reader.pE;
            if(state == 0) {
                state = reader.cE();
            }

            if(state == 13) {
                reader.pE = 9;
            } else if(state == 12) {
                reader.pE = 8;
            } else {
                if(state != 14) {
                    throw new IllegalStateException("Expected a name but was " + reader.cr() + "  at line " + This.access$4100(reader) + " column " + reader.getColumnNumber());
                }

                reader.pE = 10;
            }

        }
    }
}
