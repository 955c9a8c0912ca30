// Stand-in for the Twitter SDK's API client (not served): without a signed-in user every call fails.
package com.twitter.sdk.android.core;

import java.util.List;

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

    public static class StatusesService {
        /** A user's timeline needs a signed-in session, and there is none. */
        public void userTimeline(Long userId, String screenName, Integer count, Long sinceId, Long maxId,
                Boolean trimUser, Boolean excludeReplies, Boolean contributorDetails, Boolean includeRetweets,
                Callback<List<Tweet>> callback) {
            callback.failure(new TwitterException("Not signed in to Twitter"));
        }
    }
}
