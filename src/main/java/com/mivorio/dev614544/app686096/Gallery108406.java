/*
 * Shows the gallery's photos as a grid of thumbnails that Glide loads from the APK's assets. A
 * tapped photo opens in Gallery108406_Content once AdManager.showInterstitial runs the open
 * action. The adapter reads the file names once from R.array.Gallery108406_photo_files, and a
 * cell's position both indexes that array and becomes the index_position extra. The options menu's
 * market_link item hands off to Market209443.
 */
package com.mivorio.dev614544.app686096;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * The main screen: a grid of the gallery's photo thumbnails; tapping one opens it in
 * Gallery108406_Content.
 */
public class Gallery108406 extends MivorioActivity {
    static final String PHOTO_ASSET_URI = "file:///android_asset/Gallery108406/gallery_686096_614544_108406/";

    private final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ThumbnailHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at tap time, so a recycled holder opens the photo it currently
            // shows.
            openPhoto(getAdapterPosition());
        }
    }

    private final class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailHolder> {
        private final String[] photoFiles = getResources().getStringArray(R.array.Gallery108406_photo_files);

        @Override
        public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ThumbnailHolder(getLayoutInflater().inflate(R.layout.gallery_cell, parent, false));
        }

        @Override
        public void onBindViewHolder(ThumbnailHolder holder, int position) {
            // The cast needs gallery_cell's root to be an ImageView, and with(this activity) ties
            // the load to this screen's lifecycle.
            Glide.with(Gallery108406.this).load(Uri.parse(PHOTO_ASSET_URI + photoFiles[position])).into((ImageView) holder.itemView);
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate calls the setContentView hook below, so R.id.grid exists by the next
        // line.
        super.onCreate(savedInstanceState);
        RecyclerView grid = (RecyclerView) findViewById(R.id.grid);
        grid.setLayoutManager(new ColumnGridLayoutManager(this, getResources().getInteger(R.integer.grid_columns)));
        grid.setAdapter(new ThumbnailAdapter());
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.gallery_main);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /** Opens the photo at the position, through the interstitial. */
    private void openPhoto(final int position) {
        AdManager.showInterstitial(this, new Runnable() {
            @Override
            public void run() {
                // position is the grid index, for example 2 for the third cell.
                startActivity(new Intent(Gallery108406.this, Gallery108406_Content.class).putExtra("index_position", position));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gallery_options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.market_link) {
            new Market209443().runIntent(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
