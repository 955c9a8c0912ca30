// Stand-in for the Twitter SDK's API client (not served): a signed-in user's call reads the timeline from the API's host
// (the server stand-in in tests), parsed with Gson; without a signed-in user every call fails.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.Twitter;

import java.util.List;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Query;
import unnamed.Tweet;

public class TwitterCore {
    private static final TwitterCore INSTANCE = new TwitterCore();
    private final ApiClient apiClient = new ApiClient();

    public static TwitterCore getInstance() {
        return INSTANCE;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    public static class ApiClient {
        private final StatusesService statusesService = new StatusesService();

        public StatusesService getStatusesService() {
            return statusesService;
        }
    }

    /** The API's timeline request; the parameters left null are not sent. */
    interface Timeline {
        @GET("/1.1/statuses/user_timeline.json")
        void userTimeline(@Query("user_id") Long userId, @Query("screen_name") String screenName,
                @Query("count") Integer count, retrofit.Callback<List<Tweet>> callback);
    }

    public static class StatusesService {
        private final Timeline timeline = new RestAdapter.Builder().setEndpoint("https://api.twitter.com").build()
                .create(Timeline.class);

        /** Reads a user's timeline, answered on the main thread; a user must be signed in. */
        public void userTimeline(Long userId, String screenName, Integer count, Long sinceId, Long maxId,
                Boolean trimUser, Boolean excludeReplies, Boolean contributorDetails, Boolean includeRetweets,
                final Callback<List<Tweet>> callback) {
            if (Twitter.e().b() == null) {
                callback.failure(new TwitterException("Not signed in to Twitter"));
                return;
            }
            timeline.userTimeline(userId, screenName, count, new retrofit.Callback<List<Tweet>>() {
                @Override
                public void success(List<Tweet> tweets, Response response) {
                    callback.success(new Result<List<Tweet>>(tweets));
                }

                @Override
                public void failure(RetrofitError error) {
                    callback.failure(new TwitterException(error.getMessage()));
                }
            });
        }
    }
}
