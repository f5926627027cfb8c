package E;

import java.io.IOException;
import java.io.Reader;

/**
 * Stand-in for an obfuscated library class (E.acknowledge), a G.This reader that turns a pending
 * name into a string value itself (G.thing hands this work to cu()).
 */
public class acknowledge extends G.This {

	public acknowledge(Reader in) {
		super(in);
	}

	/** The pending name becomes the string value of the same quoting: 13 -> 9, 12 -> 8, 14 -> 10. */
	public void cu() throws IOException {
		int kind = pE == 0 ? cE() : pE;
		if (kind == 13) {
			pE = 9;
		} else if (kind == 12) {
			pE = 8;
		} else if (kind == 14) {
			pE = 10;
		} else {
			throw new IllegalStateException("Expected a name but was " + cr() + " at column " + getColumnNumber());
		}
	}
}
