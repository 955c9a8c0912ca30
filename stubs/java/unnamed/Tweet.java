// Stand-in for the Twitter SDK's tweet model (not served), under the name the code gives it.
package unnamed;

public class Tweet {
    public final String text;

    public Tweet(String text) {
        this.text = text;
    }

    /** The list row shows the tweet's text. */
    @Override
    public String toString() {
        return text;
    }
}
