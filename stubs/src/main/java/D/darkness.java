package D;

import java.io.IOException;

/**
 * Stand-in for an obfuscated library class (D.darkness) that G.thing extends: an operation on a
 * G.This JSON reader.
 */
public abstract class darkness {

	public abstract void I(G.This reader) throws IOException;
}
