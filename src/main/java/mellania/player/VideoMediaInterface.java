package mellania.player;

import cn.jzvd.JZMediaSystem;

/**
 * The players' media engine: JiaoZi's own android.media.MediaPlayer implementation.
 */
public class VideoMediaInterface extends JZMediaSystem {
}
