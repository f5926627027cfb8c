package G;

import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;

/**
 * Stand-in for an obfuscated library class (G.This), a small JSON token reader. cE() reads the next
 * token and keeps its kind in pE until the caller takes it (sets pE back to 0): 1 '{', 2 '}', 3 '[',
 * 4 ']', 5 true, 6 false, 7 null, 8 single-quoted string, 9 double-quoted string, 10 unquoted
 * string, 12 single-quoted name, 13 double-quoted name, 14 unquoted name, 16 number, 17 end of
 * input. Inside an object the reader expects a name after '{' or ',' and a value after ':'.
 */
public class This {

	private static final int EMPTY_DOCUMENT = 1;
	private static final int NONEMPTY_DOCUMENT = 2;
	private static final int EMPTY_ARRAY = 3;
	private static final int NONEMPTY_ARRAY = 4;
	private static final int EMPTY_OBJECT = 5;
	private static final int DANGLING_NAME = 6;
	private static final int NONEMPTY_OBJECT = 7;

	private static final String[] KIND_NAMES = {null, "BEGIN_OBJECT", "END_OBJECT", "BEGIN_ARRAY",
			"END_ARRAY", "BOOLEAN", "BOOLEAN", "NULL", "STRING", "STRING", "STRING", null, "NAME", "NAME",
			"NAME", null, "NUMBER", "END_DOCUMENT"};

	private final Reader in;
	// 已读入但未取走的字符，-2 表示没有
	private int ahead = -2;
	private int line;
	private int column;
	private int[] stack = new int[16];
	private int stackSize = 1;

	/** The kind of the pending token, 0 when none. */
	protected int pE;

	public This(Reader in) {
		this.in = in;
		stack[0] = EMPTY_DOCUMENT;
	}

	/** Reads the next token, stores its kind in pE and returns it. */
	protected int cE() throws IOException {
		int top = stack[stackSize - 1];
		if (top == EMPTY_ARRAY) {
			stack[stackSize - 1] = NONEMPTY_ARRAY;
		} else if (top == NONEMPTY_ARRAY) {
			int c = nextNonSpace();
			if (c == ']') {
				stackSize--;
				return pE = 4;
			}
			if (c != ',') {
				throw syntaxError("Unterminated array");
			}
		} else if (top == EMPTY_OBJECT || top == NONEMPTY_OBJECT) {
			stack[stackSize - 1] = DANGLING_NAME;
			int c = nextNonSpace();
			if (c == '}') {
				stackSize--;
				return pE = 2;
			}
			if (top == NONEMPTY_OBJECT) {
				if (c != ',') {
					throw syntaxError("Unterminated object");
				}
				c = nextNonSpace();
			}
			// 名字
			if (c == '"') {
				skipString('"');
				return pE = 13;
			} else if (c == '\'') {
				skipString('\'');
				return pE = 12;
			} else if (c != -1 && (Character.isLetterOrDigit(c) || c == '_')) {
				readLiteral(c);
				return pE = 14;
			}
			throw syntaxError("Expected name");
		} else if (top == DANGLING_NAME) {
			stack[stackSize - 1] = NONEMPTY_OBJECT;
			if (nextNonSpace() != ':') {
				throw syntaxError("Expected ':'");
			}
		} else if (top == EMPTY_DOCUMENT) {
			stack[0] = NONEMPTY_DOCUMENT;
		} else if (skipSpace() == -1) {
			// NONEMPTY_DOCUMENT
			return pE = 17;
		}

		// 值
		int c = nextNonSpace();
		switch (c) {
		case -1:
			if (top == EMPTY_DOCUMENT) {
				return pE = 17;
			}
			throw syntaxError("End of input");
		case ']':
			if (top == EMPTY_ARRAY) {
				stackSize--;
				return pE = 4;
			}
			throw syntaxError("Unexpected value");
		case '{':
			push(EMPTY_OBJECT);
			return pE = 1;
		case '[':
			push(EMPTY_ARRAY);
			return pE = 3;
		case '"':
			skipString('"');
			return pE = 9;
		case '\'':
			skipString('\'');
			return pE = 8;
		default:
			if (!isLiteral(c)) {
				throw syntaxError("Unexpected character");
			}
			String literal = readLiteral(c);
			if (literal.equals("true")) {
				return pE = 5;
			} else if (literal.equals("false")) {
				return pE = 6;
			} else if (literal.equals("null")) {
				return pE = 7;
			} else if (literal.matches("-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][+-]?[0-9]+)?")) {
				return pE = 16;
			}
			return pE = 10;
		}
	}

	/** The name of the pending token's kind, reading the next token when none is pending. */
	protected String cr() throws IOException {
		return KIND_NAMES[pE == 0 ? cE() : pE];
	}

	/** 1-based column of the next character. */
	public int getColumnNumber() {
		return column + 1;
	}

	/** 1-based line of the next character. */
	static int access$4100(This reader) {
		return reader.line + 1;
	}

	private void push(int scope) {
		if (stackSize == stack.length) {
			stack = Arrays.copyOf(stack, stackSize * 2);
		}
		stack[stackSize++] = scope;
	}

	private int peek() throws IOException {
		if (ahead == -2) {
			ahead = in.read();
		}
		return ahead;
	}

	private int take() throws IOException {
		int c = peek();
		ahead = -2;
		if (c == '\n') {
			line++;
			column = 0;
		} else if (c != -1) {
			column++;
		}
		return c;
	}

	// 跳过空白，返回下一个字符但不取走
	private int skipSpace() throws IOException {
		int c = peek();
		while (c == ' ' || c == '\t' || c == '\n' || c == '\r') {
			take();
			c = peek();
		}
		return c;
	}

	private int nextNonSpace() throws IOException {
		skipSpace();
		return take();
	}

	private void skipString(char quote) throws IOException {
		while (true) {
			int c = take();
			if (c == -1) {
				throw syntaxError("Unterminated string");
			} else if (c == '\\') {
				take();
			} else if (c == quote) {
				return;
			}
		}
	}

	private String readLiteral(int first) throws IOException {
		StringBuilder literal = new StringBuilder().append((char) first);
		while (isLiteral(peek())) {
			literal.append((char) take());
		}
		return literal.toString();
	}

	private static boolean isLiteral(int c) {
		return c != -1 && "{}[]:,/\\;#= \t\f\r\n".indexOf(c) < 0;
	}

	private IOException syntaxError(String message) {
		return new IOException(message + " at line " + (line + 1) + " column " + getColumnNumber());
	}
}
