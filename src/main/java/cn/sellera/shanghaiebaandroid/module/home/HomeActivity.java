/*
 * The home screen activity hosts five tabbed web fragments, styles one of two overlay app bars per
 * tab, keeps a step-count service bound, and syncs news, push and step data with the server.
 * setLayout sets the content view, fires the config and push requests, builds the tabs through
 * setupTabs (which calls initAppBars) and binds StepService. The service connection uploads counts
 * through loadStepCount, whose observer caches the summary totals in preferences. onResume reloads
 * news and re-checks runtime permissions. switchFragment hides every added fragment and then shows
 * or adds the chosen one.
 */
package cn.sellera.shanghaiebaandroid.module.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.sellera.EBACenter.R;
import cn.sellera.shanghaiebaandroid.app.AppDataManager;
import cn.sellera.shanghaiebaandroid.app.BaseApplication;
import cn.sellera.shanghaiebaandroid.base.BaseActivity;
import cn.sellera.shanghaiebaandroid.entity.BaseResponse;
import cn.sellera.shanghaiebaandroid.event.MessageEvent;
import cn.sellera.shanghaiebaandroid.entity.DataEnvelope;
import cn.sellera.shanghaiebaandroid.entity.ModelResponse;
import cn.sellera.shanghaiebaandroid.entity.NewsResponse;
import cn.sellera.shanghaiebaandroid.analytics.Logger;
import cn.sellera.shanghaiebaandroid.module.home.callback.HomeCallback;
import cn.sellera.shanghaiebaandroid.module.home.web.WebFragment;
import cn.sellera.shanghaiebaandroid.module.qr.ScanActivity;
import cn.sellera.shanghaiebaandroid.module.web.VipRightWebActivity;
import cn.sellera.shanghaiebaandroid.navigation.Navigator;
import cn.sellera.shanghaiebaandroid.network.ApiClient;
import cn.sellera.shanghaiebaandroid.push.StringUtils;
import cn.sellera.shanghaiebaandroid.api.ConfigRequester;
import cn.sellera.shanghaiebaandroid.start.SplashRepository;
import cn.sellera.shanghaiebaandroid.step.service.StepService;
import cn.sellera.shanghaiebaandroid.storage.PreferenceStore;
import cn.sellera.shanghaiebaandroid.ui.StepArcView;
import cn.sellera.shanghaiebaandroid.helper.UserPrefs;
import cn.sellera.shanghaiebaandroid.util.ColorUtils;
import cn.sellera.shanghaiebaandroid.util.PreferenceUtils;
import cn.sellera.shanghaiebaandroid.util.ScreenUtils;
import cn.sellera.shanghaiebaandroid.widget.AutoScaleHeightImageView;
import cn.sellera.shanghaiebaandroid.widget.TranslucentScrollView;
import cn.jpush.android.api.JPushInterface;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.Request;

