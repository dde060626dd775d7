// Stand-in for Play Games' leaderboards and achievements: the service is not here, and as with
// the real one a call without a connected client is refused.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class Games {
    public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
    public static final AchievementsApi Achievements = new AchievementsApi();

    static void checkConnected(GoogleApiClient apiClient) {
        if (!apiClient.isConnected())
            throw new IllegalStateException("GoogleApiClient is not connected");
    }

    public static class LeaderboardsApi {
        public void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
            checkConnected(apiClient);
        }

        public Intent getLeaderboardIntent(GoogleApiClient apiClient, String leaderboardId) {
            checkConnected(apiClient);
            return null;
        }
    }

    public static class AchievementsApi {
        public void unlock(GoogleApiClient apiClient, String achievementId) {
            checkConnected(apiClient);
        }

        public Intent getAchievementsIntent(GoogleApiClient apiClient) {
            checkConnected(apiClient);
            return null;
        }
    }
}
