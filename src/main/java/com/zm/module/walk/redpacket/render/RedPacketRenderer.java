/*
 * Runs its own thread that draws falling red packets and ribbons onto a TextureView and also acts
 * as that view's SurfaceTextureListener. The texture callbacks store the SurfaceTexture and the
 * view size under a shared lock. run waits on that lock until a texture exists, then renderLoop
 * lays out the sprites and draws frames until stopRendering sets the stop flag or a frame draws
 * nothing. Touch code calls hitTest, then releaseSprite or showPrize with the returned index;
 * these change a sprite's type, and the loop animates each type differently.
 */
package com.zm.module.walk.redpacket.render;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.zm.module.walk.R;
import com.zm.module.walk.redrain.model.BoxPrizeBean;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Handle rendering of falling red packets on the provided {@link TextureView}.
 */
public class RedPacketRenderer extends Thread implements TextureView.SurfaceTextureListener {
    private static final String TAG = "xyz RedPacketRender";
    /**
     * Added to Y to push a finished sprite far below the view, so that the visibility check skips
     * it in every later frame.
     */
    private static final int OFFSCREEN_OFFSET = 5000;
    /**
     * Target frame length in milliseconds, and also the interval that sceneSpeed refers to, so a
     * 20 ms frame moves sprites twice as far as a 10 ms one.
     */
    private static final int FRAME_MS = 10;
    /**
     * The number of frames each image in the fly and glow sequences is held: progress 16 shows
     * image 16 / 8 = 2.
     */
    private static final float FRAME_SPAN = 8.0F;
    private int viewWidth;
    private int viewHeight;

    /**
     * Guards the hand-off of surfaceTexture and the stop flag between threads. run waits on it,
     * and onSurfaceTextureAvailable and stopRendering notify it.
     */
    private final Object lock = new Object();
    private Resources resources;
    private RenderListener listener;
    private Paint paint, prizePaint;
    /**
     * Decoded bitmaps keyed by resource id; loadBitmap fills it on first use, and it is cleared
     * when renderLoop ends.
     */
    private Map<Integer, Bitmap> bitmapCache = new ConcurrentHashMap<Integer, Bitmap>();
    /**
     * A copy-on-write list, so hitTest and findSprite on other threads can iterate it while the
     * render thread changes the sprites.
     */
    private List<FallingSprite> sprites = new CopyOnWriteArrayList<FallingSprite>();
    private SurfaceTexture surfaceTexture;
    /**
     * Volatile because other threads set it while the render thread checks it every frame.
     */
    private volatile boolean stopped;
    /**
     * Decoded once in the constructor; its size drives every layout value in renderLoop and the
     * hit box in hitTest.
     */
    private Bitmap packetBitmap;
    private Random random = new Random();
    /**
     * The sprite currently in the prize sequence, kept so it can be drawn after all the others;
     * only the render loop sets and clears it.
     */
    private FallingSprite activeSprite;
    private BoxPrizeBean prize;
    private boolean anyDrawn;
    /**
     * The number of red packets; each one gets a ribbon, so the list holds twice this many
     * sprites.
     */
    private final int spriteCount;
    /**
     * Pixels moved per FRAME_MS. It is static, so all renderer instances share it, and each
     * renderLoop start recomputes it.
     */
    private static int sceneSpeed = 40;


    public RedPacketRenderer(Resources resources, int spriteCount) {
        super("TextureViewCanvas Renderer");

        this.resources = resources;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.prizePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Decoded eagerly so that hitTest has a size even before the thread starts drawing.
        packetBitmap = BitmapFactory.decodeResource(this.resources,
                R.drawable.home_top_redpacket);

        this.spriteCount = spriteCount;
    }

