/*
 * Shows picture paths from the caller's list in a grid and hands deletions to the presenter.
 * getCount adds one trailing cell when showAddCell is set and the list is under maxCount, getItem
 * returns null for that cell, and getView tells the two kinds apart by comparing the position with
 * the list size.
 */
package com.pelmebex.publish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelmebex.core.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The post's picture grid: one cell per picture (with a delete mark), then, while fewer than
 * maxCount pictures are chosen, an add cell showing the placeholder drawable.
 */
public class PhotoAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Kept by reference, not copied, so the grid shows whatever the list holds each time it is
     * redrawn.
     */
    private final ArrayList<String> photos;
    private final int layoutRes;
    private final PublishPresenter presenter;
    private final int maxCount;
    private final int placeholder;
    private final boolean showAddCell;

    public PhotoAdapter(Context context, ArrayList<String> photos, int layoutRes, PublishPresenter presenter,
                        int maxCount, int placeholder, boolean showAddCell) {
        this.context = context;
        this.photos = photos;
        this.layoutRes = layoutRes;
        this.presenter = presenter;
        this.maxCount = maxCount;
        this.placeholder = placeholder;
        this.showAddCell = showAddCell;
    }

    @Override
    public int getCount() {
        // Example: with maxCount 9, 3 pictures give 4 cells; 9 pictures give 9 cells and no add
        // cell.
        return photos.size() + (showAddCell && photos.size() < maxCount ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return position < photos.size() ? photos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutRes, parent, false);
        ImageView photo = (ImageView) view.findViewById(R.id.iv_photo);
        View delete = view.findViewById(R.id.iv_delete);
        if (position < photos.size()) {
            // Each entry is treated as a file path and loaded from that file.
            Glide.with(context).load(new File(photos.get(position))).into(photo);
            delete.setVisibility(View.VISIBLE);
            // Set again on every bind, so a recycled cell deletes its current position, not the
            // one it was first made for.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.removeImageAt(position);
                }
            });
        } else {
            photo.setImageResource(placeholder);
            // Hidden so the add cell shows no delete mark. A listener left from a recycled picture
            // cell stays set, but a GONE view takes no taps.
            delete.setVisibility(View.GONE);
        }
        return view;
    }
}
