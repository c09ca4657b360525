/*
 * Runs the launch screen and decides where the app goes next. onCreate compares the stored version
 * code with the installed one. On a new or changed version it preloads a web page, saves the new
 * code and plays the splash video; otherwise it navigates at once. Video completion, a playback
 * error (which falls back to an image) and the settings round trip all end in navigateNext, which
 * starts analytics and opens either the guide or the home screen according to GuideUtils. onCreate
 * registers with the WXAPI and a refresh receiver, and onDestroy unregisters that receiver.
 */
package cn.sellera.shanghaiebaandroid.start;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.VideoView;

import cn.sellera.EBACenter.R;
import cn.sellera.shanghaiebaandroid.analytics.Logger;
import cn.sellera.shanghaiebaandroid.app.BaseApplication;
import cn.sellera.shanghaiebaandroid.helper.UserPrefs;
import cn.sellera.shanghaiebaandroid.navigation.Navigator;
import cn.sellera.shanghaiebaandroid.utils.VersionUtils;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TCAgent;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class SplashActivity extends AppCompatActivity {

    /**
     * Checked in onActivityResult when the settings screen returns; from Jelly Bean on the array
     * adds read storage and coarse location, giving five entries instead of three.
     */
    static String[] permissions;

    static {
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN )
            permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };
        else {
            permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CAMERA,
            };
        }
    }

    private MediaPlayer mediaPlayer;
    private VideoView videoView;
    ImageView imageView;
    private IWXAPI wxApi;
    /**
     * Registered in registerWxApp and unregistered in onDestroy, so onCreate must reach
     * registerWxApp before the activity is destroyed.
     */
    private BroadcastReceiver wxRefreshReceiver;

    private void showSplashImage(String imagePath) {
        videoView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        // With a null path nothing is loaded, and the image view shows whatever its layout gives
        // it.
        if ( imagePath != null ) Glide.with(this).load(new File(imagePath)).asBitmap().into(imageView);
        // The image stays up for 2.5 s before navigation, far longer than the 300 ms used after
        // the video completes.
        postNavigate(2500);
    }

    private void proceed() {
        navigateNext();
    }

    //禁用退出动画
    private void finishWithoutAnimation() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    private void navigateNext() {
        // Analytics is initialized here, just before leaving the splash, on every path into the
        // next screen.
        initAnalytics();
        if (!GuideUtils.isGuideShown(this)) {
            startActivity(new Intent(this, GuideActivity.class));
            // Finishing keeps the splash out of the back stack, so pressing back from the guide
            // does not return here.
            finishWithoutAnimation();
        } else {
            enterMain();
        }
    }

    private void preloadWebView() {
        WebView webView = findViewById(R.id.preWebView);
        WebSettings settings = webView.getSettings();
        settings.setAppCacheEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(false);
        settings.setSupportZoom(true);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.error("onPageFinished"+url);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Both overloads hand the request to the shared cache interceptor, so resources
                // fetched during preloading go through its cache. The request-object form is the
                // one called from API 21, and the URL form is called before it.
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
            }
        });
        webView.loadUrl("https://mall.example/#/home");
    }

    private void registerWxApp() {
        wxApi = WXAPIFactory.createWXAPI(this, "", true);
        wxApi.registerApp("");

        wxRefreshReceiver = new BroadcastReceiver() {
            // Re-registers with the same values whenever the refresh broadcast arrives.
            @Override public void onReceive(Context context, Intent intent) { wxApi.registerApp(""); }
        };

        registerReceiver(wxRefreshReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage("未取得您的使用权限，无法开启。请在应用权限设置中打开权限。");
        // The positive button reopens settings, which returns through onActivityResult with code
        // 102 for another check; the negative button continues without the permissions. The dialog
        // is not cancelable, so back cannot dismiss it without a choice.
        builder.setPositiveButton("", (dialog, id) -> openAppSettings());
        builder.setNegativeButton("", (dialog, id) -> navigateNext());
        builder.setCancelable(false);
        builder.create().show();
    }

    private void enterMain() {
        Navigator.openHome(this);
        finishWithoutAnimation();
    }

    private void openAppSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        // onActivityResult matches request code 102 to recheck permissions on return.
        startActivityForResult(intent,102);
    }

    public void initAnalytics() {
        // Any Throwable from analytics setup is caught and printed, so startup still continues to
        // the next screen.
        try {
            TCAgent.LOG_ON = false;
            TCAgent.init(BaseApplication.getContext());
            TCAgent.setReportUncaughtExceptions(true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Permissions are rechecked only for the settings request. Granted leads on; otherwise the
        // dialog repeats, so the loop ends only when the user grants them or takes the negative
        // button.
        if ( requestCode == 102 ) {
            if (AndPermission.hasPermission(SplashActivity.this, permissions)) {
                navigateNext();
            } else {
                showPermissionDialog();
            }
        }
        // Other request codes go straight to the base implementation.
        super.onActivityResult(requestCode, resultCode,data);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.error("onCreate Splash");
        setContentView(R.layout.activity_splash);
        videoView = findViewById(R.id.videoView);
        imageView = findViewById(R.id.imageView);
        int vCodeBefore = UserPrefs.getVCode();
        int vCodeNow = VersionUtils.getVersionCode(this);
        // Differing codes mean a first launch or an app update. The new code is saved right away,
        // so the video and preload happen once per installed version.
        if ( vCodeBefore != vCodeNow ) {
            preloadWebView();
            UserPrefs.setVCode(vCodeNow);
            playSplashVideo(null);
        }else
            postNavigate(0);
        registerWxApp();
    }

    @Override
    protected void onDestroy()  {
        super.onDestroy();
        if (mediaPlayer != null) {
            // Stops only if playing, then releases and nulls the player, so a second call does
            // nothing.
            if (mediaPlayer.isPlaying()) mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        unregisterReceiver(wxRefreshReceiver);
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void playSplashVideo(String videoPath) {
        videoView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        if ( videoPath == null ) {
            String uriPath = "android.resource://" + getPackageName() + "";
            videoView.setVideoURI(Uri.parse(uriPath));
        } else {
            videoView.setVideoURI(Uri.fromFile(new File(videoPath)));
        }

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping is off so playback ends and fires the completion listener that navigates
                // on.
                mp.setLooping(false);
                // clear the background once the first video frame is rendered
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
                    mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                            switch ( what ){
                                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                                    videoView.setBackgroundColor(Color.TRANSPARENT);
                                    break;
                            }
                            // Returns true for every info event, including events other than
                            // rendering start.
                            return true;
                        }
                    });
                } else {
                    // Below API 17 this branch skips the rendering-start listener and clears the
                    // background after a fixed 200 ms delay.
                    videoView.postDelayed(() -> videoView.setBackgroundColor(Color.TRANSPARENT), 200);
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.i("Splash", "" + what + " extra=" + extra);
                // Falls back to the image screen, which then navigates after 2.5 s.
                showSplashImage(null);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener, and navigation is scheduled once.
                return true;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override public void onCompletion(MediaPlayer mediaPlayer) { postNavigate(300); }
        });
        videoView.start();
        Logger.error("");
    }

    private void postNavigate(long delayed) {
        new Handler().postDelayed(() -> {
            // Skips navigation if the activity is already finishing, for example after the user
            // backed out during the delay.
            if ( !isFinishing() ) {
                proceed();
            }
        }, delayed);
    }
}
