/*
 * Checks promoteNameToValue on JsonReader and JsonTreeReader for double-quoted, single-quoted and
 * unquoted names. It covers names still unread and names peek has already found, plus the
 * exceptions when the next token is not a name.
 */
package com.google.gson.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.gson.JsonParser;
import com.google.gson.internal.bind.JsonTreeReader;

import org.junit.Test;

import java.io.StringReader;

/** JsonReaderInternalAccessImpl turns the reader's pending name into the matching value token. */
public class JsonReaderInternalAccessImplTest {

	/** A lenient reader on the json with its first token, '{' or '[', taken. */
	private static JsonReader after(String json, boolean tree) throws Exception {
		// Lenient mode lets the single-quoted and unquoted names parse.
		JsonReader reader = tree ? new JsonTreeReader(new JsonParser().parse(json)) : new JsonReader(new StringReader(json));
		reader.setLenient(true);
		if (json.startsWith("{")) {
			reader.beginObject();
		} else {
			reader.beginArray();
		}
		return reader;
	}

	@Test
	public void aNameBecomesTheValueOfItsQuotingAndAnythingElseThrows() throws Exception {
		String[] names = {"{\"a\":1}", "{'a':1}", "{a:1}"};
		// The expected values pair with the three quotings in order and are compared with the
		// reader's raw internal peeked field.
		int[] values = {9, 8, 10};
		for (int i = 0; i < names.length; i++) {
			JsonReader computed = after(names[i], false); // no token pending: read from the input
			new JsonReaderInternalAccessImpl().promoteNameToValue(computed);
			assertEquals(names[i], values[i], computed.peeked);
			assertEquals(names[i], "a", computed.nextString());
			JsonReader pending = after(names[i], false);
			// This peek caches the NAME token, so the second promotion starts from a token already
			// pending rather than from the input.
			assertEquals(JsonToken.NAME, pending.peek());
			new JsonReaderInternalAccessImpl().promoteNameToValue(pending);
			assertEquals(names[i], values[i], pending.peeked);
		}
		try {
			// The array's first token is a number, not a name, so promotion has to throw.
			new JsonReaderInternalAccessImpl().promoteNameToValue(after("[1]", false));
			fail();
		} catch (IllegalStateException e) {
			assertEquals("Expected a name but was NUMBER  at line 1 column 3", e.getMessage());
		}
		JsonReader tree = after("{'a':1}", true);
		new JsonReaderInternalAccessImpl().promoteNameToValue(tree);
		assertEquals(JsonToken.STRING, tree.peek());
		assertEquals("a", tree.nextString());
		try {
			new JsonReaderInternalAccessImpl().promoteNameToValue(after("[true]", true));
			fail();
		} catch (IllegalStateException e) { // the tree reader's own promoteNameToValue answered
			assertEquals("Expected NAME but was BOOLEAN", e.getMessage());
		}
	}
}
