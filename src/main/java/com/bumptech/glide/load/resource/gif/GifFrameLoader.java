/*
 * Paces a GIF by chaining Glide requests. Each load advances the decoder and requests that frame's
 * bitmap with a unique signature; the target then posts itself to the handler for the frame's due
 * time. When the message arrives, onFrameReady hands the index to the callback, keeps the new
 * target as current, releases the old one and starts the next load. Frames therefore load one
 * after another, never in parallel. start, stop and clear switch the isRunning and isCleared flags
 * that this loop checks.
 */
package com.bumptech.glide.load.resource.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.NullEncoder;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * Loads the frames of a GIF one at a time and hands each one to the callback when the time to show
 * it has come.
 */
class GifFrameLoader {
  /**
   * Receives only the frame index; the bitmap is read back through getCurrentFrame.
   */
  private final FrameCallback callback;
  /**
   * Advanced once per load in loadNextFrame; the same object is the model given to the request
   * builder.
   */
  private final GifDecoder gifDecoder;
  /**
   * Not final because setFrameTransformation replaces it with the builder that transform returns.
   */
  private GenericRequestBuilder<GifDecoder, GifDecoder, Bitmap, Bitmap> requestBuilder;
  private final Handler handler;

  private boolean isRunning = false;
  /**
   * True from the start of a load until its frame is shown, which keeps one load in flight.
   */
  private boolean isLoadPending = false;
  /**
   * The target whose bitmap is on screen; it is held until the next frame replaces it or clear
   * runs.
   */
  private DelayTarget current;
  /**
   * Set by clear and reset by start; while set, arriving frames are released instead of shown.
   */
  private boolean isCleared;

  /**
   * A callback that needs to be called when the next frame is available.
   */
  public interface FrameCallback {
    /**
     * Called when the next frame of the GIF is ready to be displayed.
     *
     * @param index The index of the next frame that was loaded.
     */
    void onFrameReady(int index);
  }

  /**
   * Keeps a loaded frame and posts it to the handler at the time it should be shown.
   */
  static class DelayTarget extends SimpleTarget<Bitmap> {
    /**
     * Target time is in SystemClock.uptimeMillis() terms, the time base sendMessageAtTime expects.
     */
    private final Handler handler;
    private final int index;
    private final long targetTime;
    /**
     * Null until Glide delivers the bitmap.
     */
    private Bitmap resource;

    public DelayTarget(Handler handler, int index, long targetTime) {
      this.handler = handler;
      this.index = index;
      this.targetTime = targetTime;
    }

    public Bitmap getResource() {
      return resource;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
      this.resource = resource;
      // what 1 marks a due frame; the target itself travels as obj.
      Message msg = handler.obtainMessage(1, this);
      // If the load took longer than the delay, targetTime is already past and the message is
      // handled as soon as the queue reaches it.
      handler.sendMessageAtTime(msg, targetTime);
    }
  }

  /**
   * Receives messages from the loader on the UI thread, notifies the callback about the next available frame and
   * manages queuing up the next frame for display.
   */
  private class FrameLoaderCallback implements Handler.Callback {

    @Override
    public boolean handleMessage(Message msg) {
      // 1: a loaded frame is due for display
      if (msg.what == 1) {
        DelayTarget result = (DelayTarget) msg.obj;
        // With the default handler this runs on the main thread, so the loader's state changes on
        // one thread.
        onFrameReady(result);
        return true;
      }

      // 2: a frame is no longer needed and gets cleared
      if (msg.what == 2) {
        // Returns false after clearing, so only message 1 counts as handled.
        Glide.clear((DelayTarget) msg.obj);
      }

      return false;
    }
  }

  /**
   * A key that is unique to each frame request.
   */
  static class FrameSignature implements Key {
    private final UUID uuid;

    public FrameSignature() {
      // Random, so in practice no two new keys are ever equal.
      this(UUID.randomUUID());
    }

    FrameSignature(UUID uuid) {
      this.uuid = uuid;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
      // Always throws, so this key only works where no digest is taken; the builder turns disk
      // caching off.
      throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public boolean equals(Object o) {
      // Two keys are equal only when they hold the same UUID, so each new FrameSignature() differs from every
      // earlier one.
      if (o instanceof FrameSignature) {
        final FrameSignature other = (FrameSignature) o;

        return other.uuid.equals(uuid);
      }

      return false;
    }

    @Override
    public int hashCode() {
      // Consistent with equals, since both use only the UUID.
      return uuid.hashCode();
    }
  }

  /**
   * @param context        A context.
   * @param callback       An {@link GifFrameLoader.FrameCallback} that must not be null.
   * @param gifDecoder      A {@link GifDecoder} that must not be null.
   * @param width          The desired width of the frames in pixels.
   * @param height         The desired height of the frames in pixels.
   */
  public GifFrameLoader(Context context, FrameCallback callback, GifDecoder gifDecoder, int width, int height) {
    // The null handler makes the other constructor create the main-looper default.
    this(callback, gifDecoder, null,
            getRequestBuilder(context, gifDecoder, width, height, Glide.get(context).getBitmapPool()));
  }

