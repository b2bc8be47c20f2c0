/*
 * Loads bitmaps from the app's assets and resizes a bitmap relative to the current screen width.
 */
package mellania.RomanticAdservices.data;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;

import java.io.IOException;

public class BitmapUtils {

    /**
     * Returns null when the asset can't be opened, because the IOException is swallowed. It also
     * returns null when BitmapFactory can't decode the stream.
     */
    public static Bitmap loadAssetBitmap(Context context, String fileName){
        AssetManager assets = context.getAssets();
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(assets.open(fileName));
        } catch (IOException ignored) {
        }
        return bitmap;
    }

    /**
     * context must be an Activity, because it is cast to reach the window manager. Width becomes
     * screenWidth * intrinsic width / effectedWidth, and height keeps the aspect ratio, all in
     * integer math. For example, on a 1080-pixel screen a 360x200 image with effectedWidth 720
     * becomes 540x300.
     */
    public static Bitmap scaleToScreenWidth(Bitmap original, Context context, int effectedWidth) {
        Display display =((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;

        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), original);
        int actualWidth = bitmapDrawable.getIntrinsicWidth();
        int actualHeight = bitmapDrawable.getIntrinsicHeight();
        int scaledWidth = screenWidth * actualWidth / effectedWidth;
        int scaledHeight = scaledWidth * actualHeight / actualWidth;
        return Bitmap.createScaledBitmap(original, scaledWidth, scaledHeight, true);
    }

}
