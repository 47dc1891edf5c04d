package jp.quatenex.lineplay.android.avatarcamera.data;

/**
 * One pose of the avatar: the image files facing left and right, and its badge tag ("LIMIT",
 * "NEW" or "").
 */
public class ActionSticker {
    public String lPath;
    public String rPath;
    public String tag;
}
