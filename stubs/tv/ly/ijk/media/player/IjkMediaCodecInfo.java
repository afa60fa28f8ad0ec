package tv.ly.ijk.media.player;

import android.media.MediaCodecInfo;
import android.util.Log;

/**
 * Stand-in for the native player's decoder ranking (see IMediaPlayer): a hardware decoder ranks
 * 700, above the 600 a caller accepts; a software one ranks 200.
 */
public class IjkMediaCodecInfo {
    private static final String TAG = "IjkMediaCodecInfo";
    public static final int RANK_SOFTWARE = 200;
    public static final int RANK_HARDWARE = 700;

    public MediaCodecInfo mCodecInfo;
    public int mRank;
    public String mMimeType;

    /**
     * Null for an encoder or a codec without a name.
     */
    public static IjkMediaCodecInfo setupCandidate(MediaCodecInfo codecInfo, String mimeType) {
        if (codecInfo == null || codecInfo.isEncoder() || codecInfo.getName() == null) {
            return null;
        }
        String name = codecInfo.getName().toLowerCase();
        boolean software = name.startsWith("omx.google.") || name.startsWith("c2.android.")
                || name.startsWith("omx.ffmpeg.") || !name.startsWith("omx.") && !name.startsWith("c2.");
        IjkMediaCodecInfo candidate = new IjkMediaCodecInfo();
        candidate.mCodecInfo = codecInfo;
        candidate.mRank = software ? RANK_SOFTWARE : RANK_HARDWARE;
        candidate.mMimeType = mimeType;
        return candidate;
    }

    /**
     * Logs the profile/level pairs the codec supports for the type.
     */
    public void dumpProfileLevels(String mimeType) {
        try {
            for (MediaCodecInfo.CodecProfileLevel pl : mCodecInfo.getCapabilitiesForType(mimeType).profileLevels) {
                Log.i(TAG, mCodecInfo.getName() + " profile " + pl.profile + " level " + pl.level);
            }
        } catch (IllegalArgumentException e) {
            Log.i(TAG, mCodecInfo.getName() + " has no capabilities for " + mimeType);
        }
    }
}
