package com.weltaren.bitmapcache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Drawable whose copies share one counter; registry entries are cleared when the last copy is
 * finalized.
 */
class RefCountedDrawable extends BitmapDrawable {
    RefCounter refCount;
    String key;

    public RefCountedDrawable(String key, Resources res, Bitmap bitmap) {
        this(key, res, bitmap, new RefCounter());
    }

    // Copies made by withResources() share the same reference counter.
    private RefCountedDrawable(String key, Resources res, Bitmap bitmap, RefCounter refCount) {
        super(res, bitmap);

        this.key = key;
        this.refCount = refCount;

        // Register the bitmap, its key and this drawable with the shared registry.
        BitmapRegistry.bitmaps.add(bitmap);
        BitmapRegistry.keyTracker.track(key);

        // The newest copy for a key replaces any earlier registry entry for that key.
        BitmapRegistry.drawables.put(key, this);

        // Each constructed copy adds one; finalize subtracts one, so zero means every copy has
        // been collected.
        this.refCount.count.incrementAndGet();
    }

    /**
     * Creates a copy backed by the same bitmap and reference counter.
     */
    public RefCountedDrawable withResources(Resources newResources) {
        return new RefCountedDrawable(key, newResources, getBitmap(), refCount);
    }

    public void discard() {
        BitmapRegistry.log("BOOM! Headshot: " + key);
        // Marks the shared counter so the final finalize skips untracking the key; registry
        // entries are dropped now.
        refCount.discarded = true;
        BitmapRegistry.drawables.remove(key);
        BitmapRegistry.bitmaps.remove(getBitmap());
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        // IF all references have been GC'd.
        if (refCount.count.decrementAndGet() == 0) {

            // If not already discarded, release the tracked key and bitmap.
            if (refCount.discarded == false) {
                BitmapRegistry.keyTracker.untrack(key, getBitmap());
            }

            // Remove drawable bitmap from the registry.
            BitmapRegistry.bitmaps.remove(getBitmap());

            BitmapRegistry.drawables.remove(key);
            BitmapRegistry.log("Zombie GC event " + key);
        }

    }
}
