/*
 * Runs the Unity game inside an activity that forwards its lifecycle events to a wrapper from
 * WrapperInstance, and offers login, logout, purchase and exit calls for Unity to invoke. Results
 * come back through the static mListener, which sends messages to Unity's "DontDestroy_Qin"
 * object. Login stores a code in the static loginResult before starting the login, and the success
 * callback reads that code and reports it. onCreate must run first, since it sets mActivity and
 * mBaseWrapper, which every other method uses.
 */
package com.mellevex.game;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.mellevex.east2westsdk.BaseWrapper;
import com.mellevex.east2westsdk.CallbackListener;
import com.mellevex.east2westsdk.Const;
import com.mellevex.east2westsdk.Util;
import com.mellevex.east2westsdk.WrapperInstance;
import com.tencent.msdk.api.LoginRet;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;

public class MainActivity extends UnityPlayerActivity
{

	/**
	 * Set in onCreate; the lifecycle forwards below check it for null before calling it.
	 */
	public BaseWrapper mBaseWrapper;
	/**
	 * Static so that the static listener and showAlertDialog can reach the activity; it holds the
	 * most recently created instance.
	 */
	public static MainActivity mActivity;	

	String userid;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Assigned before the wrapper is created, so mActivity is already non-null when the
		// listener or showAlertDialog uses it.
		mActivity = this;
		
