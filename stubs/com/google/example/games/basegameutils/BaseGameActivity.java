// Stand-in for the Play Games sample's BaseGameActivity: an Activity that hands sign-in to the
// GameHelper stand-in, where it always fails.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends Activity implements GameHelper.GameHelperListener {
    private GameHelper gameHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameHelper = new GameHelper(this);
    }

    public GameHelper getGameHelper() {
        return gameHelper;
    }

    public GoogleApiClient getApiClient() {
        return gameHelper.getApiClient();
    }

    public boolean isSignedIn() {
        return gameHelper.isSignedIn();
    }

    public void beginUserInitiatedSignIn() {
        gameHelper.beginUserInitiatedSignIn();
    }
}
