/*
 * Shows a bottom-aligned grid of share platforms built from the launching intent's extras and
 * hands the tapped platform to a per-platform strategy. onCreate reads the extras, registers the
 * Douyin SDK handler, loads the platforms and, for old-style shares, preloads a bitmap, then
 * builds the view. With no platform list passed and poster params present, it also requests a
 * poster from the server, shows it and adds a poster entry to the grid. A tap passes a one-second
 * debounce and a stats event, then goes to the system chooser or to share(PlatformBean), which
 * builds a ShareBean with a tagged URL. Share outcomes from strategies and the Douyin SDK meet in
 * mShareListener, which records a stat, tells the share service's callback and finishes; activity
 * results and new intents are forwarded to the last strategy.
 */
package com.gallafen.mall.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.gallafen.base.common.ToastUtil;
import com.gallafen.common.imageloader.ImageLoadView;
import com.gallafen.common.imageloader.ImageUtils;
import com.gallafen.common.mtop.DiabloDataResult;
import com.gallafen.common.mtop.MtopCallback;
import com.gallafen.common.mtop.MtopRequestInfo;
import com.gallafen.common.stat.StatTracker;
import com.gallafen.mall.message.api.IMessageService;
import com.gallafen.share.api.IShareService;
import com.gallafen.share.api.ShareBean;
import com.gallafen.share.api.ShareCallback;
import com.r2.diablo.arch.component.imageloader.LoadImageCallback;
import com.r2.diablo.arch.componnent.axis.ServiceLocator;
import com.r2.diablo.arch.library.base.util.DisplayUtils;
import com.r2.diablo.arch.library.base.util.ErrorUtils;
import com.r2.diablo.arch.library.base.util.JsonUtils;
import com.r2.diablo.arch.library.base.util.ViewUtils;

import java.util.List;

/**
 * 分享点击跳转中间的Activity
 */
public class ShareActivity extends FragmentActivity implements douyinhandler.DouyinEventHandler, AdapterView.OnItemClickListener {
    /**
     * Minimum gap in milliseconds between two grid taps that onItemClick will act on.
     */
    private static final int FAST_CLICK_DELAY_TIME = 1000;
    /**
     * Holds the raw URL extra at first; share(PlatformBean) replaces it with the shareFrom-tagged
     * URL, and every stat event reports it.
     */
    private String mShareUrl;
    private String mShareContent;
    private String mImgUrl;
    private String mTitle;
    /**
     * Drawable id from the "logoId" extra, 0 when absent; passed to BitmapManager and the
     * ShareBean.
     */
    private int mLogoId;
    /**
     * Platform list string from the intent; when non-empty it also selects the secondary layout,
     * which has no poster area.
     */
    private String mPlatformList;
    private PlatformRegistry mShareManager;
    private GridView mGvShare;
    /**
     * Name of the platform last passed to a strategy; the listener falls back to it when a
     * callback reports an empty platform.
     */
    private String mPlatform;
    /**
     * Strategy created for the most recent share, kept so onActivityResult, onNewIntent and
     * onDestroy can forward to it.
     */
    private ShareStrategy mShareStrategy;
    private boolean isNewStyleShare = false;
    /**
     * Set only after a share attempt on the Wechat or generic branch of onItemClick; 0 lets the
     * first tap through.
     */
    private long lastClickTime = 0;
    /**
     * Created only for old-style shares; when present, its bitmap is given to each strategy as the
     * poster bitmap.
     */
    private BitmapManager bitmapManager;
    private JSONObject mPosterParams;
    /**
     * Set from outside through setPosterPath; when empty the click stat reports item_type "goods",
     * otherwise "goodsimg".
     */
    private String mPosterPath;

