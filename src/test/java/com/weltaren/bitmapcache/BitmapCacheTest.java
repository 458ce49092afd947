/*
 * Checks the reference counting that RefCountedDrawable and BitmapRegistry share, and that
 * BitmapLoadTask loads on another thread and then runs its callback on the main looper.
 * BitmapRegistry keeps static maps keyed by string, so each test uses its own key to stay apart
 * from the others. finalize is called by hand to act as the garbage collector would.
 */
package com.weltaren.bitmapcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapCacheTest {

	private final Resources resources = RuntimeEnvironment.getApplication().getResources();

	private static Bitmap newBitmap() {
		return Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
	}

	@Test
	public void copiesShareOneCounterAndDiscardDropsTheEntries() throws Throwable {
		Bitmap bitmap = newBitmap();
		RefCountedDrawable drawable = new RefCountedDrawable("shared", resources, bitmap);
		// withResources shares the same refCount object rather than starting a new one, so the
		// count is 2 and the registry now maps the key to the copy.
		RefCountedDrawable copy = drawable.withResources(resources);

		assertSame(drawable.refCount, copy.refCount);
		assertEquals(2, copy.refCount.count.get());
		assertSame(copy, BitmapRegistry.drawables.get("shared"));
		assertTrue(BitmapRegistry.bitmaps.contains(bitmap));

		// discard removes both the key and the bitmap from the registry at once.
		copy.discard();
		assertFalse(BitmapRegistry.drawables.containsKey("shared"));
		assertFalse(BitmapRegistry.bitmaps.contains(bitmap));
		// After discard, finalizing both holders must not recycle the bitmap, because the key is
		// no longer tracked when the counts reach zero.
		drawable.finalize();
		copy.finalize();
		assertFalse("a discarded key is not untracked", bitmap.isRecycled());
	}

	@Test
	public void lastFinalizeOfAKeyUntracksItAndRecyclesTheBitmap() throws Throwable {
		Bitmap bitmap = newBitmap();
		// Two drawables built separately for one key and bitmap are both expected to be counted:
		// the first finalize leaves the bitmap alive and the second recycles it and untracks the
		// key.
		RefCountedDrawable first = new RefCountedDrawable("finalized", resources, bitmap);
		RefCountedDrawable second = new RefCountedDrawable("finalized", resources, bitmap);

		first.finalize();
		assertFalse("the key is still tracked for the second drawable", bitmap.isRecycled());

		second.finalize();
		assertTrue(bitmap.isRecycled());
		assertFalse(BitmapRegistry.drawables.containsKey("finalized"));
		assertFalse(BitmapRegistry.bitmaps.contains(bitmap));
	}

	@Test
	public void loadTaskLoadsOffTheMainThreadThenRunsItsCallback() throws Exception {
		final Thread[] threads = new Thread[2];
		final BitmapHolder holder = new BitmapHolder() {
			@Override
			public void load(Context context, Resources resources, String key) {
				threads[0] = Thread.currentThread();
				// The width equals the key's length, so "three" gives 5, which the callback checks
				// to prove load ran before it.
				bitmap = Bitmap.createBitmap(key.length(), 1, Bitmap.Config.ARGB_8888);
			}
		};
		new BitmapLoadTask(holder, "three", new Runnable() {
			@Override
			public void run() {
				assertEquals(5, holder.bitmap.getWidth());
				threads[1] = Thread.currentThread();
			}
		}).execute();

		// Idles the main looper for up to 10 seconds so the callback posted there can run.
		long deadline = System.currentTimeMillis() + 10000;
		while (threads[1] == null && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertSame(Looper.getMainLooper().getThread(), threads[1]);
		// The load thread must differ from the main-looper thread that ran the callback.
		assertNotSame(threads[1], threads[0]);
	}
}
