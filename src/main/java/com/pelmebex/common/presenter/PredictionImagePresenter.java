/*
 * Downloads a list of image URLs on the io scheduler, drops any that fail to decode, and saves
 * each bitmap as a numbered JPEG in an imagecache folder under the app's external picture
 * directory. Saved paths collect in a map keyed by save number. The view receives the map once it
 * holds seven entries, and an error in the stream tells the view it is empty. loadItems resets the
 * map, the context and the counter, so each call restarts numbering at zero.
 */
package com.pelmebex.common.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelmebex.common.forecast.callback.MapCallback;
import com.pelmebex.common.contract.ContextListPresenter;
import com.pelmebex.core.util.StorageUtils;
import com.pelmebex.core.util.file.IoUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;

public class PredictionImagePresenter implements ContextListPresenter {

    private MapCallback view;
    private HashMap<Integer, String> imagePaths;
    private Context context;
    /**
     * Static, so every instance shares it. It counts successful downloads only, so a failed URL
     * shifts later images down. Example: four URLs with the second failing are saved as 0, 1 and
     * 2.
     */
    private static int savedCount = 0;

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void attachView(MapCallback view) {
        this.view = view;
    }

    @Override
    public void loadItems(Context context, List<String> imageUrls) {
        imagePaths = new HashMap<>();
        this.context = context;
        savedCount = 0;
        // observeOn(io) comes before map and subscribe, so downloading, decoding and saving all
        // run on an io thread.
        Flowable.just(imageUrls).flatMap(new Function<List<String>, Publisher<String>>() {
            @Override
            public Publisher<String> apply(List<String> strings) throws Exception {
                return Flowable.fromIterable(strings);
            }
        }).observeOn(Schedulers.io()).map(new Function<String, Bitmap>() {
            @Override
            public Bitmap apply(String s) throws Exception {
                return downloadBitmap(s);
            }
        }).filter(new Predicate<Bitmap>() {
            @Override
            public boolean test(Bitmap bitmap) throws Exception {
                return bitmap != null;
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap result) throws Exception {
                saveBitmap(result, savedCount);
                savedCount++;
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // An error ends the whole stream. Failed downloads do not reach here, because
                // downloadBitmap returns null and the filter drops them.
                view.onEmpty();
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Writes prediction_lead<index>.jpg at JPEG quality 100, replacing any file of that name. The
     * path is recorded only if the file exists afterwards. Nothing is written or reported when
     * external storage is not writable.
     */
    private void saveBitmap(Bitmap b, int index) {
        if (b == null) {
            return;
        }

        String folderPath = StorageUtils.joinPath
                (StorageUtils.getExternalFilesDirPath(context, StorageUtils.FileTypeEnum.PICTURE),
                        "imagecache");

        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }


        String imageFileName = "prediction_lead" + index + ".jpg";
        //Save local images
        if (StorageUtils.isExternalStorageWritable()) {
            File imageFile = new File(folderPath, imageFileName);
            BufferedOutputStream out = null;
            try {
                out = new BufferedOutputStream(new FileOutputStream(imageFile));
                b.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(out);
            }

            File file = new File(folderPath, imageFileName);
            if (file.exists()) {
                imagePaths.put(index, file.getAbsolutePath());
            }

            // Fires when the seventh path is stored and again for each later one, but only while a
            // view is attached. Fewer than seven saved images never reach the view.
            if (imagePaths.size() >= 7 && view != null) {//如果全部保存完毕
                //返回
                view.onMapLoaded(imagePaths);
            }
        }
    }



    /**
     * Returns the decoded bitmap. It returns null when the URL, connection or stream fails or the
     * data does not decode. The HttpURLConnection cast needs an http or https URL; a failed cast
     * is caught like any other error.
     */
    public Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        URLConnection conn = null;
        InputStream inputStream = null;
        try {
            URL imageUrl = new URL(url);
            conn = imageUrl.openConnection();
            int length = ((HttpURLConnection) conn).getContentLength();
            conn.connect();
            // Read Image from HttpConn
            inputStream = conn.getInputStream();
            // The length is unknown (-1) for chunked responses
            BufferedInputStream bufferedInputStream = length > 0
                    ? new BufferedInputStream(inputStream, length)
                    : new BufferedInputStream(inputStream);
            bitmap = BitmapFactory.decodeStream(bufferedInputStream);
            bufferedInputStream.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(inputStream);
            if (conn instanceof HttpURLConnection) {
                ((HttpURLConnection) conn).disconnect();
            }
        }
        return bitmap;
    }
}