    /**
     * Single sink for share outcomes, sending k2 as 1 for success, 2 for failure and 3 for cancel
     * both to stats and to the external callback; each outcome ends by finishing the activity.
     */
    private final ShareCallback2 mShareListener = new ShareCallback2() {
        @Override
        public void onMessage(String platform) {
            Log.d("ShareTag, ShareListener", "onCancel");
            // An empty platform from a caller is replaced by the last platform chosen, so the stat
            // and callback still name a platform.
            if (TextUtils.isEmpty(platform)) {
                platform = mPlatform;
            }
            StatTracker.event("share_cancel")
                    .add("k1", platform)
                    .add("url", mShareUrl)
                    .add("k2", 3)
                    .send();
            notifyCallback(platform, 3);

            finish();
        }

        @Override
        public void onEvent(String platform, Object obj) {
            if (TextUtils.isEmpty(platform)) {
                platform = mPlatform;
            }
            StatTracker.event("share_success")
                    .add("k1", platform)
                    .add("url", mShareUrl)
                    .add("k2", 1)
                    .send();
            notifyCallback(platform, 1);
            taglog.TagLogger.info("ShareTag, ShareListener", "onComplete");
            // CopyUrl gets its own toast, kouling and more get none, and any other named platform
            // gets the generic success toast.
            if (platform != null) {
                if (platform.equals("CopyUrl")) {
                    ToastUtil.toast(getResources().getString(ShareStringIds.copySuccess));
                } else if (platform.equals("kouling")
                        || platform.equals("more")) {

                } else {
                    ToastUtil.toast(getResources().getString(ShareStringIds.shareSuccess));
                }
            }
            finish();
        }

        /**
         * @param platform 操作平台
         * @param code  错误码，Intent 出错时为 -998
         * @param errorMsg  错误消息
         */
        @Override
        public void onCodeEvent(String platform, int code, String errorMsg) {
            Log.d("ShareTag, ShareListener", "onError_" + code + "_" + errorMsg);
            if (TextUtils.isEmpty(platform)) {
                platform = mPlatform;
            }
            StatTracker.event("share_fail")
                    .add("k1", platform)
                    .add("url", mShareUrl)
                    .add("k2", 2)
                    .send();
            notifyCallback(platform, 2);
            ToastUtil.toast(getResources().getString(ShareStringIds.shareFailed));
            finish();
        }

        // Takes the callback held by the share service, calls it once and then clears it, so a
        // later outcome in the same session finds null and stops at the null check.
        private void notifyCallback(String platform, int statusCode) {
            ShareCallback callback = ((ShareService) ServiceLocator.getService(IShareService.class)).getSShareCallback();
            if (callback == null) {
                return;
            }
            callback.onComplete(platform, statusCode);
            ((ShareService) ServiceLocator.getService(IShareService.class)).setSShareCallback(null);
        }
    };

    /**
     * Must run before the platforms are loaded, since loadPlatforms and the bitmap preload read
     * the fields filled here; a missing or unparsable posterParams extra leaves mPosterParams as
     * whatever JsonUtils.parse returns.
     */
    private void getData() {
        Intent intent = getIntent();
        mTitle = intent.getStringExtra("title");
        mShareContent = intent.getStringExtra("content");
        mImgUrl = intent.getStringExtra("imgUrl");
        mShareUrl = intent.getStringExtra("url");
        mLogoId = intent.getIntExtra("logoId", 0);
        mPlatformList = intent.getStringExtra("platFormList");
        isNewStyleShare = intent.getBooleanExtra("isNewStyleShare", false);
        mPosterParams = JsonUtils.parse(intent.getStringExtra("posterParams"), JSONObject.class);
    }

    /**
     * Appends shareFrom=<platform> with "?" or "&" depending on whether the URL already has a
     * query, e.g. "page?id=5" with "Wechat" becomes "page?id=5&shareFrom=Wechat" and "page"
     * becomes "page?shareFrom=Wechat"; an empty URL is returned unchanged.
     */
    private String getUrlWithFrom(String shareUrl,String platform){
        if(!TextUtils.isEmpty(platform)){
            platform="shareFrom="+platform;
        }
        if(!TextUtils.isEmpty(shareUrl)){
            if(shareUrl.contains("?")){
                shareUrl=shareUrl+"&"+platform;
            }else{
                shareUrl=shareUrl+"?"+platform;
            }
        }
        return shareUrl;
    }

