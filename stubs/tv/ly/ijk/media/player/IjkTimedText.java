package tv.ly.ijk.media.player;

/**
 * Stand-in for the native player's subtitle text (see IMediaPlayer): a line of text.
 */
public final class IjkTimedText {
    private final String mText;

    public IjkTimedText(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }
}
