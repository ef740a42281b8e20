/*
 * Loads images from a URL into an ImageView through three layers: a memory LruCache keyed by url
 * plus requested size, a disk file in the app cache folder named from the url's MD5, and an HTTP
 * download. A memory hit is shown on the calling thread. Otherwise a fixed thread pool tries the
 * disk file, then downloads into it, and posts the result to the main looper. There, a view is
 * filled only if its tag still matches the key. Concurrent loads of one key share the first load's
 * result through loadingSet and waitingViews, and each download may trigger an age-based trim of
 * the disk folder.
 */
package com.selvabex.sdk.plugin.customerservice.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载类，带内存缓存与磁盘缓存
 */
public class ImageLoader {

    private static final String TAG = "YFYPlugin_ImageLoader";

    /**
     * In-memory bitmaps keyed by url plus size; entries are weighed in kilobytes, so the capacity
     * given in the constructor is a KB budget.
     */
    private final LruCache<String, Bitmap> memoryCache;
    /**
     * Runs the disk reads and downloads away from the calling thread; its size is fixed at
     * construction.
     */
    private final ExecutorService executorService;
    /**
     * Keys with a load in flight. A repeated load for the same key returns early until the
     * main-thread callback removes the key; its view waits in waitingViews and is filled by that
     * callback too.
     */
    private final Set<String> loadingSet = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /**
     * Views that asked for a key while it was already loading; the first load's main-thread
     * callback drains this list.
     */
    private final Map<String, List<ImageView>> waitingViews = new ConcurrentHashMap<>();
    /**
     * Bound to the main looper so results are applied to views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shared by the pool threads; maybeTrim does nothing within 60 seconds of this time.
     */
    private volatile long lastTrimTime = 0L;
    /**
     * Stays empty until getUserAgent fills it, then holds the value reused for every download.
     */
    private String userAgent = "";

    private static final int DEFAULT_MEM_CACHE_KB = 2 * 1024;
    /**
     * Trimming starts only when the file count is over 100 and the total size is over 10 MB.
     */
    private static final long MAX_DISK_CACHE_SIZE = 10 * 1024 * 1024;
    private static final int MAX_DISK_CACHE_FILES = 100;
    private static final int TRIM_INTERVAL_MS = 60_000;
    private static final String IMG_CACHE_DIR = "yfy_plugin_images";

