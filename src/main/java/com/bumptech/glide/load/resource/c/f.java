package com.bumptech.glide.load.resource.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.bumptech.glide.e_2;
import com.bumptech.glide.load.a_2;
import com.bumptech.glide.load.b_2;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * Loads the frames of a GIF one at a time and hands each one to the callback when the time to show
 * it has come.
 */
class f {
  private final b a_4;
  private final com.bumptech.glide.b.a b;
  private e_2<com.bumptech.glide.b.a, com.bumptech.glide.b.a, Bitmap, Bitmap> f_3;
  private final Handler c;

  private boolean d = false;
  private boolean e = false;
  private a g;
  private boolean h;

  /**
   * A callback that needs to be called when the next frame is available.
   */
  public interface b {
    /**
     * Called when the next frame of the GIF is ready to be displayed.
     *
     * @param index The index of the next frame that was loaded.
     */
    void b(int index);
  }

  /**
   * Keeps a loaded frame and posts it to the handler at the time it should be shown.
   */
  static class a extends com.bumptech.glide.f.b.g<Bitmap> {
    /**
     * Target time is in SystemClock.uptimeMillis() terms, the time base sendMessageAtTime expects.
     */
    private final Handler a;
    private final int b;
    private final long c;
    private Bitmap d;

    public a(Handler handler, int index, long targetTime) {
      this.a = handler;
      this.b = index;
      this.c = targetTime;
    }

    public Bitmap a() {
      return d;
    }

    @Override
    public void a(Bitmap resource, com.bumptech.glide.f.a.c<? super Bitmap> glideAnimation) {
      d = resource;
      Message msg = a.obtainMessage(1, this);
      a.sendMessageAtTime(msg, c);
    }
  }

  /**
   * Receives messages from the loader on the UI thread, notifies the callback about the next available frame and
   * manages queuing up the next frame for display.
   */
  private class c implements Handler.Callback {

    @Override
    public boolean handleMessage(Message msg) {
      // 1: a loaded frame is due for display
      if (msg.what == 1) {
        f.a result = (f.a) msg.obj;
        a(result);
        return true;
      }

      // 2: a frame is no longer needed and gets cleared
      if (msg.what == 2) {
        // Returns false after clearing, so only message 1 counts as handled.
        com.bumptech.glide.i.a((a) msg.obj);
      }

      return false;
    }
  }

  /**
   * A key that is unique to each frame request.
   */
  static class d implements b_2 {
    private final UUID a;

    public d() {
      this(UUID.randomUUID());
    }

    d(UUID uuid) {
      this.a = uuid;
    }

    @Override
    public void a(MessageDigest messageDigest) throws UnsupportedEncodingException {
      // Always throws, so this key only works where no digest is taken; the builder turns disk
      // caching off.
      throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public boolean equals(Object o) {
      // Two keys are equal only when they hold the same UUID, so each new d() differs from every
      // earlier one.
      if (o instanceof d) {
        final d other = (d) o;

        return other.a.equals(a);
      }

      return false;
    }

    @Override
    public int hashCode() {
      return a.hashCode();
    }
  }

  /**
   * @param context        A context.
   * @param callback       An {@link f.b} that must not be null.
   * @param gifDecoder      A {@link com.bumptech.glide.b.a} that must not be null.
   * @param width          The desired width of the frames in pixels.
   * @param height         The desired height of the frames in pixels.
   */
  public f(Context context, b callback, com.bumptech.glide.b.a gifDecoder, int width, int height) {
    this(callback, gifDecoder, null,
            a(context, gifDecoder, width, height, com.bumptech.glide.i.a(context).a()));
  }

  f(b callback,
                   com.bumptech.glide.b.a gifDecoder, Handler handler,
                   e_2<com.bumptech.glide.b.a, com.bumptech.glide.b.a, Bitmap, Bitmap> requestBuilder) {
    // The default handler runs on the main looper, so the callback and frame releases happen on
    // the UI thread.
    if (handler == null) {
      handler = new Handler(Looper.getMainLooper(), new c());
    }

    this.a_4 = callback;
    this.b = gifDecoder;
    this.c = handler;
    this.f_3 = requestBuilder;
  }

  private static e_2<com.bumptech.glide.b.a, com.bumptech.glide.b.a, Bitmap, Bitmap> a(Context context, com.bumptech.glide.b.a gifDecoder, int width, int height, com.bumptech.glide.load.engine.a.c bitmapPool) {
    h frameDecoder = new h(bitmapPool);
    g frameLoader = new g();
    a_2 encoder = com.bumptech.glide.load.resource.a_2.b();
    return com.bumptech.glide.i.b(context)
        .a(frameLoader, com.bumptech.glide.b.a.class)
        .a(gifDecoder)
        .a(Bitmap.class)
        .b(encoder)
        .b(frameDecoder)
        .b(true)
        .b(DiskCacheStrategy.NONE)
        .b(width, height);
  }

  /**
   * Starts loading the next frame for display.
   */
  private void e() {
    // d means running and e means a load is pending. At most one frame load is in flight, and none
    // starts while stopped.
    if (!d || e) {
      return;
    }

    e = true;
    // b.a() must run before b.b() and b.d() are read. With a delay of 100 read at uptime 5000, the
    // frame is posted for 5100.
    b.a();
    long targetTime = SystemClock.uptimeMillis() + b.b();
    a next = new a(c, b.d(), targetTime);
    // A fresh random key per request keeps frames from matching one another in the memory cache.
    f_3
        .b(new d()).a(next);
  }

  /**
   * Starts animating the gif.
   */
  public void a() {
    if (d) {
      return;
    }

    d = true;
    // Resets the flag set by c(), so a cleared loader can be started again.
    h = false;
    e();
  }

  /**
   * Sets the transformation applied to the frames loaded from now on.
   *
   * @param transformation The transformation to apply.
   */
  public void a(com.bumptech.glide.load.f<Bitmap> transformation) {
    if (transformation == null) {
      throw new NullPointerException("Transformation must not be null");
    }
    // Only frames requested after this call use the new transformation.
    f_3 = f_3
        .b(transformation);
  }

  /**
   * Shows a frame that is due, releases the previous one and starts loading the next frame.
   */
  void a(a result) {
    // A frame that arrives after c() is released at once and never shown.
    if (h) {
      c.obtainMessage(2, result).sendToTarget();
      return;
    }

    // The previous frame is released only after the callback has the new index, so the shown
    // bitmap is never cleared before its replacement. The release is posted rather than done
    // inline.
    a previous = g;
    g = result;
    a_4.b(result.b);
    if (previous != null) {
      c.obtainMessage(2, previous).sendToTarget();
    }

    // Clearing e only here means the next load starts after the current frame is shown.
    e = false;
    e();
  }

  /**
   * Stops animating.
   */
  public void b() {
    // A load already in flight still completes and is shown, but e() then starts no further load.
    d = false;
  }

  /**
   * Prevents any bitmaps from being held onto by the loader.
   */
  public void c() {
    // Stops first so that no new load starts.
    b();
    if (g != null) {
      com.bumptech.glide.i.a(g);
      g = null;
    }
    h = true;
  }

  /**
   * Returns the bitmap of the frame shown now, or null if there is none.
   */
  public Bitmap d() {
    return g != null ? g.a() : null;
  }
}
