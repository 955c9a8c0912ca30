package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One Graph API post read from its JSON; the raw object stays in FeedItem.data.
 */
public class FacebookPost extends FeedItem {
    /**
     * Expects a trailing numeric zone offset such as +0000. SimpleDateFormat is not thread-safe,
     * and this single instance is shared by all posts.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ssZZZZ", Locale.US);

    private String  id;
    private String  message;
    private String  story;

    private String  picture;
    private String  name;

    private String  icon;
    private String  link;

    private Date    createdTime;
    private String  fromName;
    private String  fromId;
    private String  authorPictureUrl;

    private String  objectId;
    private String  objectPictureUrl;

    private boolean likedByMe;
    private int     likeCount;

    public FacebookPost(JSONObject obj) {
        super(obj);
        parse(obj);
    }

    private void parse(JSONObject obj) {
        // from is optional; without it fromName and fromId stay null.
        final JSONObject fromInfo = obj.optJSONObject("from");
        if (fromInfo != null) {
            fromName = fromInfo.optString("name");
            fromId   = fromInfo.optString("id");
        }

        // URLs and formatting stuff
        icon     = obj.optString("icon");
        // optString returns an empty string, not null, for a missing key.
        objectId = obj.optString("object_id");
        id       = obj.optString("id");

        final JSONArray actions = obj.optJSONArray("actions");
        if (actions != null) {
            // Only the first action's link is kept.
            final JSONObject first = actions.optJSONObject(0);
            if (first != null) link = first.optString("link");
        }

        // Built from the author id, e.g. id 42 gives ".../42/picture".
        authorPictureUrl = fromId == null ? null : String.format("http://graph.facebook.com/%s/picture", fromId);
        picture = obj.optString("picture");
        objectPictureUrl = String.format("http://graph.facebook.com/%s/picture", objectId);
        name    = obj.optString("name");

        // creation time
        String fbTime = obj.optString("created_time");
        if (fbTime != null) createdTime = Constants.parseDateAt(fbTime, 0, DATE_FORMAT);

        // actual content
        message = obj.optString("message");
        if (message.length() == 0) message = obj.optString("caption");
        story   = obj.optString("story");

        // has user liked this post?
        final String me = FacebookLogin.getInstance().getUserId();
        // Counts only the likes present in this response's data array, and sets likedByMe when the
        // logged-in user's id is among them.
        final JSONObject likes = obj.optJSONObject("likes");
        if (likes != null) {
            final JSONArray list = likes.optJSONArray("data");
            if (list != null) {
                likeCount = list.length();
                likedByMe = false;
                for (int i = 0 ; i < likeCount ; i++) {
                    final JSONObject user = list.optJSONObject(i);
                    // A null user id never matches, since equals(null) is false.
                    if (user != null && user.optString("id").equals(me)) {
                        likedByMe = true;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Date/time stamp for this object.
     *
     * @return The creation time.
     */
    public Date getCreatedTime() {
        return createdTime;
    }

    /**
     * Returns the content or description of this social item.
     *
     * @return The content.
     */
    public String getMessage() {
        return message;
    }

    /**
     * Returns the name of the author of this social item.
     *
     * @return The author's name.
     */
    public String getFromName() {
        return fromName;
    }

    /**
     * Returns the underlying URL for this item.
     *
     * @return A valid URL or null.
     */
    public String getLink() {
        return link;
    }

    /**
     * Returns the URL for this social item's image.
     *
     * @return A valid URL, or null.
     */
    public String getPicture() {
        return picture;
    }

    /**
     * Returns the URL for this author's image.
     *
     * @return A valid URL, or null.
     */
    public String getAuthorPictureUrl() {
        return authorPictureUrl;
    }

    /**
     * Return the number of likes for this item.
     *
     * @return The number (non-negative).
     */
    public int getLikeCount() {
        // Zero when the response carried no likes data.
        return likeCount;
    }
}