    /**
     * Draws on a SurfaceTexture in a loop.
     */
    private void renderLoop() {
        Surface surface = null;
        // Reads the texture under the lock because the destroy callback may clear it at the same
        // time. If it is already gone, the method returns and run waits for a new one.
        synchronized (lock) {
            SurfaceTexture st = surfaceTexture;
            if (st == null) {
                Log.d(TAG, "ST null on entry");
                return;
            }
            surface = new Surface(st);
        }
        // The sprite set is rebuilt from scratch every time a surface is obtained.
        sprites.clear();
        // Speed scales with the packet height: a 65 px tall bitmap gives 65 * 10 / 65 = 10 px per
        // FRAME_MS.
        sceneSpeed = (int) (packetBitmap.getHeight() * 10 / 65f);
        // The size of the enlarged prize frame, derived from the packet size by fixed ratios. For
        // a 230 px wide packet, pkw2 is 750, and the offset below is -(750 - 230) / 2 = -260,
        // which keeps the larger frame centred on the packet; pkx2 and pky2 centre it in the view.
        int pkw2 = packetBitmap.getWidth() * 750 / 230;
        int pkh2 = packetBitmap.getHeight() * 1400 / 250;

        int pkw2Offx = -(pkw2 - packetBitmap.getWidth()) / 2;
        int pkh2Offy = -(pkh2 - packetBitmap.getHeight()) / 2;
        int pkx2 = (this.viewWidth - pkw2) / 2;
        int pky2 = (this.viewHeight - pkh2) / 2;

        float dm = resources.getDisplayMetrics().density;

        // The horizontal room left for a packet's left edge; the column positions and ribbon X
        // values are fractions of it.
        int offset = this.viewWidth - packetBitmap.getWidth();
        int pkFlyOffx = this.viewWidth - packetBitmap.getWidth() * 35 / 230;

        // Three column positions at 16/30, 7/30 and 25/30 of the free width: with offset 600 they
        // are 320, 140 and 500.
        int packetLeft3X = offset * 16 / 30;
        int packetLeft2X = offset * 7 / 30;
        int packetLeftX = offset * 5 / 6;
        // A sprite whose top is at or above minus one packet height is entirely above the view and
        // is not drawn.
        int packetLeftYN = -packetBitmap.getHeight();
        // Packet 0 starts 0.7 packet heights down, and each later index starts a further tenth of
        // the view height above it.
        int packetLeftY0 = packetBitmap.getHeight() * 7 / 10;
        int packetLeftMoveY = viewHeight;



        // The larger frame used by the release sequence; the halved differences are subtracted
        // from the position at its first frame to keep it centred.
        int pkw3 = packetBitmap.getWidth() * 368 / 230;
        int pkh3 = packetBitmap.getHeight() * 400 / 250;

        int pkw3Offx = (pkw3 - packetBitmap.getWidth()) / 2;
        int pkh3Offy = (pkh3 - packetBitmap.getHeight()) / 2;

        // The jitter range is the space left after three packets, divided by six and clamped at 0
        // so that nextInt gets a bound of at least 1. With offset 600 and width 100 it is (600 -
        // 300) / 6 = 50, so binOff falls in -50..50.
        int mask = Math.max(0, (offset - packetBitmap.getWidth() * 3) / 6);
        int binOff = 0;
        for (int idx = 0; idx < spriteCount; idx++) {
            // The first three packets, one per column, keep binOff 0; later ones get the same
            // jitter added to both X and Y.
            if (idx >= 3) {
                binOff = random.nextInt(mask * 2 + 1) - mask;
            }

            FallingSprite sprite;
            // Columns cycle by idx % 3, and each index starts a tenth of the view height higher:
            // with height 1000, packet 5 starts 500 px above packet 0. Column 2 also sits one
            // ninth of the height lower.
            switch(idx % 3) {
                case 1:
                    sprite = new FallingSprite(
                            packetLeftX + binOff,
                            packetLeftY0 - packetLeftMoveY * idx / 10 + binOff);
                    break;
                case 2:
                    sprite = new FallingSprite(
                            packetLeft2X + binOff,
                            packetLeftY0 - packetLeftMoveY * idx / 10 + packetLeftMoveY / 9 + binOff);
                    break;
                default:
                    sprite = new FallingSprite(
                            packetLeft3X + binOff,
                            packetLeftY0 - packetLeftMoveY * idx / 10 + binOff
                    );
                    break;
            }
            sprite.setImageId(RedPacketImages.randomNormalImage());
            sprite.setIndex(idx);
            sprites.add(sprite);

            // Each packet is followed by a ribbon at a random X below pkFlyOffx and 0 to 99 px
            // above the packet's row. Adding it right after the packet keeps the packets at even
            // list positions, which findSprite relies on.
            sprite = new FallingSprite(
                (int) (pkFlyOffx * random.nextFloat()),
                packetLeftY0 - packetLeftMoveY * idx / 10 - random.nextInt(100));
            sprite.setImageId(RedPacketImages.randomRibbonImage());
            sprite.setType(FallingSprite.TYPE_SLOW_DRIFT);

            sprites.add(sprite);
        }

        long tnow, now, lastTime = 0;
        while (!stopped) {
            tnow = System.nanoTime();

            Canvas canvas = null;
            try {
                // A failure here is logged and then treated like a null canvas, which ends the
                // loop.
                canvas = surface.lockCanvas(null);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            if (canvas == null) {
                Log.d(TAG, "lockCanvas() failed");
                break;
            }
            if (canvas.getWidth() != viewWidth || canvas.getHeight() != viewHeight) {
                Log.d(TAG, "WEIRD: width/height mismatch");
            }

            try {
                // Render background
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);

                now = System.nanoTime();
                float tdelta;
                int speedFrame2;
                // The first frame moves a fixed sceneSpeed; later frames scale by the time between
                // frames. Fifteen ms with sceneSpeed 10 gives round(15 * 10 / 10) = 15 px.
                if (lastTime == 0) {
                    speedFrame2 = sceneSpeed;
                } else {
                    tdelta = (now - lastTime) / 1000000f; // from ns to ms
                    speedFrame2 = Math.round(tdelta * sceneSpeed / FRAME_MS);
                }

                boolean drawn = false;
                Iterator<FallingSprite> itor = sprites.iterator();
                while (itor.hasNext()) {
                    FallingSprite sprite = itor.next();
                    int posY = sprite.moveY(speedFrame2);
                    int posX = sprite.moveX(0);
                    // Ribbons move an extra 31 percent of the step: with a step of 15 that is 15 +
                    // (int) 4.65 = 19 px.
                    if (sprite.getType() == FallingSprite.TYPE_SLOW_DRIFT) {
                        posY = sprite.moveY((int) (speedFrame2 * .31f));
                    }
                    // Sprites outside the vertical band are neither animated nor drawn, so their
                    // progress does not advance while they are there.
                    if (posY <= packetLeftYN || posY >= this.viewHeight) {
                        continue;
                    }
                    // Uses the value before the increment, so the first visible frame of a phase
                    // sees 0.
                    int progress = sprite.advanceProgress(1) - 1;
                    switch (sprite.getType()) {
                        case FallingSprite.TYPE_TOP_SWING:
                            if (progress == 0) {
                                sprite.setImageId(RedPacketImages.normalImage);
                            }
                            // At progress 61 the sprite switches to the fly sequence, and setType
                            // resets its counter.
                            if (progress > 60) {
                                sprite.setType(FallingSprite.TYPE_SIDE_SWAY);
                            }
                            break;
                        case FallingSprite.TYPE_SIDE_SWAY:
                            // The fly image advances every FRAME_SPAN frames, so five fly images
                            // cover progress 0 to 39; after that the sprite is pushed off-screen.
                            float progressSquare = progress / FRAME_SPAN;
                            if (progressSquare < RedPacketImages.flyImages.length) {
                                sprite.setImageId(RedPacketImages.flyImages[(int) progressSquare]);
                                if (progress == 0) {
                                    posX = sprite.moveX(-pkw3Offx);
                                    posY = sprite.moveY(-pkh3Offy);
                                }
                            }
                            else {
                                sprite.moveY(OFFSCREEN_OFFSET);
                            }
                            break;
                        case FallingSprite.TYPE_PRIZE_FLY:
                            // Cancels the fall applied above, so the prize sprite moves only
                            // toward the centre.
                            posY = sprite.moveY(-speedFrame2);
                            progressSquare = progress;
                            int idxGlow = (int) (progressSquare / FRAME_SPAN);
                            if (idxGlow < RedPacketImages.glowImages.length) {
                                sprite.setImageId(RedPacketImages.glowImages[idxGlow]);
                                if (progress == 0) {
                                    posX = sprite.moveX(pkw2Offx);
                                    posY = sprite.moveY(pkh2Offy);
                                } else {
                                    // Each frame moves the sprite a fraction of the remaining
                                    // distance to pkx2, pky2. The fraction reaches 1 at progress 8
                                    // * (9 - 2) = 56 with nine glow images, and from then on the
                                    // sprite sits on the target.
                                    float sqry = Math.min(1f, progress * 1f / (int) (FRAME_SPAN * (RedPacketImages.glowImages.length - 2)));
                                    posX = sprite.moveX((int) ((pkx2 - posX) * sqry));
                                    posY = sprite.moveY((int) ((pky2 - posY) * sqry));
                                }
                            } else {
                                // After the glow images, the trail images loop: idxGlow 9 maps to
                                // trail 0, and 17 maps to 8 % 8 = 0 again.
                                idxGlow = (idxGlow - RedPacketImages.glowImages.length);
                                sprite.setImageId(RedPacketImages.trailImages[idxGlow % RedPacketImages.trailImages.length]);
                            }

                            // The prize sprite is drawn after the loop, on top of the others
                            activeSprite = sprite;
                            // The prize phase ends once progress passes 9 * 8 + 500 = 572 frames;
                            // the sprite is moved away and the prize is dropped.
                            if (progressSquare > RedPacketImages.glowImages.length * FRAME_SPAN + 500) {
                                sprite.moveY(OFFSCREEN_OFFSET);
                                activeSprite = null;
                                prize = null;
                            }
                            anyDrawn = false;
                            continue;
                    }
                    int bitmapId = sprite.getImageId();
                    Bitmap bitmap = loadBitmap(bitmapId);
                    canvas.drawBitmap(bitmap, posX, posY, this.paint);
                    drawn = true;
                }
                // Records whether this frame drew any ordinary sprite; a prize frame resets it
                // inside the loop.
                anyDrawn = drawn;

                if (activeSprite != null) {
                    int posX = activeSprite.moveX(0);
                    int posY = activeSprite.moveY(0);
                    int bitmapId = activeSprite.getImageId();
                    Bitmap bitmap = loadBitmap(bitmapId);
                    canvas.drawBitmap(bitmap, posX, posY, this.paint);
                    // Text is drawn only while the sprite shows a prize image and a prize is set.
                    // The label is centred a quarter of pkh2 below the top; one line lower, the
                    // name ends at the centre and the amount starts there.
                    if (RedPacketImages.isPrizeImage(activeSprite.getImageId()) && prize != null) {
                        int centery = posY + pkh2 / 4;

                        int centerx = posX + pkw2 / 2;
                        String eventText = prize.prizeName;
                        if (eventText == null) {
                            eventText = "";
                        }
                        String text2 = " ×" + prize.amount;

                        prizePaint.setColor(0xffee91aa);
                        // Text sizes are multiplied by the display density so they scale like dp
                        // units.
                        prizePaint.setTextSize(22 * dm);

                        float x;
                        x = centerx - prizePaint.measureText("获得") / 2;
                        float y = (centery);

                        float gapNumber = 1f;
                        canvas.drawText("获得", x, y, prizePaint);

                        prizePaint.setColor(0xfffef5ae);
                        prizePaint.setTextSize(28 * dm);
                        x = centerx - prizePaint.measureText(eventText);
                        y = (centery + gapNumber * (prizePaint.descent() - prizePaint.ascent()));

                        canvas.drawText(eventText, x, y, prizePaint);

                        prizePaint.setColor(0xffffffff);
                        prizePaint.setTextSize(28 * dm);
                        x = centerx;
                        y = (centery + gapNumber * (prizePaint.descent() - prizePaint.ascent()));

                        canvas.drawText(text2, x, y, prizePaint);

                    }
                    drawn = true;
                }
                // A frame with nothing drawn means no sprite is in the visible band and no prize
                // is showing, so the loop stops itself and tells the listener.
                if (!drawn) {
                    sprites.clear();
                    stopRendering();
                }
            }
            finally {
                // Publish the frame; fails if the SurfaceTexture has been destroyed.
                try {
                    surface.unlockCanvasAndPost(canvas);
                } catch (IllegalArgumentException iae) {
                    Log.d(TAG, "unlockCanvasAndPost failed: " + iae.getMessage());
                    break;
                }
            }

            // Simple frame-rate limiting.
            final long frameDeltaMs = FRAME_MS - (System.nanoTime() - tnow) / 1000000;
            if (frameDeltaMs > 0) {
                SystemClock.sleep(frameDeltaMs);
            }
            lastTime = now;
        }

        // Runs after any exit from the loop, freeing the surface and the cached bitmaps.
        surface.release();
        sprites.clear();
        bitmapCache.clear();
    }

