/*
 * Maps a channel name from the share sheet to a ShareStrategy subclass. Each strategy does its
 * whole send inside share() and reports to ShareCallback2 before returning, on every path. The
 * strategies share shareText's joined text and the posterBitmap field of the base class, which
 * share() reads, so the bitmap must be set beforehand to be used. The four nested classes differ
 * only in where the content goes: WeChat, another app, the clipboard or the gallery.
 */
package com.gallafen.mall.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.gallafen.pay.wx.WXPay;
import com.gallafen.share.api.ShareBean;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * The share strategy of each channel name, or null for a name with no channel (ShareActivity then
 * reports it as shared):
 * Wechat / WechatMoments / WechatFavorite through the WeChat open SDK; QQ, QZone, SinaWeibo and DouYin
 * by handing the text to that app; CopyUrl and kouling to the clipboard; downloadPic and sharePoster
 * save the poster image and offer it to other apps.
 */
public final class ShareStrategyFactory {

    private ShareStrategyFactory() {
    }

    /**
     * Matching is exact and case-sensitive; null or an unlisted name gives null.
     */
    public static ShareStrategy create(String platform) {
        if (platform == null) {
            return null;
        }
        switch (platform) {
            case "Wechat":
                return new WechatStrategy(SendMessageToWX.Req.WXSceneSession);
            case "WechatMoments":
                return new WechatStrategy(SendMessageToWX.Req.WXSceneTimeline);
            case "WechatFavorite":
                return new WechatStrategy(SendMessageToWX.Req.WXSceneFavorite);
            case "QQ":
            // QQ and QZone hand off to the same app package.
            case "QZone":
                return new AppTextStrategy("com.tencent.mobileqq");
            case "SinaWeibo":
                return new AppTextStrategy("com.sina.weibo");
            case "DouYin":
                return new AppTextStrategy("com.ss.android.ugc.aweme");
            case "CopyUrl":
                return new CopyStrategy(false);
            case "kouling":
                return new CopyStrategy(true);
            case "downloadPic":
            case "sharePoster":
                // Both names save the poster; only sharePoster also opens the chooser.
                return new PosterStrategy("sharePoster".equals(platform));
            default:
                return null;
        }
    }

    /**
     * Joins the title, content and link with newlines, skipping empty parts. For example, title
     * "T", empty content and link "U" give "T\nU"; all three empty give "".
     */
    static String shareText(ShareBean bean) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(bean.getTitle())) {
            sb.append(bean.getTitle());
        }
        if (!TextUtils.isEmpty(bean.getContent())) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(bean.getContent());
        }
        if (!TextUtils.isEmpty(bean.getTargetUrl())) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(bean.getTargetUrl());
        }
        return sb.toString();
    }

    /** A web page card sent to a WeChat chat, Moments or Favorites; fails when WeChat takes no request. */
    static final class WechatStrategy extends ShareStrategy {
        /**
         * One of the SendMessageToWX.Req scene constants chosen in create.
         */
        private final int scene;

        WechatStrategy(int scene) {
            this.scene = scene;
        }

        @Override
        public void share(Activity activity, ShareBean bean, ShareCallback2 callback) {
            IWXAPI api = WXPay.Companion.getInstance().getApi();
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = bean.getTargetUrl();
            WXMediaMessage message = new WXMediaMessage(page);
            message.title = bean.getTitle();
            message.description = bean.getContent();
            // The thumbnail is forced to 120 by 120 pixels whatever the poster's aspect ratio;
            // without a usable bitmap the card goes out with no image.
            if (posterBitmap != null && !posterBitmap.isRecycled()) {
                message.setThumbImage(Bitmap.createScaledBitmap(posterBitmap, 120, 120, true));
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // A millisecond timestamp makes each request's transaction distinct.
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = message;
            req.scene = scene;
            // Short-circuits, so sendReq runs only when the api exists and WeChat is installed.
            // True means WeChat accepted the request, not that the user finished sharing.
            boolean sent = api != null && api.isWXAppInstalled() && api.sendReq(req);
            if (sent) {
                callback.onEvent(bean.getPlatForm(), bean);
            } else {
                callback.onCodeEvent(bean.getPlatForm(), -1, "微信不可用");
            }
        }
    }

    /** The share text handed to one app; fails when that app is not installed. */
    static final class AppTextStrategy extends ShareStrategy {
        private final String packageName;

        AppTextStrategy(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public void share(Activity activity, ShareBean bean, ShareCallback2 callback) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, shareText(bean));
            intent.setPackage(packageName);
            PackageManager pm = activity.getPackageManager();
            // Checks that the named app can take a plain-text ACTION_SEND before launching, so a
            // missing app is reported instead of throwing.
            if (pm.resolveActivity(intent, 0) == null) {
                callback.onCodeEvent(bean.getPlatForm(), -1, "未安装应用");
                return;
            }
            try {
                activity.startActivity(intent);
                callback.onEvent(bean.getPlatForm(), bean);
            } catch (RuntimeException e) {
                // -998 marks a launch that passed the check but then threw.
                callback.onCodeEvent(bean.getPlatForm(), -998, e.getMessage());
            }
        }
    }

    /** The link (CopyUrl) or the whole share text (kouling) put on the clipboard. */
    static final class CopyStrategy extends ShareStrategy {
        private final boolean wholeText;

        CopyStrategy(boolean wholeText) {
            this.wholeText = wholeText;
        }

        @Override
        public void share(Activity activity, ShareBean bean, ShareCallback2 callback) {
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // CopyUrl copies only the link; kouling copies the title, content and link joined
            // together.
            String text = wholeText ? shareText(bean) : bean.getTargetUrl();
            if (cm == null || TextUtils.isEmpty(text)) {
                callback.onCodeEvent(bean.getPlatForm(), -1, "无可复制内容");
                return;
            }
            // The title becomes the clip's label; only the text is the clip's content.
            cm.setPrimaryClip(ClipData.newPlainText(bean.getTitle(), text));
            callback.onEvent(bean.getPlatForm(), bean);
        }
    }

    /** The poster image (file at posterPath, else the loaded bitmap) saved to the gallery; sharePoster also offers it to other apps. */
    static final class PosterStrategy extends ShareStrategy {
        private final boolean offer;

        PosterStrategy(boolean offer) {
            this.offer = offer;
        }

        @Override
        public void share(Activity activity, ShareBean bean, ShareCallback2 callback) {
            // A posterPath takes precedence over the loaded bitmap; a file that cannot be decoded
            // gives null and is reported as failure.
            Bitmap bitmap = TextUtils.isEmpty(bean.getPosterPath()) ? posterBitmap : BitmapFactory.decodeFile(bean.getPosterPath());
            if (bitmap == null) {
                callback.onCodeEvent(bean.getPlatForm(), -1, "海报为空");
                return;
            }
            String saved;
            try {
                // insertImage returns the saved image's content Uri as a string, or null when
                // saving fails; a thrown exception is treated the same way.
                saved = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, bean.getTitle(), bean.getContent());
            } catch (RuntimeException e) {
                saved = null;
            }
            if (saved == null) {
                callback.onCodeEvent(bean.getPlatForm(), -1, "保存失败");
                return;
            }
            if (offer) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                // The saved Uri is what other apps receive, not the original file.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(saved));
                try {
                    activity.startActivity(Intent.createChooser(intent, "分享到"));
                } catch (RuntimeException ignored) {
                    // no app takes images: the poster is still saved
                }
            }
            // Success is reported once the image is saved, whether or not the chooser opened.
            callback.onEvent(bean.getPlatForm(), bean);
        }
    }
}
