package G;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import E.acknowledge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.StringReader;

/** Issue 11, job 30: G.thing.I turns the reader's pending name into the matching value token. */
@RunWith(RobolectricTestRunner.class)
public class ThingTest {

	/** A reader on the json with its first token, '{' or '[', taken. */
	private static This after(String json, boolean ack) throws Exception {
		This reader = ack ? new acknowledge(new StringReader(json)) : new This(new StringReader(json));
		reader.cE();
		reader.pE = 0;
		return reader;
	}

	@Test
	public void aNameBecomesTheValueOfItsQuotingAndAnythingElseThrows() throws Exception {
		String[] names = {"{\"a\":1}", "{'a':1}", "{a:1}"};
		int[] values = {9, 8, 10};
		for (int i = 0; i < names.length; i++) {
			This computed = after(names[i], false); // no token pending: read from the input
			new thing().I(computed);
			assertEquals(names[i], values[i], computed.pE);
			This pending = after(names[i], false);
			pending.cE();
			new thing().I(pending);
			assertEquals(names[i], values[i], pending.pE);
		}
		try {
			new thing().I(after("[1]", false));
			fail();
		} catch (IllegalStateException e) {
			assertEquals("Expected a name but was NUMBER  at line 1 column 3", e.getMessage());
		}
		This ack = after("{'a':1}", true);
		new thing().I(ack);
		assertEquals(8, ack.pE);
		try {
			new thing().I(after("[true]", true));
			fail();
		} catch (IllegalStateException e) { // acknowledge's own cu() answered
			assertEquals("Expected a name but was BOOLEAN at column 6", e.getMessage());
		}
	}
}
