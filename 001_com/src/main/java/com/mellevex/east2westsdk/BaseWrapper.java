/*
 * Holds the activity and the product list for a concrete login and payment wrapper, which supplies
 * login, logout, purchase and the lifecycle hooks. mProduct stays null until Initialise runs, so
 * callers construct and then initialise, as WrapperInstance does.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;
import android.content.Intent;

/**
 * A login and payment platform as the game's activity calls it.
 */
public abstract class BaseWrapper {

    protected Activity mActivity;
    protected Product mProduct;

    /**
     * The callback is not kept here; a subclass that needs it must store it itself.
     */
    public BaseWrapper(Activity activity, CallbackListener callback) {
        mActivity = activity;
    }

    public void Initialise(Activity activity) {
        mActivity = activity;
        mProduct = new Product(activity);
    }

    public abstract void login(boolean aType);

    public abstract void login(int aType);

    public abstract void logout();

    public abstract void purchase(String aName, CallbackListener aCallback);

    public abstract void onRestart();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onNewIntent(Intent intent);

    public void exitGame() {
        mActivity.finish();
    }
}
