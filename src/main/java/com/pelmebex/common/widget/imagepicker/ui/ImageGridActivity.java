/*
 * On create it reads the picker options and clears the previous selection on a fresh start. It
 * then loads every existing image path from the media store, newest first, and builds a done
 * button above a three-column grid in code. A tap toggles that path in the shared ImagePicker
 * selection and redraws the grid, which highlights chosen cells. Done copies the selection into
 * the result intent and finishes.
 */
package com.pelmebex.common.widget.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.pelmebex.common.widget.imagepicker.ImagePicker;
import com.pelmebex.common.widget.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the gallery's pictures, newest first; a tap picks or drops one (up to the extra
 * "max_photo_number", one when multi-select is off) and "完成" answers RESULT_CODE_ITEMS with the
 * picks under "extra_result_items".
 */
public class ImageGridActivity extends Activity {

    public static final int RESULT_CODE_ITEMS = 1004;

    private final List<String> paths = new ArrayList<>();
    /**
     * Most pictures that can be chosen at once.
     */
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImagePicker picker = ImagePicker.getInstance();
        // With multi-select on, the limit comes from the intent extra and defaults to 9; with it
        // off, the limit is 1.
        maxCount = picker.isMultiSelect() ? getIntent().getIntExtra("max_photo_number", 9) : 1;
        // Only a fresh start clears; a re-created activity keeps the selection still held by the
        // singleton.
        if (savedInstanceState == null) {
            picker.clearSelectedImages();
        }
        loadPaths();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // A new list is put in the result, so it is not the singleton's list, which the
                // next picker session clears.
                data.putExtra("extra_result_items", new ArrayList<>(ImagePicker.getInstance().getSelectedImages()));
                setResult(RESULT_CODE_ITEMS, data);
                finish();
            }
        });
        root.addView(done);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        final GridAdapter adapter = new GridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions index straight into paths, since the adapter has no header cells.
                toggle(paths.get(position));
                adapter.notifyDataSetChanged();
            }
        });
        // Height 0 with weight 1 lets the grid take all the space under the button.
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void loadPaths() {
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor leaves the grid empty and throws nothing.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose file no longer exists on disk are skipped, so every cell points to a
                // real file.
                if (path != null && new File(path).exists()) {
                    paths.add(path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Picks the picture, or drops it when it was picked; nothing beyond the maximum. */
    void toggle(String path) {
        List<ImageItem> selected = ImagePicker.getInstance().getSelectedImages();
        // Removing inside the for-each does not break iteration because the method returns right
        // after.
        for (ImageItem item : selected) {
            if (item.path.equals(path)) {
                selected.remove(item);
                return;
            }
        }
        // At the limit a new pick is silently ignored; with a limit of 1, the current pick has to
        // be dropped first.
        if (selected.size() < maxCount) {
            selected.add(new ImageItem(path));
        }
    }

    private boolean isSelected(String path) {
        for (ImageItem item : ImagePicker.getInstance().getSelectedImages()) {
            if (item.path.equals(path)) {
                return true;
            }
        }
        return false;
    }

    private class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when it is an ImageView.
            ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(ImageGridActivity.this);
            // Each cell is a square a third of the screen wide; for example, 1080 px gives 360 px
            // cells.
            int size = getResources().getDisplayMetrics().widthPixels / 3;
            image.setLayoutParams(new AbsListView.LayoutParams(size, size));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String path = paths.get(position);
            Glide.with(ImageGridActivity.this).load(new File(path)).into(image);
            // The colour fills only the 6 px padding around the picture, so a chosen cell shows a
            // coloured frame.
            image.setBackgroundColor(isSelected(path) ? Color.parseColor("#2c65ff") : Color.TRANSPARENT);
            image.setPadding(6, 6, 6, 6);
            return image;
        }
    }
}