    private ImageLoader() {
        int maxMemKB = DEFAULT_MEM_CACHE_KB;
        try {
            // Capacity is the smaller of 2048 KB and one sixteenth of the max heap; a 256 MB heap
            // gives 16384 KB, so 2048 is used, while a 16 MB heap gives 1024 KB.
            int heapKB = (int) (Runtime.getRuntime().maxMemory() / 1024);
            maxMemKB = Math.min(DEFAULT_MEM_CACHE_KB, heapKB / 16);
        } catch (Throwable ignore) { }

        memoryCache = new LruCache<String, Bitmap>(maxMemKB) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // For example, a 100x100 ARGB_8888 bitmap has 40000 bytes and counts as 39.
                return value.getByteCount() / 1024;
            }
        };

        int cores = Runtime.getRuntime().availableProcessors();
        // At least two threads, and one per core on devices with more cores.
        executorService = Executors.newFixedThreadPool(Math.max(2, cores));
    }

    private static ImageLoader instance;
    /**
     * Creates the shared loader on the first call; later calls return that same object.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Shows the image at url in imageView, stretched to reqWidth x reqHeight when both are
     * positive, or errorResId when nothing could be loaded; bad arguments and setup errors are
     * only logged.
     */
    public void load(final Context context,
                           final String url,
                           final ImageView imageView,
                           int errorResId,
                           final int reqWidth,
                           final int reqHeight) {
        try {
            if (context == null || url == null || url.trim().isEmpty()) {
                Log.w(TAG, "load: invalid params, url=" + url);
                return;
            }
            if (imageView == null) {
                Log.w(TAG, "load: invalid params, url=" + url);
                return;
            }

            // Because the size is part of the key, one url at 100x100 and at 200x200 takes two
            // memory entries but shares one disk file.
            final String key = url + "_" + reqWidth + "x" + reqHeight;
            // The view's tag always holds its latest key, so the callback can skip views that were
            // reused for another image in the meantime.
            imageView.setTag(key);

            // A load for this key is already running, so this view joins it instead of starting a
            // second one.
            if (loadingSet.contains(key)) {
                waitingViews.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(imageView);
                return;
            }
            // The mark is set before the cache check, and the hit path below removes it again.
            loadingSet.add(key);

            Bitmap cached = memoryCache.get(key);
            if (cached != null) {
                if (key.equals(imageView.getTag())) {
                    imageView.setImageBitmap(cached);
                }
                loadingSet.remove(key);
                return;
            }

            // Any error leaves bitmap null, which later shows the error resource.
            executorService.execute(() -> {
                Bitmap bitmap = null;
                try {
                    bitmap = getBitmapFromDisk(context, url, reqWidth, reqHeight);
                    if (bitmap == null) {
                        bitmap = downloadBitmap(context, url, reqWidth, reqHeight);
                    }
                } catch (Throwable inner) {
                    Log.w(TAG, "load: error loading bitmap for url=" + url, inner);
                }
                final Bitmap finalBitmap = bitmap;
                if (handler == null) return;
                handler.post(() -> {
                    try {
                        // The key is cleared before the views are filled, so a later load for it
                        // starts fresh; views that joined before this point are drained just
                        // below.
                        loadingSet.remove(key);
                        // The requesting view comes first, then any views that waited on the same
                        // key.
                        List<ImageView> views = new ArrayList<>(Collections.singletonList(imageView));
                        List<ImageView> waiting = waitingViews.remove(key);
                        if (waiting != null) views.addAll(waiting);
                        for (ImageView view : views) {
                            // When the view now shows another key, the result is thrown away for
                            // it, and is put in the memory cache only for a view that still wants it.
                            if (view.getTag() == null || !view.getTag().equals(key)) continue;

                            // A recycled bitmap is handled like a failed load.
                            if (finalBitmap != null && !finalBitmap.isRecycled()) {
                                memoryCache.put(key, finalBitmap);
                                view.setImageBitmap(finalBitmap);
                            } else {
                                view.setImageResource(errorResId);
                            }
                        }
                    } catch (Throwable t) {
                        Log.w(TAG, "handler post show failed", t);
                    }
                });
            });
        } catch (Throwable e) {
            Log.w(TAG, "whole logic failed", e);
        }
    }

    /**
     * Downloads url into its disk cache file and decodes that file at the requested size; returns
     * null on a non-200 status, timeout, I/O error or decode failure.
     */
    private Bitmap downloadBitmap(Context ctx, String urlStr, int reqWidth, int reqHeight) {
        HttpURLConnection conn = null;
        // The file is named from the url alone, so all requested sizes of one url share it.
        File cacheFile = getCacheFile(ctx, urlStr);
        if (cacheFile == null) {
            Log.w(TAG, "downloadBitmap: cacheFile NULL");
            return null;
        }
        // Each download writes its own part file and renames it in place when complete, so two
        // loads of one url at two sizes neither mix their writes nor read a half-written file.
        File partFile = new File(cacheFile.getPath() + "." + Thread.currentThread().getId());
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            // With a 5-second limit on connecting and on each read, a stalled server fails the
            // load and frees the pool thread.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);

            String ua = getUserAgent();
            if (!TextUtils.isEmpty(ua)) {
                conn.setRequestProperty("User-Agent", ua);
            }

            conn.connect();
            int code = conn.getResponseCode();
            // Any code other than 200 returns null without writing a file; the finally block still
            // disconnects.
            if (code != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "downloadBitmap: response not OK, code=" + code);
                return null;
            }

            // Both streams close before the rename, so the renamed file is complete.
            try (InputStream is = conn.getInputStream();
                 FileOutputStream fos = new FileOutputStream(partFile)) {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
            }
            // A failed rename is thrown as an error, so the catch below deletes the part file.
            if (!partFile.renameTo(cacheFile)) {
                throw new IOException("rename failed: " + partFile);
            }

            // The new file is the newest, so a trim removes it last.
            maybeTrim(ctx);
            return decodeScaledBitmap(cacheFile.getAbsolutePath(), reqWidth, reqHeight);
        } catch (Throwable e) {
            Log.w(TAG, "downloadBitmap: failed for url=" + urlStr, e);
            // A partly written file is removed so it does not stay in the cache folder.
            if (partFile.exists()) {
                try { partFile.delete(); } catch (Throwable ignore) {
                    Log.w(TAG, "downloadBitmap: delete cacheFile failed", e);
                }
            }
            return null;
        } finally {
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Throwable e) {
                    Log.w(TAG, "download image failed", e);
                }
            }
        }
    }

    /**
     * Returns null when the url has no cached file or decoding fails.
     */
    private Bitmap getBitmapFromDisk(Context ctx, String url, int reqWidth, int reqHeight) {
        try {
            File file = getCacheFile(ctx, url);
            if (file != null && file.exists()) {
                return decodeScaledBitmap(file.getAbsolutePath(), reqWidth, reqHeight);
            }
        } catch (Throwable e) {
            Log.w(TAG, "get bitmap from disk failed", e);
        }
        return null;
    }

    /**
     * Deletes the oldest cache files until the folder is back at or under 10 MB.
     */
    private void maybeTrim(Context ctx) {
        try {
            long now = System.currentTimeMillis();
            // The time is stored before the folder is scanned, so a pass that deletes nothing
            // still delays the next one by 60 seconds.
            if (now - lastTrimTime < TRIM_INTERVAL_MS) return;
            lastTrimTime = now;

            Context app = ctx.getApplicationContext();
            File dir = new File(app.getCacheDir(), IMG_CACHE_DIR);
            File[] files = dir.listFiles();
            // listFiles returns null when the folder is missing or cannot be read.
            if (files == null || files.length <= MAX_DISK_CACHE_FILES) return;

            long total = 0;
            for (File f : files) total += f.length();
            // For example, 120 files totalling 12 MB pass both checks, while 120 files of 8 MB or
            // 90 files of 15 MB return here.
            if (total <= MAX_DISK_CACHE_SIZE) return;

            // 按修改时间从旧到新排序，优先删除最旧的文件
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    // The comparator returns the sign of the long difference instead of casting it
                    // to int, because the cast could overflow and reverse the order.
                    long diff = f1.lastModified() - f2.lastModified();
                    if (diff < 0) return -1;
                    if (diff > 0) return 1;
                    return 0;
                }
            });

            // Walks oldest first, subtracting each file's length as it deletes it, and stops once
            // the total is at or below 10 MB.
            for (File f : files) {
                if (total <= MAX_DISK_CACHE_SIZE) break;
                total -= f.length();
                f.delete();
            }
        } catch (Throwable e) {
            Log.w(TAG, "maybe trim cache file failed", e);
        }
    }

    /**
     * Decodes with a power-of-two subsample near the requested size, then stretches the result to
     * exactly reqWidth x reqHeight; returns null on any failure.
     */
    private Bitmap decodeScaledBitmap(String path, int reqWidth, int reqHeight) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // This first pass reads only the dimensions into outWidth and outHeight, without
            // allocating pixels.
            opts.inJustDecodeBounds = true;
            // Set before the first pass, this option stays in effect for the real decode too.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            BitmapFactory.decodeFile(path, opts);

            int width = opts.outWidth;
            int height = opts.outHeight;
            int sampleSize = 1;
            // Subsampling happens only when both requested sides are positive and the image is
            // larger in at least one side.
            if ((reqWidth > 0 && reqHeight > 0) && (width > reqWidth || height > reqHeight)) {
                int halfHeight = height / 2;
                int halfWidth = width / 2;
                // The sample doubles while the halved image still covers both requested sides: for
                // 1000x800 at 200x200, the halves are 500x400, and the sample goes to 2, then to
                // 4, and stops at 125 pixels, decoding 250x200.
                while ((halfHeight / sampleSize) >= reqHeight && (halfWidth / sampleSize) >= reqWidth) {
                    sampleSize *= 2;
                }
            }

            opts.inSampleSize = sampleSize;
            opts.inJustDecodeBounds = false;
            Bitmap bmp = BitmapFactory.decodeFile(path, opts);
            if (bmp != null && reqWidth > 0 && reqHeight > 0 &&
                    bmp.getWidth() > 1 && bmp.getHeight() > 1) {
                if (bmp.getWidth() != reqWidth || bmp.getHeight() != reqHeight) {
                    // This step ignores aspect ratio, so the 250x200 example becomes 200x200; a
                    // bitmap with a side of 1 pixel is returned as decoded.
                    bmp = Bitmap.createScaledBitmap(bmp, reqWidth, reqHeight, true);
                }
            }
            return bmp;
        } catch (Throwable t) {
            Log.w(TAG, "decodeScaledBitmap failed", t);
            return null;
        }
    }

    /**
     * Creates the cache folder under the app cache dir when needed; any exception returns null.
     */
    private File getCacheFile(Context ctx, String url) {
        try {
            Context app = ctx.getApplicationContext();
            File dir = new File(app.getCacheDir(), IMG_CACHE_DIR);
            if (!dir.exists()) dir.mkdirs();

            // The hashed name has a fixed length and contains only hex characters, whatever
            // characters the url holds.
            String name = md5(url);
            return new File(dir, name);
        } catch (Throwable e) {
            Log.w(TAG, "get cache file failed", e);
            return null;
        }
    }

    /**
     * Returns 32 lowercase hex characters, two per digest byte; if MD5 cannot be used, it falls
     * back to the decimal hashCode, which can be negative.
     */
    private String md5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] b = md.digest(s.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte value : b) {
                // Masking turns a signed byte into 0 to 255; for example, byte -1 becomes ff, and
                // 10 becomes a and gets a leading 0.
                String hex = Integer.toHexString(value & 0xFF);
                if (hex.length() == 1) sb.append('0');
                sb.append(hex);
            }
            return sb.toString();
        } catch (Throwable ignore) {
            return String.valueOf(s.hashCode());
        }
    }

    /**
     * Uses the http.agent system property, or a fixed fallback string when that is empty or
     * reading it throws; once the field is non-empty, it is returned as is.
     */
    public String getUserAgent() {
        try {
            if (TextUtils.isEmpty(userAgent)) {
                userAgent = System.getProperty("http.agent");
            }
            if (TextUtils.isEmpty(userAgent)) {
                userAgent = "Dalvik/2.1.0 (Linux; U; Android 10; LYA-AL00 Build/HUAWEILYA-AL00)";
            }
        } catch (Throwable e) {
            Log.w(TAG, "get user agent failed", e);
            if (TextUtils.isEmpty(userAgent)) {
                userAgent = "Dalvik/2.1.0 (Linux; U; Android 10; LYA-AL00 Build/HUAWEILYA-AL00)";
            }
        }
        return userAgent;
    }
}
