package com.weltaren.bitmapcache;

/**
 * Shared by a RefCountedDrawable and its copies.
 */
class RefCounter {
	int count;
	boolean discarded;
}
