/*
 * Fills a vertical list of game media in which the first row can be a video player and the
 * remaining rows show screenshot thumbnails. Callers set videoUrl and coverUrl before binding.
 * When videoUrl is non-empty, convert turns row 0 into the player, stores that LoopVideo in
 * videoPlayer and starts playback, and every other row shows its own URL as an image. videoPlayer
 * is the shared state: handleVideoClick and pauseVideo drive it by clicking the player's own
 * buttons according to its state value.
 */
package com.tv.market.operator.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.StringUtils;
import com.tv.market.operator.R;
import com.tv.market.operator.base.CommonRecyclerViewAdapter;
import com.tv.market.operator.base.CommonRecyclerViewHolder;
import com.tv.market.operator.util.CommonUtils;
import com.tv.market.operator.util.video.video.JZMediaIjkplayer;
import com.tv.market.operator.util.video.video.LoopVideo;

public class GameScreenshotAdapter extends CommonRecyclerViewAdapter<String>{

    private String videoUrl;
    private String coverUrl;
    /**
     * The last player bound by bindVideo, which stays null until row 0 has been bound with a
     * video.
     */
    private LoopVideo videoPlayer;

    public GameScreenshotAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_game_screenshot_vertical;
    }

    @Override
    public void convert(final CommonRecyclerViewHolder holder, final String url, int position) {
        // A null or empty videoUrl sends row 0 to the image branch like every other row.
        if (position == 0 && !StringUtils.isEmpty(videoUrl)) {
            bindVideo(holder,coverUrl);
        } else {
            // A recycled holder may still contain the stored player, so pauseVideo is called
            // before its video view is hidden.
            if (holder.getHelper().findView(R.id.video_player) == videoPlayer) {
                pauseVideo();
            }
            holder.getHelper().setVisibility2(R.id.video_player,View.GONE);
            holder.getHelper().setVisibility2(R.id.img_game,View.VISIBLE);
            // Posting defers the thumbnail load to the ImageView's message queue until after this
            // bind returns.
            holder.getHelper().findView(R.id.img_game).post(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.showThumbnail((ImageView) holder.getHelper().findView(R.id.img_game),url);
                }
            });
        }
    }

    private void bindVideo(CommonRecyclerViewHolder holder,String coverUrl){
        holder.getHelper().setVisibility2(R.id.video_player,View.VISIBLE);
        holder.getHelper().setVisibility2(R.id.img_game,View.GONE);
        videoPlayer = (LoopVideo) holder.getHelper().findView(R.id.video_player);
        // The player is set up with an empty title and JZMediaIjkplayer as its media engine, then
        // started at once, and the cover is set on its thumbnail view.
        videoPlayer.setUp(videoUrl,"",0,JZMediaIjkplayer.class);
        videoPlayer.titleTextView.setVisibility(View.INVISIBLE);
        videoPlayer.startVideo();
        holder.getHelper().setImage(videoPlayer.thumbImageView,coverUrl);
        // The listener sits on the whole row and is not removed when the row is rebound as an
        // image, so it forwards to handleVideoClick only while the video view is visible.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.findViewById(R.id.video_player).getVisibility() == View.VISIBLE) {
                    handleVideoClick();
                }
            }
        });
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    // state 7/6: restart via the replay view; 4/5/0: toggle via the start button
    private void handleVideoClick() {
        if (videoPlayer == null) {
            return;
        }
        if (videoPlayer.state == 7 || videoPlayer.state == 6) {
            videoPlayer.mRetryBtn.performClick();
        } else if(videoPlayer.state == 4
                || videoPlayer.state == 5
                || videoPlayer.state == 0){
            videoPlayer.startButton.performClick();
        }
    }

    /**
     * Does nothing when there is no player yet or when the state is anything but 4; in state 4 it
     * clicks startButton.
     */
    public void pauseVideo(){
        if (videoPlayer == null) {
            return;
        }
        if (videoPlayer.state == 4) {
            videoPlayer.startButton.performClick();
        }
    }

}
