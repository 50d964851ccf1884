/*
 * Loads images asynchronously through the Universal Image Loader singleton. A constructor picks
 * the display options: a built-in placeholder, a caller's drawable, or options the caller built.
 * initCommon stores those options and builds a loader configuration with a small frequency-based
 * memory cache and a disk cache in the app cache directory. getImage and loadImage then send
 * requests with those options. Views filled through getImage fade in the first time a URI
 * completes, and that is tracked in a list shared by every instance.
 */
package com.pelmetro.dell.v2.uitl;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.pelmetro.dell.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Shares the process-wide ImageLoader. Every constructor builds a global configuration in
 * initCommon and hands it to that loader, which takes only the first; each instance keeps its own
 * display options and passes them with every request.
 */
public class AsyncImageLoadUtil {
    private ImageLoader imageLoader;
    private Context mContext;
    private DisplayImageOptions mOptions;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public AsyncImageLoadUtil(Context context) {
        // getInstance is static, so calling it through the still-null field is resolved by the
        // compiler and cannot throw; every instance ends up holding the same loader.
        imageLoader = imageLoader.getInstance();
        this.mContext = context;
        // The placeholder icon is shown both when the URI is empty and when loading fails; a
        // corner radius of 0 draws the bitmap without rounding.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true)
                .showImageForEmptyUri(R.drawable.icon)
                .showImageOnFail(R.drawable.icon)
                .displayer(new RoundedBitmapDisplayer(0)).build();
        initCommon(options);
    }

    public AsyncImageLoadUtil(Context context, int resource) {
        imageLoader = imageLoader.getInstance();
        this.mContext = context;
        // Same as the default constructor, but the caller's drawable id is shown for empty and
        // failed loads.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true)
                .showImageForEmptyUri(resource).showImageOnFail(resource)
                .displayer(new RoundedBitmapDisplayer(0)).build();
        initCommon(options);
    }

    public AsyncImageLoadUtil(Context context, DisplayImageOptions options) {
        imageLoader = imageLoader.getInstance();
        this.mContext = context;
        initCommon(options);
    }

    /**
     * Must run after mContext is set, since both the cache directory lookup and the configuration
     * builder read it.
     */
    private void initCommon(DisplayImageOptions options) {
        // Memory cache cap is 2 * 1024 * 1024 = 2,097,152 bytes (2 MB); disk cache size is 2 * 25
        // * 1024 * 1024 = 52,428,800 bytes (50 MB), with a file count of 100.
        int memoryCache = 2 * 1024 * 1024;
        int disCache = 2 * 25 * 1024 * 1024;
        int fileCount = 100;
        File cacheDir = StorageUtils.getCacheDirectory(mContext);
        mOptions = options;
        // Three download threads run one step below normal priority (NORM_PRIORITY - 1 = 4) and
        // take queued tasks first in, first out; only one decoded size per image URI is kept in
        // memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                mContext).threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory().memoryCache(
                // 缓存模式，文件大小限制/其他限制，(use
                // memoryCacheSizePercentage, LruCache,
                // LimitedAgeMemoryCache,FIFOLimitedMemoryCache,
                // LargestLimitedMemoryCache,LimitedAgeMemoryCache,
                // WeakMemoryCache(no)),UsingFreqLimitedMemoryCache
                        new UsingFreqLimitedMemoryCache(memoryCache))
                .memoryCacheSize(memoryCache)
                // memory cache size
                .discCache(new UnlimitedDiscCache(cacheDir)) // 缓存到文件的限制,
                                                             // (TotalSize,
                                                             // Count,no
                                                             // limit)
                .discCacheSize(disCache).discCacheFileCount(fileCount)
                // 缓存文件名称 (HashCode,MD5)
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                // 图片下载的代理 (HttpClient,URL,HttpUrlConnection)
                .imageDownloader(new BaseImageDownloader(mContext))
                .defaultDisplayImageOptions(options).enableLogging()

                .build();
        imageLoader.init(config);
    }

    /**
     * 异步显示图片
     * 
     * @param imagePath
     *            图片的url地址
     * @param imageView
     *            目标ImageView
     * 
     */
    public void getImage(String imagePath, ImageView imageView) {
        // Passing the shared listener is what triggers the first-display fade; the options show
        // the placeholder when imagePath is empty or the load fails.
        imageLoader.displayImage(imagePath, imageView, mOptions, animateFirstListener);
    }

    public void loadImage(String uri, ImageSize targetImgeSize,
            ImageLoadingListener listener) {
        // Loads with no target view, so the bitmap reaches only the caller's listener and no fade
        // is applied.
        imageLoader.loadImage(uri, targetImgeSize, mOptions, listener);
    }

    public static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {
        /**
         * Static, so the record of already-faded URIs is shared by all instances for the life of
         * the process; the synchronized wrapper guards each single call on the list.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                Bitmap loadedImage) {
            // A null bitmap gets no animation; the cast assumes the view is an ImageView, which
            // holds for requests made through getImage.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Only the first completion for a URI fades in, over 500 ms; for example, a list
                // row scrolled back into view with the same URL appears without the fade.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
