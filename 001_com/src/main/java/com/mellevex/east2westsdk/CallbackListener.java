/*
 * A wrapper calls these to hand results back to the game, and every method returns void, so
 * nothing flows back to the wrapper. The game-item callbacks carry lists of Const's nested item
 * types, which declare no fields.
 */
package com.mellevex.east2westsdk;

import java.util.ArrayList;

/**
 * What a wrapper reports to the game: purchases, logins, exchanges, ads and game items.
 */
public interface CallbackListener {
    void onPurchaseSuccessCallBack(String strCurrencyIndex);

    void onPurchaseFailedCallBack(String strCurrencyIndex);

    void onPurchaseCancelCallBack(String strCurrencyIndex);

    void onLoginSuccessCallBack(Object object);

    void onLoginInvalidCallBack();

    void onLoginFailedCallBack();

    void onLoginCancelCallBack();

    void onExchangeSuccessCallBack(String strExchangeCount, String strCurrencyRemained);

    void onExchangeFailedCallBack(String strExchangeCount, String strCurrencyRemained);

    void onExchangeCancelCallBack();

    void onIsShowAds(boolean isVip);

    void onGameItemState(ArrayList<Const.GameItem> arrayList);

    void onGameItemPackage(ArrayList<Const.PackageGameItem> arrayList);
}