  /**
   * A handler passed in here must route messages 1 and 2 to a FrameLoaderCallback; otherwise
   * frames never advance.
   */
  GifFrameLoader(FrameCallback callback,
                   GifDecoder gifDecoder, Handler handler,
                   GenericRequestBuilder<GifDecoder, GifDecoder, Bitmap, Bitmap> requestBuilder) {
    // The default handler runs on the main looper, so the callback and frame releases happen on
    // the UI thread.
    if (handler == null) {
      handler = new Handler(Looper.getMainLooper(), new FrameLoaderCallback());
    }

    this.callback = callback;
    this.gifDecoder = gifDecoder;
    this.handler = handler;
    this.requestBuilder = requestBuilder;
  }

  private static GenericRequestBuilder<GifDecoder, GifDecoder, Bitmap, Bitmap> getRequestBuilder(Context context, GifDecoder gifDecoder, int width, int height, BitmapPool bitmapPool) {
    // Frames are decoded into bitmaps from the shared pool.
    GifFrameResourceDecoder frameDecoder = new GifFrameResourceDecoder(bitmapPool);
    GifFrameModelLoader frameLoader = new GifFrameModelLoader();
    // No source data is written, which matches the DiskCacheStrategy.NONE below.
    Encoder<GifDecoder> encoder = NullEncoder.get();
    // Memory cache skipped and disk cache off, so every frame is decoded fresh; override fixes its
    // size to the constructor's width and height.
    return Glide.with(context)
        .using(frameLoader, GifDecoder.class)
        .load(gifDecoder)
        .as(Bitmap.class)
        .sourceEncoder(encoder)
        .decoder(frameDecoder)
        .skipMemoryCache(true)
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .override(width, height);
  }

  /**
   * Starts loading the next frame for display.
   */
  private void loadNextFrame() {
    // At most one frame load is in flight, and none starts while stopped.
    if (!isRunning || isLoadPending) {
      return;
    }

    isLoadPending = true;
    // advance() must run before getNextDelay() and getCurrentFrameIndex() are read. With a delay of 100 read at uptime 5000, the
    // frame is posted for 5100.
    gifDecoder.advance();
    long targetTime = SystemClock.uptimeMillis() + gifDecoder.getNextDelay();
    // The index is read after advance, so it names the frame this target will carry.
    DelayTarget next = new DelayTarget(handler, gifDecoder.getCurrentFrameIndex(), targetTime);
    // A fresh random key per request keeps frames from matching one another in the memory cache.
    requestBuilder
        .signature(new FrameSignature()).into(next);
  }

  /**
   * Starts animating the gif.
   */
  public void start() {
    if (isRunning) {
      // A repeated start while running does nothing.
      return;
    }

    isRunning = true;
    // Resets the flag set by clear(), so a cleared loader can be started again.
    isCleared = false;
    // After a stop, a load still in flight makes this return; the chain then continues when that
    // frame arrives.
    loadNextFrame();
  }

  /**
   * Sets the transformation applied to the frames loaded from now on.
   *
   * @param transformation The transformation to apply.
   */
  public void setFrameTransformation(Transformation<Bitmap> transformation) {
    if (transformation == null) {
      // A null is rejected here at once rather than inside a later request.
      throw new NullPointerException("Transformation must not be null");
    }
    // Only frames requested after this call use the new transformation.
    requestBuilder = requestBuilder
        .transform(transformation);
  }

  /**
   * Shows a frame that is due, releases the previous one and starts loading the next frame.
   */
  void onFrameReady(DelayTarget result) {
    // A frame that arrives after clear() is released at once and never shown.
    if (isCleared) {
      // Message 2 makes FrameLoaderCallback call Glide.clear on this target.
      handler.obtainMessage(2, result).sendToTarget();
      return;
    }

    // The previous frame is released only after the callback has the new index, so the shown
    // bitmap is never cleared before its replacement. The release is posted rather than done
    // inline.
    DelayTarget previous = current;
    current = result;
    callback.onFrameReady(result.index);
    if (previous != null) {
      handler.obtainMessage(2, previous).sendToTarget();
    }

    // Clearing isLoadPending only here means the next load starts after the current frame is shown.
    isLoadPending = false;
    // If stop was called meanwhile this returns at once, and the animation halts on this frame.
    loadNextFrame();
  }

  /**
   * Stops animating.
   */
  public void stop() {
    // A load already in flight still completes and is shown, but loadNextFrame() then starts no further load.
    isRunning = false;
  }

  /**
   * Prevents any bitmaps from being held onto by the loader.
   */
  public void clear() {
    // Stops first so that no new load starts.
    stop();
    if (current != null) {
      // Releases the shown frame at once rather than through the handler; getCurrentFrame returns
      // null from here on.
      Glide.clear(current);
      current = null;
    }
    // A load still in flight is released when it arrives, through the first check in onFrameReady.
    isCleared = true;
  }

  /**
   * Returns the bitmap of the frame shown now, or null if there is none.
   */
  public Bitmap getCurrentFrame() {
    // current is set only after its bitmap arrived, so a non-null current already holds one.
    return current != null ? current.getResource() : null;
  }
}
