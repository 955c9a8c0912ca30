// Stand-in for the Twitter SDK's tweet model (not served), under the name the code gives it: Gson reads it from the API's JSON.
package unnamed;

public class Tweet {
    private String text;

    /** The list row shows the tweet's text. */
    @Override
    public String toString() {
        return text;
    }
}