    /**
     * Picks the layout by whether a platform list was passed; only the primary layout wires the
     * cancel button and the poster area.
     */
    private void initView() {
        List<PlatformBean> list = mShareManager.getPlatforms();
        if (!TextUtils.isEmpty(mPlatformList)) {
            setContentView(LayoutIds.layoutSecondary);
        } else {
            setContentView(LayoutIds.layoutPrimary);
            TextView cancelTV = findViewById(ShareViewIds.cancelButton);
            cancelTV.setOnClickListener(view -> {
                // Reported as a cancel through the listener, which records the stat, notifies the
                // callback and finishes.
                mShareListener.onMessage("cancel");
            });

            // Runs before the adapter is built below so that the poster entry it may append to the
            // list is part of the grid from the start.
            this.tryRetrievePosterImage(list);
        }
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Anchors the window to the bottom edge at the full display width.
        params.gravity = Gravity.BOTTOM;
        params.width = this.getResources().getDisplayMetrics().widthPixels;

        mGvShare = findViewById(ShareViewIds.shareGrid);
        ShareGridAdapter adapter = new ShareGridAdapter(this, list, mPosterParams);
        mGvShare.setAdapter(adapter);
        mGvShare.setOnItemClickListener(this);
    }

    /**
     * 判断是不是安装
     */
    private boolean isPKgInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pinfo = null;
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, which leaves
            // pinfo null and yields false.
            pinfo = pm.getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (pinfo == null) {
            // 未安装
            return false;
        } else {
            // 已安装
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Configuration is initialised first; getData must then precede platform loading because
        // loadPlatforms depends on the extras.
        uiconfig.ShareConfig.init(this, false);
        getData();

        try {
            douyinsdk.DouyinApi.register(new douyinsdk.DouyinConfig("YOUR_DOUYIN_CLIENT_KEY"));
            // Lets the Douyin SDK inspect the launching intent; results come back through onReq,
            // onResp or onErrorIntent, and any exception is only logged so the share sheet still
            // opens.
            douyinsdk.DouyinApi.create(this).handleIntent(this.getIntent(), this);
        } catch (Exception e) {
            logging.AppLogger.error(e);
        }
        mShareManager = new PlatformRegistry();
        mShareManager.loadPlatforms(mPlatformList, isNewStyleShare);
        // The bitmap is preloaded only for old-style shares; for new-style shares bitmapManager
        // stays null and no poster bitmap is set on strategies.
        if (false == this.isNewStyleShare) {
            bitmapManager = new BitmapManager();
            bitmapManager.load(this, mImgUrl, mLogoId);
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the active strategy and the bitmap manager free their resources when the activity
        // goes away.
        if (null != mShareStrategy) {
            mShareStrategy.onDestroy();
        }
        if (bitmapManager != null) {
            bitmapManager.release();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Drops taps arriving within one second of the last share attempt, so a double tap does
        // not start two shares.
        if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
            return;
        }

        PlatformBean platform = (PlatformBean) parent.getAdapter().getItem(position);
        // For platforms flagged with a new badge, counts taps per platform name in app storage up
        // to 3, and refreshes the grid so the adapter can redraw the item.
        if (platform.isNewBadge()) {
            String countKey = "share_item_new_count_" + platform.getName();
            int old = environment.AppContext.getInstance().getStorage().get(countKey, 0);
            if (old < 3) {
                environment.AppContext.getInstance().getStorage().put(countKey, old + 1);
                ((BaseAdapter)parent.getAdapter()).notifyDataSetChanged();
            }
        }
        StatTracker.create()
                .addPage("sharecomponent", "channel", "0")
                .add("item_type", TextUtils.isEmpty(mPosterPath) ? "goods" : "goodsimg")
                .add("position", position + 1)
                .add("btn_name", platform.getName())
                .add("item_id", mPosterParams == null ? "" : mPosterParams.getString("itemId"))
                .send();
        // The "more" entry builds its text from title and content, opens the system chooser and is
        // reported as a success as soon as the chooser is launched, without waiting for the user's
        // choice.
        if ("more".equals(platform.getName())) {
            String shareUrl = getUrlWithFrom(getIntent().getStringExtra("url"), "more");
            systemShare(this, mTitle + "\n" + mShareContent, shareUrl);
            mShareListener.onEvent("more", null);
            finish();
        } else if (platform.getName().equals("Wechat") || platform.getName().equals("WechatMoments")
                || platform.getName().equals("WechatFavorite")) {
            // The Wechat platforms need this package installed; without it a toast is shown and
            // the method returns without updating lastClickTime.
            if (!isPKgInstalled(this, "com.tencent.mm")) {
                ToastUtil.toast("麻烦安装一下微信呢~亲~");
                return;
            }
            // A failure thrown while starting the share is logged and toasted here instead of
            // reaching the listener, so no fail stat or callback is sent for it.
            try {
                share(platform);
            } catch (Exception e) {
                logging.AppLogger.warn(e);
                ToastUtil.toast("分享失败");
            }
            lastClickTime = System.currentTimeMillis();
        } else {
            try {
                share(platform);
            } catch (Exception e) {
                logging.AppLogger.warn(e);
                ToastUtil.toast("分享失败");
            }
            lastClickTime = System.currentTimeMillis();
        }
    }

    /**
     * 调用系统分享
     */
    private void systemShare(ShareActivity activity, String title, String shareUrl) {
        // Plain-text ACTION_SEND wrapped in a chooser; a failure to start it is ignored.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, title + " \n" + shareUrl);
        intent.setType("text/plain");
        try {
            activity.startActivity(Intent.createChooser(intent, "分享到"));
        }catch (Exception e){

        }
    }

    /**
     * 按平台取分享策略进行分享，无对应策略时直接回调完成
     */
    private void share(ShareBean shareBean, ShareCallback2 shareListener) {
        // mPlatform and mShareStrategy are replaced on every call, so lifecycle forwarding always
        // targets the latest share.
        mPlatform = shareBean.getPlatForm();
        mShareStrategy = ShareStrategyFactory.create(mPlatform);
        if (null != mShareStrategy) {
            if (null != this.bitmapManager) {
                mShareStrategy.setPosterBitmap(this.bitmapManager.getBitmap());
            }
            mShareStrategy.share(this, shareBean, shareListener);
        } else {
            // With no strategy for this platform the share counts as finished at once: onEvent
            // records success, notifies and finishes the activity.
            shareListener.onEvent(mPlatform, shareBean);
        }
        // Sent after the strategy call, so share_start follows any synchronous outcome the
        // strategy reported.
        StatTracker.event("share_start")
                .add("k1", mPlatform)
                .add("url", mShareUrl)
                .send();
    }

    void setPosterPath(String posterPath) {
        this.mPosterPath = posterPath;
    }

    final void share(PlatformBean platform) {
        ShareBean shareBean = new ShareBean();
        String platformName = platform.getName();
        // Tags the original intent URL on each call rather than mShareUrl, so repeated shares
        // never stack several shareFrom parameters.
        mShareUrl=getUrlWithFrom(getIntent().getStringExtra("url"),platformName);
        shareBean.setImgUrl(mImgUrl);
        shareBean.setPlatForm(platformName);
        shareBean.setContent(mShareContent);
        shareBean.setTargetUrl(mShareUrl);
        shareBean.setTitle(mTitle);
        shareBean.setLogoId(mLogoId);
        shareBean.setPosterPath(mPosterPath);
        shareBean.setPosterParams(this.mPosterParams);
        // Stores the tagged URL in app storage under "share_url" for other components.
        environment.AppContext.getInstance().getStorage().put("share_url", mShareUrl);
        Log.d("ShareActivity", "share info = " + shareBean.toString());
        share(shareBean, mShareListener);
    }

    /**
     * Forwards results of activities a strategy started so it can finish its flow; nothing happens
     * before the first share.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != mShareStrategy) {
            mShareStrategy.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != mShareStrategy) {
            mShareStrategy.onNewIntent(intent);
        }
    }

    /**
     * Requests from the Douyin SDK are only logged.
     */
    @Override
    public void onReq(douyinmodel.DouyinReq baseReq) {
        logging.AppLogger.info("douyin: ========");
    }

    @Override
    public void onResp(douyinmodel.DouyinResp baseResp) {
        logging.AppLogger.info("douyin: baseResp========" + baseResp.getType());
        // A response of type 4 is cast to the share response and reported as a failure with its
        // error code and message, then toasted; any other type is reported as a success.
        if (baseResp.getType() == 4) {
            douyinshare.DouyinShareResp resp = (douyinshare.DouyinShareResp) baseResp;
            mShareListener.onCodeEvent("DouYin", resp.errorCode, resp.errorMsg);
            ToastUtil.toast("分享失败:"+resp.errorMsg);
        } else {
            mShareListener.onEvent("DouYin",null);
        }
    }

    @Override
    public void onErrorIntent(Intent intent) {
        // Reports a Douyin intent error as a failure with code -998, the value documented on
        // onCodeEvent.
        mShareListener.onCodeEvent("DouYin", -998, "Intent出错了");
        logging.AppLogger.info("douyin: Intent========");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, including returns from a platform app, so mPlatform and mShareUrl
        // may still be null on the first show.
        StatTracker.event("share_dialog_show")
                .add("k1", mPlatform)
                .add("url", mShareUrl)
                .send();
        // Registers this class as a message interceptor while visible; onPause unregisters the
        // same name, so the two must stay paired.
        IMessageService messageService = ServiceLocator.getService(IMessageService.class);
        if(messageService != null) {
            messageService.registerShowMessageInterceptor(ShareActivity.class.getName());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        IMessageService messageService = ServiceLocator.getService(IMessageService.class);
        if(messageService != null) {
            messageService.unregisterShowMessageInterceptor(ShareActivity.class.getName());
        }
    }

    /**
     * Fetches poster info for mPosterParams from the server, then downloads the poster image and
     * shows it above the grid; the poster area is hidden when there are no poster params.
     */
    private void tryRetrievePosterImage(List<PlatformBean> platformList) {
        View posterRoot = this.findViewById(ShareViewIds.posterRoot);
        if (posterRoot == null) {
            return;
        }
        if (this.mPosterParams == null) {
            posterRoot.setVisibility(View.GONE);
            return;
        }
        final String itemId = this.mPosterParams.getString("itemId");
        // Start time on the uptime clock; every later poster stat sends it as k1 and measures
        // duration from it.
        final long time = SystemClock.uptimeMillis();;
        StatTracker.event("share_load_poster_start").add("item_id", itemId).add("k1", time).send();
        posterRoot.setVisibility(View.VISIBLE);
        View posterLoading = posterRoot.findViewById(ShareViewIds.posterLoading);


        // The window is made full height so the poster can be laid out above the grid.
        this.getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;

        // Adds a "sharePoster" entry with a new badge to the grid list; its object is also what
        // the poster's share button shares.
        final PlatformBean posterItem = new PlatformBean();
        posterItem.setName("sharePoster");
        posterItem.setSortId("11");
        posterItem.setNewBadge(true);
        platformList.add(posterItem);

        MtopRequestInfo req = new MtopRequestInfo("mtop.ecbp.item.center.getItemDetailShareInfo");
        req.setParams(this.mPosterParams);

        req.send(this, new MtopCallback<DiabloDataResult<PosterInfo>>() {
            @Override
            public void onSuccess(@NonNull MtopRequestInfo request, DiabloDataResult<PosterInfo> res) {
                // The response may arrive after the user closed the sheet; touching views then is
                // skipped.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                PosterInfo result = res == null ? null : res.getResult();
                logging.AppLogger.info("ShareTag, ShareActivity Load poster onSuccess " + result);

                // A missing result or empty image URL is routed to onFailure with code "0", so
                // both cases share the failure stat and toast.
                if (result == null) {
                    this.onFailure(request, "0", "data is null");
                } else if (TextUtils.isEmpty(result.shareUrl)) {
                    this.onFailure(request, "0", "shareUrl is empty");
                } else {
                    StatTracker.event("share_load_poster_server_success")
                            .add("item_id", itemId)
                            .add("k1", time)
                            .add("duration", SystemClock.uptimeMillis() - time)
                            .send();
                    ImageUtils.loader.load(result.shareUrl, new LoadImageCallback.SimpleLoadImageCallback() {
                        @Override
                        public void onLoadingComplete(String s, Bitmap bitmap) {
                            if (isFinishing() || isDestroyed()) {
                                return;
                            }
                            if (bitmap == null || bitmap.isRecycled()) {
                                this.onLoadingFailed(s, new IllegalStateException("图片为空！"));
                                return;
                            }
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            // A zero dimension would make the ratio below divide by zero or be
                            // useless, so it is treated as a load failure.
                            if (width <= 0 || height <= 0) {
                                this.onLoadingFailed(s, new IllegalStateException("图片大小为空！"));
                                return;
                            }
                            StatTracker.event("share_load_poster_image_success")
                                    .add("item_id", itemId)
                                    .add("k1", time)
                                    .add("duration", SystemClock.uptimeMillis() - time)
                                    .send();

                            View posterContainer = posterRoot.findViewById(ShareViewIds.posterContainer);
                            // Tapping the poster area outside the share button closes the sheet.
                            posterContainer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ShareActivity.this.finish();
                                }
                            });
                            View posterShareButton = posterContainer.findViewById(ShareViewIds.posterShare);
                            posterShareButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ShareActivity.this.share(posterItem);
                                }
                            });

                            // Despite its name this is height divided by width, e.g. a 600x900
                            // image gives 1.5, which sets the image view's height from its width.
                            float widthHeightRatio = height * 1.0f / width;
                            ImageLoadView posterImage = (ImageLoadView) posterContainer.findViewById(ShareViewIds.posterImage);
                            posterImage.setHeightRatio(widthHeightRatio);
                            posterImage.setImageBitmap(bitmap);
                            // Tags the image view with the server's share id for other code that
                            // reads the view.
                            posterImage.setTag(result.shareId);

                            // 填充下保持居中
                            int statusHeight = DisplayUtils.getStatusBarHeight();
                            int totalHeight = posterContainer.getHeight();

                            // Estimated image height is the container width minus 100dp times the
                            // ratio; with width 1080, 100dp as 300 px and ratio 1.5 it is 1170.
                            int posterImageHeight = (int)((posterContainer.getWidth() - ViewUtils.dpToPx(100.0f)) * widthHeightRatio);
                            // If image plus status bar fits, the top padding centres it: height
                            // 2000, status 60 and image 1170 give 60 + (2000 - 1170 - 60) / 2 =
                            // 445; otherwise 20dp padding is added above and below.
                            if (posterImageHeight + statusHeight < totalHeight) {
                                posterContainer.setPadding(0, statusHeight + (totalHeight - posterImageHeight - statusHeight) / 2, 0, 0);
                            } else {
                                posterContainer.setPadding(0, statusHeight + ViewUtils.dpToPxInt(20.0f), 0, ViewUtils.dpToPxInt(20.0f));
                            }
                            posterLoading.setVisibility(View.GONE);
                            // The hint is shown only after a successful image load.
                            posterContainer.findViewById(ShareViewIds.posterHint).setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String s, Throwable throwable) {
                            logging.AppLogger.warn(throwable);
                            StatTracker.event("share_load_poster_image_failed")
                                    .add("item_id", itemId)
                                    .add("k1", time)
                                    .add("message", ErrorUtils.getMessage(throwable))
                                    .send();
                            posterLoading.setVisibility(View.GONE);
                            ToastUtil.toast("海报加载失败、请重试");
                        }

                        @Override
                        public void onLoadingCancelled(String s) {
                            posterLoading.setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void onFailure(@NonNull MtopRequestInfo request, @Nullable String code, @Nullable String message) {
                // Receives real request failures and the empty-data cases from onSuccess; it logs,
                // records a stat, hides the spinner and toasts.
                logging.AppLogger.warn("ShareTag, ShareActivity Load poster onFailure " + code + ", " + message);
                StatTracker.event("share_load_poster_server_failed")
                        .add("item_id", itemId)
                        .add("k1", time)
                        .add("code", code)
                        .add("message", message)
                        .send();
                posterLoading.setVisibility(View.GONE);
                ToastUtil.toast("海报获取失败、请重试");
            }
        });
    }
}
