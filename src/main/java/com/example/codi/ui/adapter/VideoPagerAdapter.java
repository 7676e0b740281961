/*
 * Turns an array of raw video resource ids into pages. Each position gets an item_video page, and
 * binding that page points its VideoView at the id for the position and starts playback. Looping
 * is switched on once the player is prepared.
 */
package com.example.codi.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.codi.R;

/**
 * Pages for LandingVideoActivity's ViewPager2: one item_video page per raw video id, each
 * playing its video in a loop.
 */
public class VideoPagerAdapter extends RecyclerView.Adapter<VideoPagerAdapter.ViewHolder> {

    private final Context context;
    /**
     * Resource ids in page order; getItemCount returns its length, so it must not be null.
     */
    private final int[] videoIds;

    public VideoPagerAdapter(Context context, int[] videoIds) {
        this.context = context;
        this.videoIds = videoIds;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Raw resources are addressed as android.resource://<package>/<id>.
        Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + videoIds[position]);
        holder.videoView.setVideoURI(uri);
        // VideoView offers looping only through the MediaPlayer handed to this listener, so it is
        // set once preparation ends.
        holder.videoView.setOnPreparedListener(mp -> mp.setLooping(true));
        // Called before preparation finishes; VideoView starts playing once the video is prepared.
        holder.videoView.start();
    }

    @Override
    public int getItemCount() {
        return videoIds.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final VideoView videoView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Looked up once per holder, so rebinding a recycled page reuses this VideoView.
            videoView = itemView.findViewById(R.id.videoView);
        }
    }
}