		// The same static listener mListener handles both login and purchase callbacks.
		mBaseWrapper = WrapperInstance.getWrapperInstance(this, mListener);
				
	}
	
	
	/**
	 * Returns null until the first onCreate has run.
	 */
	public static MainActivity getInstance()
	{
		return mActivity;
	}
	
	@Override
	public void onRestart()
	{
		super.onRestart();

		// Each lifecycle method calls super first, then passes the same event to the wrapper.
		if(mBaseWrapper != null)
			mBaseWrapper.onRestart();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if(mBaseWrapper != null)
			mBaseWrapper.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if(mBaseWrapper != null)
			mBaseWrapper.onResume();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		if(mBaseWrapper != null)
			mBaseWrapper.onStop();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if(mBaseWrapper != null)
			mBaseWrapper.onDestroy();
	}

    /**
     * Code sent to Unity on login success; it starts at 1 and only Login changes it.
     */
    private static int loginResult = 1;

    /***
     * 方法名称：Login(final int loginType)
     * 功能描述：按登录方式发起登录，并记下回报给unity的loginResult
     */
	public void Login(final int loginType) {

        // Two nested posts to the UI thread; the switch runs in the inner one. Type 1 records 2 and
        // calls login(1), type 2 records 1 and calls login(0). Any other type does nothing
        // and leaves loginResult unchanged.
        UnityPlayer.currentActivity.runOnUiThread(
                new Runnable() {
                    public void run() {
                        Log.e ("Unity", "loginType:" + loginType);
                        mActivity.runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {

                                        // Example: Login(2) stores 1 and calls login(0), so a
                                        // later success sends "1" to Unity; Login(1) leads to "2".
                                        switch (loginType)
                                        {
                                            case 1:
                                                loginResult = 2;
                                                mBaseWrapper.login(1);
                                                break;
                                            case 2:
                                                loginResult = 1;
                                                mBaseWrapper.login(0);
                                                break;
                                            default:

                                                break;

                                        }
                                    }
                                }
                        );

                    }
                }
        );
	}

	public void Logout() {
		// Called on the caller's thread with no post to the UI thread, unlike Login, purchase and
		// ExitGame.
		mBaseWrapper.logout();
	}

	public void purchase(final String savepid)
	{
		// The product id is logged in brackets so that empty or padded ids show up in the log.
		Util.LOGD("[" + savepid + "]");
		
		UnityPlayer.currentActivity.runOnUiThread(
				new Runnable() {
					public void run() {
						mActivity.runOnUiThread(
								new Runnable() {
									@Override
									public void run() {
										// The outcome arrives at the onPurchase callbacks of
										// mListener, the same listener the wrapper got in
										// onCreate.
										mBaseWrapper.purchase(savepid, mListener);
									}
								}
						);

					}
				}
		);
		
	}

	// 告诉游戏关于purchase的结果
	public static CallbackListener mListener = new CallbackListener() {

		@Override
		public void onPurchaseSuccessCallBack(String strCurrencyIndex) {
			Log.e("Unity","onPurchaseSuccessCallBack:" + strCurrencyIndex);
			
			
			// Only a successful purchase reaches Unity, with the currency index passed through
			// unchanged; the failed and cancel callbacks below only log.
			UnityPlayer.UnitySendMessage("DontDestroy_Qin","BuySuccess" , strCurrencyIndex);
		}

		@Override
		public void onPurchaseFailedCallBack(String strCurrencyIndex) {

			Log.e("Unity","onPurchaseFailedCallBack");
			 
		}
						
		@Override
		public void onPurchaseCancelCallBack(String strCurrencyIndex) {
			Log.e("Unity","onPurchaseCancelCallBack");
			
		}
		
		@Override
		public void onLoginSuccessCallBack(Object object) {
			// 告诉调用者用户登录成功
			 Toast.makeText(mActivity, "授权成功！", Toast.LENGTH_LONG).show();
			 
	        // Shows the single-player notice, which appears only on the first login success ever,
	        // because of the marker file checked in showAlertDialog.
	        showAlertDialog(0);


            Log.d("Unity","【" + loginResult + "】");

            // The object must be a LoginRet or this cast throws; its open_id is sent before the
            // result code, so Unity gets the account first.
            UnityPlayer.UnitySendMessage("DontDestroy_Qin","TencentAcount" , ((LoginRet) object).open_id);
            // Converts the stored code to text, for example "2" after Login(1).
            UnityPlayer.UnitySendMessage("DontDestroy_Qin","TencentResult" , loginResult+"");
            Log.d("Unity","onLoginSuccessCallBack");
            
			
			
		}

		@Override
		public void onLoginInvalidCallBack() {
            // Tells Unity a login is needed, with an empty argument.
            UnityPlayer.UnitySendMessage("DontDestroy_Qin","PayNeedLogin" , "");

            Log.d("Unity","onLoginInvalidCallBack");
			
		}
		
		@Override
		public void onLoginFailedCallBack() {
			 Toast.makeText(mActivity, "授权失败！", Toast.LENGTH_LONG).show();
             // Failure and cancel both send "-1" to the same method, so Unity cannot tell them
             // apart.
             UnityPlayer.UnitySendMessage("DontDestroy_Qin","TencentResult" , "-1");
		}
		
		@Override
		public void onLoginCancelCallBack() {
			 Toast.makeText(mActivity, "授权取消！", Toast.LENGTH_LONG).show();
            UnityPlayer.UnitySendMessage("DontDestroy_Qin", "TencentResult", "-1");
        }


		// The exchange, ads and item callbacks have empty bodies; these events cause no action.
		@Override
		public void onExchangeSuccessCallBack(String strExchangeCount, String strCurrencyRemained) {
			
		}


		@Override
		public void onExchangeFailedCallBack(String strExchangeCount, String strCurrencyRemained) {
			
		}

		@Override
		public void onExchangeCancelCallBack() {
			
		}
		
	
		@Override
		public void onIsShowAds(boolean isVip) {
		}
		
		@Override
		public void onGameItemState(ArrayList<Const.GameItem> arrayList) {
			
		}
		
		@Override
		public void onGameItemPackage(
				ArrayList<Const.PackageGameItem> arrayList) {
			
		}

	};
	
	public void ExitGame() {
        // 退出
		UnityPlayer.currentActivity.runOnUiThread(
				new Runnable() {
					public void run() {
						mActivity.runOnUiThread(
								new Runnable() {
									@Override
									public void run() {
										// Posted to the UI thread twice, the same way as Login and
										// purchase.
										mBaseWrapper.exitGame();
									}
								}
						);

					}
				}
		);

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Runs after super, so the activity's own handling comes first; unlike the lifecycle
		// forwards, there is no null check on the wrapper here.
		mBaseWrapper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mBaseWrapper.onNewIntent(intent);
	}
	
	
	/**
     * 函数名称：showAlertDialog()
     * 功能描述：首次显示时用dialog提示用户这是单机游戏
     * 参数说明：type==0代表本地游戏
     */
    public static void showAlertDialog(final int type)
    {
    	// The work is posted twice: first to the UI thread, then to the decor view's handler. If
    	// the window, decor view or handler is missing, nothing is shown and the marker is not
    	// written.
    	mActivity.runOnUiThread(new Runnable() {
             @Override
             public void run() {
            	 
            	 
            	 if(mActivity != null && mActivity.getWindow()!= null 
            			 		&& mActivity.getWindow().getDecorView() != null
            					&& mActivity.getWindow().getDecorView().getHandler() != null)
            		 
                     mActivity.getWindow().getDecorView().getHandler().post(new Runnable() {
                         @SuppressWarnings("deprecation")
						@Override
                         public void run() {
                        	/*************************
                        	 * 如果是游戏第一次玩，告诉用户是单机游戏，不可以同步到其他设备，如果卸载APP，数据会丢失
                        	 *************************/
                        	 switch(type)
                        	 {
                        		 case 0:
                        		 {
                        			 String fileName = "4x4wechatqq";
                        			 // A null result means the marker file has not been written
                        			 // yet, which is treated as the first run.
                        			 String marker = Util.readFile(mActivity, fileName);
                        			 
                                     if(marker==null){
                                    	 // The marker is written before the dialog is shown, so
                                    	 // every later call with type 0 shows nothing.
                                    	 Util.writeFile(mActivity, fileName, "true");
                                    	 
                                    	 AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                    	 
                                    	 builder.setMessage("单机游戏，数据无法同步到其他设备；卸载游戏会导致数据丢失.");
                                    	  
                                    	  builder.setTitle("提示");
                                    	 
                                    	  // A null listener means the button only dismisses the
                                    	  // dialog.
                                    	  builder.setPositiveButton("确认", null);
                                    	 
                                    	  builder.create().show();
                                     }
                        			 break;
                        		 }
                        		 // Any type other than 0 does nothing.
                        		 default:
                        			 break;
                        	 }
                        		 
                         }
                     });

             }
         });

    }
}