    // Red packets sit at even positions, each followed by its ribbon.
    private FallingSprite findSprite(int index) {
        // Tries the expected slot first and scans the whole list only if that slot holds a
        // different index. If the scan finds nothing, it returns the slot's sprite, which is null
        // when the list is too short.
        int idx = index * 2;
        FallingSprite sprite = null;
        if (sprites.size() > idx) {
            sprite = sprites.get(idx);
        }
        if (sprite != null && sprite.getIndex() == index) {
            return sprite;
        }

        for (FallingSprite sprite1 : sprites) {
            if (sprite1.getIndex() == index) {
                return sprite1;
            }
        }
        return sprite;
    }

    private Bitmap loadBitmap(int id) {
        Bitmap bitmap;

        // Decodes on first use and caches by id; because many table entries share one id, one
        // bitmap serves them all.
        if (this.bitmapCache.containsKey(id)) {
            bitmap = this.bitmapCache.get(id);
        } else {
            bitmap = BitmapFactory.decodeResource(resources, id);
            this.bitmapCache.put(id, bitmap);
        }
        return bitmap;
    }

    /**
     * Returns the index of the normal red packet at the given point and marks it as hit,
     * or -1 if there is none.
     */
    public int hitTest(int x, int y) {
        // Only normal sprites can be hit, first match in list order, with a box of the packet
        // bitmap's size at the sprite's top-left corner. A hit switches the sprite to TOP_SWING,
        // so a second tap on the same packet misses.
        if (stopped || packetBitmap == null) {
            return -1;
        }
        if (sprites.size() > 0) {
            Iterator<FallingSprite> itor = sprites.iterator();
            while (itor.hasNext()) {
                FallingSprite sprite = itor.next();
                if (sprite.isNormal()) {
                    if (sprite.containsPoint(x, y, packetBitmap.getWidth(), packetBitmap.getHeight())) {

                        sprite.setType(FallingSprite.TYPE_TOP_SWING);
                        return sprite.getIndex();
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Tells the animation loop to stop running.
     */
    public void stopRendering() {
        // The notify wakes run if it is waiting for a texture; a running renderLoop sees the flag
        // at its next frame. The listener runs on the caller's thread, which is the render thread
        // when the loop stops itself.
        synchronized (lock) {
            stopped = true;
            lock.notify();  // notify renderLoop; it will stop on its own
        }
        if (listener != null) {
            listener.onRenderStop();
        }
    }

    public void releaseSprite(int pos) {
        FallingSprite sprite = findSprite(pos);
        if (sprite != null) {
            // Starts the fly-away sequence; setType resets its frame counter.
            sprite.setType(FallingSprite.TYPE_SIDE_SWAY);
        }
    }

    public void showPrize(int pos, BoxPrizeBean boxPrize) {
        FallingSprite sprite = findSprite(pos);
        if (sprite != null) {
            // Stored for the text overlay that the loop draws over the active sprite.
            this.prize = boxPrize;
            sprite.setType(FallingSprite.TYPE_PRIZE_FLY);
            int posY = sprite.moveY(0);
            // A sprite already below the view is moved to the centre so the prize sequence is
            // visible.
            if (posY >= viewHeight) {
                sprite.setPosition(viewWidth / 2, viewHeight / 2);
            }
        }
    }

    public void setListener(RenderListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        Log.d(TAG, "onSurfaceTextureAvailable(" + width + "x" + height + ")");

        // The size is stored before the notify so that renderLoop lays out against it.
        this.viewWidth = width;
        this.viewHeight = height;
        synchronized (lock) {
            surfaceTexture = st;
            lock.notify();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
        Log.d(TAG, "onSurfaceTextureSizeChanged(" + width + "x" + height + ")");
        // Only the fields change; positions computed at the start of renderLoop are not
        // recalculated.
        this.viewWidth = width;
        this.viewHeight = height;
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        Log.d(TAG, "onSurfaceTextureDestroyed");
        synchronized (lock) {
            // Clearing the texture makes run wait again after the loop ends; returning true lets
            // the TextureView release the SurfaceTexture.
            surfaceTexture = null;
        }

        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {
    }

    @Override
    public void run() {
        // Calls onRenderStart on the render thread, then repeatedly waits for a texture and runs
        // renderLoop, waiting again for a new texture after each loop unless stop was requested.
        if (listener != null) {
            listener.onRenderStart();
        }
        stopped = false;
        outer: while (true) {
            SurfaceTexture st = null;
            synchronized (lock) {
                while (true) {
                    if (stopped) {
                        break outer;
                    }
                    st = surfaceTexture;
                    if (st != null) {
                        break;
                    }

                    try {
                        lock.wait();
                    }
                    catch (InterruptedException ie) {
                        // An interrupt while waiting ends the thread with an unchecked exception.
                        throw new RuntimeException(ie);
                    }
                }
            }

            Log.d(TAG, "Got surfaceTexture=" + st);
            renderLoop();
        }
        Log.d(TAG, "Renderer thread exiting");
    }

    /**
     * onRenderStop is called from stopRendering, so it may arrive on the render thread or on
     * whichever thread stopped it.
     */
    public interface RenderListener {
        void onRenderStart();
        void onRenderStop();
    }

}
