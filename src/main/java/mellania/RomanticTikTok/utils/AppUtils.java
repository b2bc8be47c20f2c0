package mellania.RomanticTikTok.utils;

import java.util.ArrayList;

public class AppUtils {
    /**
     * Grid positions picked for deletion by a long press in the downloader screens; empty means
     * nothing is selected.
     */
    public static ArrayList<Integer> selectedPositions = new ArrayList<>();
}
