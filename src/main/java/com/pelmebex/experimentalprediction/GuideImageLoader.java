/*
 * Singleton that keeps seven guide images as local files and hands their paths to a callback, in a
 * map keyed by index 0 to 6. load first fills imagePaths with the expected cache paths under an
 * "imagecache" folder in the external pictures directory. If all seven files exist it answers at
 * once. Otherwise it clears the map and downloads the images on the io scheduler, storing each
 * local path on the main thread as it arrives. The callback field is shared state: load writes it
 * and the download subscriber reads it. A failed download deletes all seven cached files.
 */
package com.pelmebex.experimentalprediction;

import android.text.TextUtils;

import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.core.util.StorageUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

public class GuideImageLoader {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final GuideImageLoader instance = new GuideImageLoader();
    private ArrayList<GuideImage> guideImages;
    private HashMap<Integer, String> imagePaths;
    /**
     * Set only when a download is needed; a later load that also downloads replaces it.
     */
    private ResultCallback<HashMap<Integer, String>> callback;

    private GuideImageLoader() {
        // Each index 0 to 6 becomes the suffix of prediction_lead<index>.jpg. fillImagePaths,
        // deleteCachedImages and downloadImage all use that name, and their loops are hard-coded
        // to seven, matching these seven entries.
        this.guideImages = new ArrayList<GuideImage>() {{
            add(new GuideImage(0, "https://cdn.example/yindao1.png"));
            add(new GuideImage(1, "https://cdn.example/yindao2.png"));
            add(new GuideImage(2, "https://cdn.example/yindao3.png"));
            add(new GuideImage(3, "https://cdn.example/yindao4.png"));
            add(new GuideImage(4, "https://cdn.example/yindao5.png"));
            add(new GuideImage(5, "https://cdn.example/yindao6.png"));
            add(new GuideImage(6, "https://cdn.example/yindao7.png"));
        }};
        this.imagePaths = new HashMap<>();
    }

    /**
     * Builds the paths without checking that the files exist; for example, index 3 maps to
     * <pictures dir>/imagecache/prediction_lead3.jpg. The folder is created first if it is
     * missing.
     */
    private void fillImagePaths() {
        String parentPath = StorageUtils.joinPath(
                StorageUtils.getExternalFilesDirPath(DoubleBallApplication.getInstance(), StorageUtils.FileTypeEnum.PICTURE),
                "imagecache"
        );
        File parent = new File(parentPath);
        if (!parent.exists()) {
            parent.mkdirs();
        }
        for (int i = 0; i < 7; ++i) {
            String path = parentPath + "/prediction_lead" + i + ".jpg";
            this.imagePaths.put(i, path);
        }
    }

    /**
     * Removes whichever of the seven files exist, so the next load fails isCached and downloads
     * everything again.
     */
    private void deleteCachedImages() {
        String parentPath = StorageUtils.joinPath(
                StorageUtils.getExternalFilesDirPath(DoubleBallApplication.getInstance(), StorageUtils.FileTypeEnum.PICTURE),
                "imagecache"
        );
        File parent = new File(parentPath);
        if (!parent.exists()) {
            parent.mkdirs();
        }
        for (int i = 0; i < 7; ++i) {
            String path = parentPath + "/prediction_lead" + i + ".jpg";
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    private void downloadAll() {
        // fromIterable emits in list order and map runs the downloads one after another on a
        // single io thread, so results reach the main thread in index order. downloadImage returns
        // null on failure, and RxJava 2 turns a null from map into an error. One failed download
        // therefore ends the whole stream in the error consumer.
        Observable.fromIterable(this.guideImages)
                .subscribeOn(Schedulers.io())
                .map(new Function<GuideImage, GuideImage>() {
                    @Override
                    public GuideImage apply(GuideImage image) throws Exception {
                        return downloadImage(image);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GuideImage>() {
                    @Override
                    public void accept(GuideImage image) throws Exception {
                        GuideImageLoader.this.imagePaths.put(image.index, image.path);
                        // The callback fires once the last image has been stored.
                        if (GuideImageLoader.this.callback != null && image.index == guideImages.size() - 1) {
                            // Because results arrive in order, indexes 0 to 5 are already in the
                            // map when index 6 triggers this call; errno is always 0 here.
                            GuideImageLoader.this.callback.onResult(0, imagePaths);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On this path the callback is not called.
                        GuideImageLoader.this.deleteCachedImages();
                    }
                });
    }

    public static GuideImageLoader getInstance() {
        return instance;
    }

    /**
     * fillImagePaths must run before isCached, because isCached reads the map it fills. In the
     * download branch the map is cleared, so it holds only paths of files that finished
     * downloading.
     */
    public void load(ResultCallback<HashMap<Integer, String>> callback) {
        fillImagePaths();
        if (!isCached()) {
            this.callback = callback;
            imagePaths.clear();
            downloadAll();
        } else {
            // On the cached path the callback runs synchronously on the caller's thread.
            callback.onResult(0, imagePaths);
        }
    }

    /**
     * Streams the URL body into prediction_lead<index>.jpg in 8 KB chunks. It returns a new
     * GuideImage holding the file's absolute path, or null on any exception. Both streams are
     * closed in finally, whichever way the method exits.
     */
    public GuideImage downloadImage(GuideImage image) {
        String parentPath = StorageUtils.joinPath(
                StorageUtils.getExternalFilesDirPath(DoubleBallApplication.getInstance(), StorageUtils.FileTypeEnum.PICTURE),
                "imagecache"
        );
        File parent = new File(parentPath);
        if (!parent.exists()) {
            parent.mkdirs();
        }
        InputStream input = null;
        OutputStream output = null;
        try {
            URL url = new URL(image.path);
            URLConnection connection = url.openConnection();
            connection.connect();
            input = connection.getInputStream();
            File file = new File(parentPath + "/prediction_lead" + image.index + ".jpg");
            output = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int readCount = 0;
            // read returns -1 at end of stream, and only readCount bytes of each chunk are
            // written.
            while ((readCount = input.read(buffer, 0, buffer.length)) != -1) {
                output.write(buffer, 0, readCount);
            }
            return new GuideImage(image.index, file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Returns false with fewer than seven entries. Keys 0 to size-1 are then checked, and an entry
     * counts as missing only when its path is non-empty and no file exists there.
     */
    public boolean isCached() {
        if (imagePaths == null || imagePaths.size() < 7) {
            return false;
        }
        for (int i = 0; i < imagePaths.size(); ++i) {
            if (!TextUtils.isEmpty(imagePaths.get(i))
                    && !new File(imagePaths.get(i)).exists()
                    ) {
                return false;
            }
        }
        return true;
    }

    /**
     * path holds a remote URL in the guideImages list, or a local file path in a GuideImage
     * returned by downloadImage.
     */
    private class GuideImage {
        int index;
        String path;

        GuideImage(int index, String path) {
            this.index = index;
            this.path = path;
        }
    }
}