import lib.web.core.base.widget.BaseWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomeActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, HomeCallback, TranslucentScrollView.OnScrollListener {
    /**
     * Static flag set true in onResume and false in onPause, so other code can read whether this
     * screen is in front.
     */
    public static boolean isForeground = false;
    private MessageReceiver messageReceiver;
    private PreferenceStore sharedPrefs;
    /**
     * The first back press sets this and a posted task clears it 2000 ms later. A second press
     * while it is set finishes the activity.
     */
    private boolean exitPending;
    /**
     * Holds the result of bindService, so onDestroy only unbinds a connection that was actually
     * made.
     */
    private boolean serviceBound = false;
    View contentView;
    private IndexAdapter indexAdapter;
    /**
     * Step updates scan this list for entries of model type "02" and notify the adapter at those
     * positions.
     */
    List<ModelResponse.ModelData.ModelInfo> itemList = new ArrayList<>();
    View appBarParentLayout;
    View appBarLayoutScan;
    View appBarLayoutInvalidCoupon;

    View appBarLayoutBlackText;
    View appBarLayoutWhiteText;
    Toolbar toolbarBlackText;
    Toolbar toolbarWhiteText;
    TextView blackTextTitle;
    TextView whiteTextTitle;

    /**
     * The last mode passed to setAppBarMode. setAppBarAlpha reads it to pick which bar's
     * background to fade.
     */
    int tabIndex;
    /**
     * Kept as fields so setAppBarAlpha can change their alpha after initAppBars has installed them
     * as bar backgrounds.
     */
    ColorDrawable blackBarBackground;
    ColorDrawable whiteBarBackground;
    //错误页面
    View retryButton;
    /**
     * When set, onSaveInstanceState saves this address in preference to the web view's live URL.
     */
    String savedUrl;
    protected BaseWebView webView;
    protected WebFragment homeFragment;
    protected WebFragment communityFragment;
    protected WebFragment messageFragment;
    protected WebFragment demandFragment;
    protected WebFragment personalFragment;
    protected List<WebFragment> fragments = new ArrayList<>();


    /**
     * Tab addresses read by onRadioButtonClicked at indexes 0 to 4. They are only filled in
     * setupTabs, so they must be added before any tab click.
     */
    List<String> tabUrls = new ArrayList<>();
    static String[] REQUIRED_PERMISSIONS;

    static {
        // From Jelly Bean on, the list has five permissions, adding storage read and coarse
        // location. Older versions ask for three.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            REQUIRED_PERMISSIONS = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_COARSE_LOCATION};
        } else {
            REQUIRED_PERMISSIONS = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CAMERA,
            };
        }
    }

    /**
     * Stops requestPermissions from opening a second request while one is still open. Both result
     * callbacks reset it.
     */
    boolean permissionRequesting = false;
    /**
     * handleFirstLaunchEvent toggles this, so an event is posted only on every second call.
     */
    public boolean eventSent = false;

    /**
     * Used by the retry button to make the web view's parent visible again.
     */
    private void showContentView() {
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up the bar views and hooks the scan click. On KitKat and up, it pads the top of both
     * bars by the status bar height. Both toolbars' navigation icons call onBackPressed, so they
     * follow the same press-twice-to-exit rule. It must run after setContentView, because every
     * lookup goes through findViewById.
     */
    private void initAppBars() {
        appBarParentLayout = findViewById(R.id.appBarParentLayout);
        appBarLayoutScan = findViewById(R.id.appBarLayoutScan);
        appBarLayoutInvalidCoupon = findViewById(R.id.appBarLayoutInvalidCoupon);
        setScanClickListener();

        appBarLayoutBlackText = findViewById(R.id.appBarLayoutBlackText);
        appBarLayoutBlackText.setPadding(0, Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? ScreenUtils.getStatusBarHeight(this) : 0, 0, 0);
        toolbarBlackText = findViewById(R.id.toolbarBlackText);
        toolbarBlackText.setNavigationOnClickListener(view -> onBackPressed());
        blackTextTitle = findViewById(R.id.appTitleBlackTextTv);

        appBarLayoutWhiteText = findViewById(R.id.appBarLayoutWhiteText);
        appBarLayoutWhiteText.setPadding(0, Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? ScreenUtils.getStatusBarHeight(this) : 0, 0, 0);
        toolbarWhiteText = findViewById(R.id.toolbarWhiteText);
        toolbarWhiteText.setNavigationOnClickListener(view -> onBackPressed());
        whiteTextTitle = findViewById(R.id.appTitleWhiteTextTv);

        blackBarBackground = new ColorDrawable(ColorUtils.getColor(R.color.colorPrimary));
        // The bar starts fully transparent, and setAppBarAlpha fades it in as the page scrolls.
        blackBarBackground.setAlpha(0);
        appBarLayoutBlackText.setBackgroundDrawable(blackBarBackground);

        // Translucent black base colour. Its alpha is scaled by setAlpha, so starting at 0 makes
        // the bar fully clear until setAppBarAlpha raises it.
        whiteBarBackground = new ColorDrawable(0x50000000);
        whiteBarBackground.setAlpha(0);
        appBarLayoutWhiteText.setBackgroundDrawable(whiteBarBackground);
    }

    /**
     * Creates the preference store that onServiceConnected reads, so this store has to exist
     * before the service connects.
     */
    private void initPreferences() {
        sharedPrefs = new PreferenceStore(this);
        String planWalk_QTY = (String) sharedPrefs.get("planWalk_QTY", "10000");
    }

    /**
     * Fetches the news list on an IO thread and hands the reply to newsObserver on the main
     * thread. It runs on every onResume.
     */
    private void loadNews() {
        ApiClient.getMsgApi()
                .getNewsList("")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(newsObserver);
    }

    /**
     * Asks for REQUIRED_PERMISSIONS through AndPermission. It returns early when no phone number
     * is stored, when every permission is already granted, or while a request is still open. After
     * a result, if some permissions are still missing, it shows the settings dialog when the
     * library reports one as always denied, and otherwise calls itself again to ask once more.
     */
    private void requestPermissions() {
        if (UserPrefs.getPhoneNumber() == null) {
            return;
        }
        if (AndPermission.hasPermission(this, REQUIRED_PERMISSIONS)) {
            return;
        }
        if (permissionRequesting) {
            return;
        }
        permissionRequesting = true;
        Request request = AndPermission.with(this);
        request.requestCode(101);
        request.permission(REQUIRED_PERMISSIONS);
        // The library may pass a Rationale before prompting again. showPermissionRationale lets
        // the user resume or cancel the request.
        request.rationale((requestCode, rationale) -> showPermissionRationale(rationale));
        request.callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        // The request has ended: a new one may start.
                        permissionRequesting = false;
                        Logger.info("onSucceed  requestCode=" + requestCode + " grantPermissions=" + grantPermissions.toString());
                        if (!AndPermission.hasPermission(HomeActivity.this, REQUIRED_PERMISSIONS)) {
                            // onSucceed checks the full required list for permanent denial, while
                            // onFailed below checks only the denied list it was given.
                            if (AndPermission.hasAlwaysDeniedPermission(HomeActivity.this, Arrays.asList(REQUIRED_PERMISSIONS))) {
                                showPermissionDialog();
                            } else {
                                // Each repeat opens a new system prompt, so the loop advances only
                                // on user action. The guard lets it through because
                                // permissionRequesting was cleared above.
                                requestPermissions();
                            }
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // The request has ended: a new one may start.
                        permissionRequesting = false;
                        Logger.info("onFailed  requestCode=" + requestCode + " deniedPermissions=" + deniedPermissions.toString());
                        if (!AndPermission.hasPermission(HomeActivity.this, REQUIRED_PERMISSIONS)) {
                            if (AndPermission.hasAlwaysDeniedPermission(HomeActivity.this, deniedPermissions)) {
                                showPermissionDialog();
                            } else {
                                requestPermissions();
                            }
                        }
                    }
                });
        request.start();
    }

    private Observer<ModelResponse> model1Observer = new Observer<ModelResponse>() {
        @Override
        public void onNext(ModelResponse modelResponse) {
            String code = modelResponse.getCode();
            Logger.debug("onNext:" + code + modelResponse.getMessage());
            if ("200".equals(code)) {
                itemList.clear();
                ModelResponse.ModelData data = modelResponse.getData();
                List<ModelResponse.ModelData.ModelInfo> items = data.getItems();
                throw null;
            }
        }

        @Override
        public void onError(Throwable e) {
            // Failures are only logged, and itemList keeps its previous contents.
            Logger.debug("onError:" + e.getMessage());
        }

        @Override
        public void onCompleted() {

        }
    };

    private Observer<ModelResponse> model2Observer = new Observer<ModelResponse>() {
        @Override
        public void onNext(ModelResponse modelResponse) {
            String code = modelResponse.getCode();
            Logger.debug("onNext:" + code + modelResponse.getMessage());
            if ("200".equals(code)) {
                ModelResponse.ModelData data = modelResponse.getData();
                String name = data.getName();
                throw null;
            }
        }

        @Override
        public void onError(Throwable e) {
            Logger.debug("onError:" + e.getMessage());
        }

        @Override
        public void onCompleted() {

        }
    };
    /**
     * On a "200" reply, this replaces the cached news under "NEWSLIST_SP_KEY" with the fresh
     * items. With a cached list present, each fresh item first copies the read flag of a cached
     * item with an equal non-null createTime. For example, a cached item with createTime T and
     * flag true makes the fresh item with T true as well.
     */
    Observer<NewsResponse> newsObserver = new Observer<NewsResponse>() {
        @Override
        public void onNext(NewsResponse response) {
            Logger.debug("onNext:" + response);
            if ("200".equals(response.getCode())) {
                ArrayList newsInfos = AppDataManager.getInstance().getStore().get("NEWSLIST_SP_KEY");
                ArrayList<NewsResponse.NewsData.NewsItem> items = response.getData().getItems();
                if (newsInfos == null || newsInfos.size() == 0) {
                    AppDataManager.getInstance().getStore().put("NEWSLIST_SP_KEY", items);
                } else {
                    // Items already stored keep their read flag, matched by createTime.
                    for (NewsResponse.NewsData.NewsItem item : items) {
                        // This compares every fresh item with every cached item. If several cached
                        // entries share a createTime, the flag of the last one wins. Fresh items
                        // with a null createTime keep the flag they arrived with.
                        for (Object stored : newsInfos) {
                            NewsResponse.NewsData.NewsItem storedItem = (NewsResponse.NewsData.NewsItem) stored;
                            if (item.getCreateTime() != null && item.getCreateTime().equals(storedItem.getCreateTime())) {
                                item.setFlag(storedItem.isFlag());
                            }
                        }
                    }
                    AppDataManager.getInstance().getStore().put("NEWSLIST_SP_KEY", items);
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            Logger.debug("onError:" + e.getMessage());
        }

        @Override
        public void onCompleted() {

        }
    };
    /**
     * On connection, this caches the service's current count under "currentCounts", refreshes the
     * step rows and uploads the count once. It then subscribes to later changes, which cache the
     * count and refresh the rows but do not upload.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            StepService stepService = ((StepService.LocalBinder) service).getService();
            String planWalk_QTY = (String) sharedPrefs.get("planWalk_QTY", "20000");
            Logger.debug("设置初始化数据---" + stepService.getStepCount());
            PreferenceUtils.put(HomeActivity.this, "currentCounts", stepService.getStepCount());
            for (int i = 0; i < itemList.size(); i++) {
                if ("02".equals(itemList.get(i).getModelType())) {
                    // The "ivluowei" payload asks RecyclerView for a partial rebind of each "02"
                    // row instead of a full one.
                    indexAdapter.notifyItemChanged(i, "ivluowei");
                }
            }

            loadStepCount(stepService.getStepCount());

            // 设置步数变化监听
            stepService.setStepListener(step -> {
                Logger.debug("设置步数监听回调---" + step);
                PreferenceUtils.put(HomeActivity.this, "currentCounts", step);
                for (int i = 0; i < itemList.size(); i++) {
                    if ("02".equals(itemList.get(i).getModelType())) {
                        indexAdapter.notifyItemChanged(i, "ivluowei");
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * A "200" keeps the day's summary; any other code just refreshes the entries of model type "02".
     */
    Observer<DataEnvelope> stepObserver = new Observer<DataEnvelope>() {
        @Override
        public void onNext(DataEnvelope envelope) {
            String code = envelope.getCode();
            if ("200".equals(code)) {
                // setLayout seeds these keys with "0", so they stay "0" until a "200" reply
                // arrives.
                DataEnvelope.Summary summary = envelope.getData().getSummary();
                PreferenceUtils.put(HomeActivity.this, "home-todayNo", summary.getTodayNo());
                PreferenceUtils.put(HomeActivity.this, "home-allCompanyNum", summary.getAllCompanyNum());
            } else {
                // Unlike the service callbacks, this path rebinds the "02" rows fully, with no
                // payload.
                Logger.debug("mAdapter:" + itemList.size());
                for (int i = 0; i < itemList.size(); i++) {
                    if ("02".equals(itemList.get(i).getModelType())) {
                        indexAdapter.notifyItemChanged(i);
                    }
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            Logger.debug("onError:" + e.getMessage());
        }

        @Override
        public void onCompleted() {

        }
    };

    /**
     * Uploads the given count on an IO thread, and stepObserver handles the reply on the main
     * thread. It is called from the service connection and from onStart.
     */
    private void loadStepCount(int stepCount) {
        ApiClient.getStepApi()
                .uploadStepCount(stepCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(stepObserver);
    }

    /**
     * Resets the home counters before anything reads them: both totals to "0" and "home-now" to 0,
     * so the first onStart after creation only flips the flag. Push registration runs only when a
     * non-empty session id is stored.
     */
    @Override
    public void setLayout() {
        setContentView(R.layout.layout_tab);
        PreferenceUtils.put(this, "home-todayNo", "0");
        PreferenceUtils.put(this, "home-allCompanyNum", "0");
        PreferenceUtils.put(this, "home-now", 0);

        new ConfigRequester(this).requestData();

        String sessionId = UserPrefs.getSessionId();
        if (sessionId != null && sessionId.length() > 0) {
            registerPush(sessionId);
        }
        // setContentView above must come first, since setupTabs looks up views through initAppBars.
        setupTabs();
        // BIND_AUTO_CREATE creates the service if it is not running. The returned flag decides
        // whether onDestroy unbinds.
        serviceBound = bindService(new Intent(this, StepService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onBackPressed() {
        // A press at 0 ms arms exit and a press at 1500 ms finishes. A press at 2500 ms finds the
        // flag cleared and only shows the toast again.
        if (exitPending) {
            finish();
        } else {
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            exitPending = true;
            new Handler().postDelayed(() -> exitPending = false, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes registerMessageReceiver, which initListeners called.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        super.onDestroy();

        if (serviceBound)
            unbindService(serviceConnection);
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }


    /**
     * Maps rb_1 to rb_5 onto the five tab fragments and the matching tabUrls entries, and stores
     * "1" as the first-launch flag. It shows the scan button only on the fifth tab. Only the first
     * tab also calls handleFirstLaunchEvent. The url argument is passed on, but switchFragment
     * does not read it.
     */
    public void onRadioButtonClicked(View view) {
        Logger.error("onClick");
        if (view.getId() == R.id.rb_1) {
            switchFragment(R.id.webViewFragment, homeFragment, tabUrls.get(0));
            UserPrefs.setIsFirst("1");
            handleFirstLaunchEvent();
            appBarLayoutScan.setVisibility(View.GONE);
        } else if (view.getId() == R.id.rb_2) {
            switchFragment(R.id.webViewFragment, communityFragment, tabUrls.get(1));
            UserPrefs.setIsFirst("1");
            appBarLayoutScan.setVisibility(View.GONE);
        } else if (view.getId() == R.id.rb_3) {
            switchFragment(R.id.webViewFragment, messageFragment, tabUrls.get(2));
            UserPrefs.setIsFirst("1");
            appBarLayoutScan.setVisibility(View.GONE);
        } else if (view.getId() == R.id.rb_4) {
            appBarLayoutScan.setVisibility(View.GONE);
            switchFragment(R.id.webViewFragment, demandFragment, tabUrls.get(3));
            UserPrefs.setIsFirst("1");
        } else if (view.getId() == R.id.rb_5) {
            appBarLayoutScan.setVisibility(View.VISIBLE);
            switchFragment(R.id.webViewFragment, personalFragment, tabUrls.get(4));
            UserPrefs.setIsFirst("1");
        }

    }

    /**
     * Mode 0 shows only the black-text bar and leaves the system UI flags as they were.
     */
    private void showBlackBar() {
        appBarLayoutBlackText.setVisibility(View.VISIBLE);
        appBarLayoutWhiteText.setVisibility(View.GONE);
    }

    /**
     * Mode 1 shows the white-text bar without a title. On Marshmallow and up, it lays the window
     * out behind the status bar with a stable layout.
     */
    private void showWhiteBarNoTitle() {
        appBarLayoutBlackText.setVisibility(View.GONE);
        appBarLayoutWhiteText.setVisibility(View.VISIBLE);
        whiteTextTitle.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Mode 2 is the same as mode 1, except the title is visible.
     */
    private void showWhiteBarWithTitle() {
        appBarLayoutBlackText.setVisibility(View.GONE);
        appBarLayoutWhiteText.setVisibility(View.VISIBLE);
        whiteTextTitle.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Mode 3 shows the black-text bar with the light status bar flag, which gives dark status
     * icons on Marshmallow and up. LAYOUT_STABLE is not set here.
     */
    private void showBlackBarLightStatus() {
        appBarLayoutBlackText.setVisibility(View.VISIBLE);
        appBarLayoutWhiteText.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 18 is the code startScan uses for the camera request. grantResults can be empty when
        // the request is interrupted, so its length is checked first.
        switch (requestCode) {
            case 18:
                // Any other request code falls through the switch with no action.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(this, ScanActivity.class));
                } else {
                    Toast.makeText(this, "拍照权限被拒绝", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * A non-cancellable dialog shown when a permission is permanently denied. The positive button
     * opens this app's system settings page, and the negative button only closes the dialog.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("设置权限");
        builder.setMessage("未取得您的使用权限，无法开启。请在应用权限设置中打开权限。");

        builder.setPositiveButton("去设置", (DialogInterface d, int i) -> {
            openAppSettings();
        });
        builder.setNegativeButton("取消", (DialogInterface d, int i) -> {

        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Builds a "package:" URI so the settings screen opens on this app's details page.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 102);
    }

    /**
     * Marks the screen as in front and stores the first-launch flag. It then reloads news and
     * re-checks permissions on every return, so a user coming back from settings is asked again if
     * anything is still missing.
     */
    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
        UserPrefs.setIsFirst("1");
        loadNews();
        requestPermissions();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The address is saved only when the web view exists and has a non-empty URL.
        if (webView != null && !TextUtils.isEmpty(webView.getUrl())) {
            outState.putString("savedInstanceStateUrl", savedUrl != null ? savedUrl : webView.getUrl());
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // setLayout writes 0 here on every creation. The first onStart afterwards only marks it
        // 1, and later starts upload the step count cached under "currentCounts".
        if ((Integer) PreferenceUtils.get(this, "home-now", 0) == 0) {
            PreferenceUtils.put(this, "home-now", 1);
        } else {
            loadStepCount((Integer) PreferenceUtils.get(this, "currentCounts", 0));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    public void refresh() {

    }

    /**
     * Registers the local message receiver, which onDestroy unregisters, and makes this activity
     * handle drawer menu selections.
     */
    @Override
    public void initListeners() {
        registerMessageReceiver();
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
    }

    /**
     * Starts the splash data fetch and creates the preference store. It then bounds each tab
     * button's top icon to a third of its minimum size, so a 90 by 90 icon is drawn at 30 by 30.
     * Each radio button needs a top compound drawable, which is slot 1 of the array.
     */
    @SuppressLint({"ClickableViewAccessibility", "CutPasteId"})
    @Override
    public void initViews() {
        SplashRepository.getInstance().fetchSplashData();
        initPreferences();

        RadioButton[] radioButtonArr = {
                findViewById(R.id.rb_1),
                findViewById(R.id.rb_2),
                findViewById(R.id.rb_3),
                findViewById(R.id.rb_4),
                findViewById(R.id.rb_5)};

        for (int i = 0; i < radioButtonArr.length; i++) {
            RadioButton radioButton = radioButtonArr[i];
            final Drawable[] drawables = radioButton.getCompoundDrawables();
            Rect r = new Rect(0, 0, drawables[1].getMinimumWidth() / 3,
                    drawables[1].getMinimumHeight() / 3);
            drawables[1].setBounds(r);//必须设置图片大小，否则不显示
            radioButton.setCompoundDrawables(null, drawables[1],
                    null, null);//设置图片
        }
    }

    public void showScanItem() {
        appBarLayoutScan.setVisibility(View.VISIBLE);
    }

    public void showInvalidCouponItem() {
        appBarLayoutInvalidCoupon.setVisibility(View.VISIBLE);
    }

    /**
     * initAppBars calls this once appBarLayoutScan has been looked up.
     */
    public void setScanClickListener() {
        appBarLayoutScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startScan();
            }
        });
    }

    /**
     * Opens the scanner at once when the camera permission is held. Otherwise it asks with code
     * 18, and onRequestPermissionsResult opens the scanner if the permission is granted.
     */
    public void startScan() {
        if (ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, ScanActivity.class));
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 18);
        }
    }

    /**
     * Alternates on each call: an odd call arms eventSent, and the next call posts "updataFisrt"
     * on the default EventBus and disarms it. So calls 1 to 4 post on calls 2 and 4.
     */
    public void handleFirstLaunchEvent() {
        if (eventSent) {
            EventBus.getDefault().post(new MessageEvent("updataFisrt"));
            eventSent = false;
        } else {
            eventSent = true;
        }
    }

    public void hideNavBarItem() {
        appBarLayoutScan.setVisibility(View.GONE);
        appBarLayoutInvalidCoupon.setVisibility(View.GONE);
    }

    /**
     * Creates the five web fragments and their addresses, builds the app bars, wires the retry
     * button and shows the home tab. It relies on setContentView having run, since every view
     * lookup here and in initAppBars goes through findViewById.
     */
    public void setupTabs() {
        homeFragment = new WebFragment("https://portal.example/#/home");
        communityFragment = new WebFragment("https://portal.example/#/community/community_index");
        messageFragment = new WebFragment("https://portal.example/#/message");
        demandFragment = new WebFragment("https://portal.example/#/demand");
        personalFragment = new WebFragment("https://portal.example/#/personal-center");
        fragments.add(homeFragment);
        fragments.add(communityFragment);
        fragments.add(messageFragment);
        fragments.add(demandFragment);
        fragments.add(personalFragment);
        UserPrefs.setIsFirst("1");
        initAppBars();
        tabUrls.add("https://portal.example/#/home");
        tabUrls.add("https://portal.example/#/message");
        tabUrls.add("https://portal.example/#/community/community_index");
        tabUrls.add("https://portal.example/#/demand");
        tabUrls.add("https://portal.example/#/personal-center");


        //加载失败界面
        View webErrorView = findViewById(R.id.webErrorView);
        retryButton = findViewById(R.id.retryBtn);

        retryButton.setOnClickListener(view -> showContentView());
        contentView = findViewById(R.id.webViewParent);

        // The fragment manager does not hold the home fragment yet, so switchFragment adds it to
        // the container.
        switchFragment(R.id.webViewFragment, homeFragment, tabUrls.get(0));

    }

    /**
     * Registers with the local broadcast manager, so only broadcasts sent through
     * LocalBroadcastManager inside this app reach the receiver.
     */
    public void registerMessageReceiver() {
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction("cn.sellera.EBACenter.MESSAGE_RECEIVED_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, filter);
    }

    //注册推送
    private void registerPush(String sessionId) {
        String pushId = JPushInterface.getRegistrationID(this);
        Logger.error("pushId" + pushId);
        if (pushId.equals("")) {
            BaseApplication.initPush();
            pushId = JPushInterface.getRegistrationID(this);
        }
        ApiClient.getPushApi()
                .bindPushId(sessionId, pushId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pushObserver);
    }

    Observer<BaseResponse> pushObserver = new Observer<BaseResponse>() {
        @Override
        public void onNext(BaseResponse response) {
            Logger.debug("onNext:" + response.getCode() + "-" + response.getMessage());
        }

        @Override
        public void onError(Throwable e) {
            Logger.debug("onError:" + e.getMessage());
        }

        @Override
        public void onCompleted() {

        }
    };

    /**
     * Sets the same text on both bars, so the title is right whichever bar setAppBarMode shows.
     */
    public void setAppBarTitle(String str) {
        whiteTextTitle.setText(str);
        blackTextTitle.setText(str);
    }

    /**
     * A non-cancellable dialog. Its buttons either resume the pending AndPermission request or
     * cancel it.
     */
    private void showPermissionRationale(final Rationale rationale) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("为了保证您正常、安全地使用示例园区，当我们申请授权时，请点击允许。\n\n" +
                "拒绝后示例园区将无法正常运行。");
        builder.setPositiveButton("去允许", (dialog, which) -> rationale.resume());
        builder.setNegativeButton("取消", (dialog, which) -> rationale.cancel());
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden bar container takes no layout space.
     */
    public void setAppBarHidden(boolean hidden) {
        if (hidden) {
            appBarParentLayout.setVisibility(View.GONE);
        } else {
            appBarParentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides every fragment the manager holds, then shows the target if it is already added or adds
     * it to containId otherwise, all in one committed transaction. A tab revisited later is
     * therefore shown again rather than created anew.
     */
    public void switchFragment(int containId, Fragment targetFragment, String url) {
        Logger.errorWithTag("'switchFragment'", "" + containId);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // This local list shadows the fragments field; it is the manager's current fragments, not
        // the five tab fragments.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            transaction.hide(fragment);
        }

        // Membership is checked first because the fragment manager rejects adding a fragment that
        // is already added.
        if (!fragments.contains(targetFragment)) {
            transaction.add(containId, targetFragment);
            transaction.commit();
        } else {
            transaction.show(targetFragment);
            transaction.commit();
        }
    }

    /**
     * tabIndex is stored before styling because setAppBarAlpha picks a bar from it. Values outside 0
     * to 3 are stored but change no bar.
     */
    public void setAppBarMode(int tabIndex) {
        this.tabIndex = tabIndex;
        switch (tabIndex) {
            case 0:
                showBlackBar();
                break;

            case 1:
                showWhiteBarNoTitle();
                break;

            case 2:
                showWhiteBarWithTitle();
                break;

            case 3:
                showBlackBarLightStatus();
                break;
        }
    }

    /**
     * Holds the six step-card views bound by HomeActivity$IndexAdapter_ViewBinding. The service
     * connection and stepObserver notify it for rows of model type "02".
     */
    abstract class IndexAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @BindView(R.id.cc)
        StepArcView cc;
        @BindView(R.id.rl_index_item)
        AutoScaleHeightImageView rl_index_item;
        @BindView(R.id.tv_index_rank)
        LinearLayout tv_index_rank;
        @BindView(R.id.rl_index_step)
        RelativeLayout rl_index_step;
        @BindView(R.id.tv_todayNo)
        TextView tv_todayNo;
        @BindView(R.id.tv_allNo)
        TextView tv_allNo;


    }


    /**
     * Opens the chosen drawer entry: a web page in a new task, the news screen or the VIP rights
     * page. It then closes the drawer. It returns true for every id, so an unmatched id only
     * closes the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_personal) {
            Navigator.openWebNewTask(this, "https://portal.example/#/" + "personal-center", "");

        } else if (id == R.id.nav_visitors) {
            Navigator.openWebNewTask(this, "https://portal.example/#/" + "access-control/invite-visitor/invite-visitor", "");
        } else if (id == R.id.nav_surf) {
            Navigator.openWebNewTask(this, "https://portal.example/#" + "", "");
        } else if (id == R.id.nav_park) {
            Navigator.openWebNewTask(this, "https://portal.example/#/" + "park/parkpage/", "");
        } else if (id == R.id.nav_share) {
            Navigator.openWebNewTask(this, "https://portal.example/#/" + "shared-space/list", "");
        } else if (id == R.id.nav_service) {
            Navigator.openWebNewTask(this, "https://portal.example/#/" + "company-service", "");
        } else if (id == R.id.nav_notice) {
            Navigator.openNews(this);
        } else if (id == R.id.vip_rights) {
            startActivity(new Intent(this, VipRightWebActivity.class));
        } else if (id == R.id.nav_property_suggestion) {
            Navigator.openWebNewTask(this, "https://portal.example/#/" + "personal-center/property-suggestion", "");
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }


    /**
     * Turns a scroll fraction into a drawable alpha, truncating the product; for example, 0.5
     * becomes 127 and 1.0 becomes 255.
     */
    public void setAppBarAlpha(double alpha) {
        int converted = (int) (alpha * 255);
        // Tabs 0 and 3 show the black bar in setAppBarMode and tabs 1 and 2 show the white one, so
        // the fade must go to whichever bar is visible.
        if (tabIndex == 0 || tabIndex == 3) {
            blackBarBackground.setAlpha(converted);
        } else {
            // Modes 1 and 2 land here, and so does any value outside 0 to 3.
            whiteBarBackground.setAlpha(converted);
        }
    }

    /**
     * Reads the "message" and "extras" strings from the message-received broadcast. Any exception
     * raised while reading the intent is caught and dropped inside onReceive.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if ("cn.sellera.EBACenter.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                    String messge = intent.getStringExtra("message");
                    String extras = intent.getStringExtra("extras");
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append("message : " + messge + "\n");
                    // The extras line is added only when extras is non-empty.
                    if (!StringUtils.isEmpty(extras)) {
                        showMsg.append("extras : " + extras + "\n");
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
