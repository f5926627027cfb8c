package com.cmsc.cmmusic.common;

/**
 * Stand-in for the CMMusic SDK: receives the answer of an asynchronous call (billing, sign-in),
 * delivered on the main thread.
 */
public interface CMMusicCallback<T> {

	void operationResult(T result);
}
