package mellania.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.jzvd.JZVideoPlayerStandard;

import jugadu.mellania.videostatus.lyricalvideostatus.R;

/**
 * The video screens' player: JiaoZi's standard player with three share buttons over the picture,
 * a hook for taps on the thumbnail or the start button, and a loop flag that starts the video
 * again each time it plays to its end.
 */
public class StatusVideoPlayer extends JZVideoPlayerStandard {

    public ImageView shareWhatsapp, shareInstagram, shareFacebook;
    public boolean loop;
    private View.OnClickListener thumbOrPlayListener;

    public StatusVideoPlayer(Context context) {
        super(context);
    }

    public StatusVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        shareWhatsapp = (ImageView) findViewById(R.id.player_share_whatsapp);
        shareInstagram = (ImageView) findViewById(R.id.player_share_instagram);
        shareFacebook = (ImageView) findViewById(R.id.player_share_facebook);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_status_player;
    }

    public void setOnThumbOrPlayButtonClickListener(View.OnClickListener listener) {
        thumbOrPlayListener = listener;
    }

    @Override
    public void onClick(View v) {
        if ((v.getId() == R.id.thumb || v.getId() == R.id.start) && thumbOrPlayListener != null) {
            thumbOrPlayListener.onClick(v);
        }
        super.onClick(v);
    }

    @Override
    public void onAutoCompletion() {
        if (loop) {
            startVideo();
        } else {
            super.onAutoCompletion();
        }
    }
}
