package com.weltaren.bitmapcache;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared by a RefCountedDrawable and its copies.
 */
class RefCounter {
	final AtomicInteger count = new AtomicInteger();
	boolean discarded;
}
