/*
 * A camera code-scanner page. On view creation it wires the close and torch buttons and a camera
 * state logger, then requests the camera permission. Only when the permission is granted does it
 * show the scan area and set up continuous decoding. The foreground and background callbacks start
 * and stop scanning through guards that track whether the preview is running. A decoded text is
 * throttled and shown as a still result image. It is then either taken by the hotpatch handler or
 * checked by the pull-up service, which leads to the scanned URL or to an error page, and each
 * handled scan closes this page.
 */
package com.gallafen.common.codescan.fragment;

import android.Manifest;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CameraPreview;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.gallafen.base.common.ToastUtil;
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment;
import com.gallafen.permission.api.IPermissionService;
import com.gallafen.permission.api.OnResultCallback;
import com.gallafen.pullup.api.CheckPullUpCallback;
import com.gallafen.pullup.api.IPullUpService;
import com.gallafen.common.stat.StatTracker;
import com.r2.diablo.arch.component.navigation.BundleBuilder;
import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.arch.componnent.axis.ServiceLocator;
import com.r2.diablo.arch.library.base.util.ExceptionUtil;
import com.r2.diablo.hotpatch.PatchScanHandler;
import logging.AppLogger;
import router.BasePageRouter;

import java.util.List;

import scanres.ScanColor;
import scanres.ScanId;
import scanres.ScanLayout;

public class CodeScanFragment extends BaseBizRootViewFragment {
    // Hotfix hook: when it supports a method id, the call is redirected through it
    private static transient ISurgeon $surgeonFlag;

    /**
     * The minimum gap in milliseconds between accepted scans, measured in uptime.
     */
    private static final int COOL_TIME = 2000;

    private DecoratedBarcodeView mBarcodeView;
    private View mIvClose;
    private View mScanContainer;
    private ImageView mBtnTorch;
    private ImageView mResultImage;

    /**
     * mSetupDone is set once decoding is configured, and it gates both starting the camera and
     * toggling the torch.
     */
    private boolean mSetupDone;
    private boolean mTorchOn;
    /**
     * This flag is true between a resume and its matching pause, so start and stop never repeat a
     * call.
     */
    private boolean mBarcodeStarted;
    /**
     * Updated only for scans that pass the null, cooldown and empty checks.
     */
    private long mLastScanTime;

    /**
     * Registered for continuous decoding, so it runs for each decoded result until the preview is
     * paused.
     */
    private BarcodeCallback mCallback = new BarcodeCallback() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public void barcodeResult(BarcodeResult result) {
            if (InstrumentAPI.support($surgeonFlag, "1731300616")) {
                $surgeonFlag.surgeon$dispatch("1731300616", new Object[]{this, result});
                return;
            }


            if (result == null) {
                AppLogger.warn("Barcode, barcodeResult null...");
                return;
            }
            // Uptime is used instead of wall-clock time. If the last accepted scan was at 10000
            // ms, a result at 11500 is dropped (1500 < 2000) and one at 12000 is accepted.
            long current = SystemClock.uptimeMillis();
            if (current - mLastScanTime < COOL_TIME) {
                AppLogger.warn("Barcode, barcodeResult too fast...");
                return;
            }
            String text = result.getText();
            AppLogger.info("Barcode, barcodeResult text = " + text);
            // Empty text returns before the timestamp is set, so it does not count toward the
            // cooldown or stop the camera.
            if (TextUtils.isEmpty(text)) {
                return;
            }

            // The time is recorded and the camera paused before any routing, so no further result
            // is handled while this one is being processed.
            mLastScanTime = current;
            stopBarcode();
            // The captured frame, with the detected points drawn in the result-point color, is
            // made visible so the user sees what was read.
            mResultImage.setImageBitmap(result.getBitmapWithResultPoints(getResources().getColor(ScanColor.resultPoint)));
            mResultImage.setVisibility(View.VISIBLE);

            // Codes consumed by the hotpatch module close the page without navigating
            boolean handle = PatchScanHandler.handle(text);
            // When the hotpatch handler takes the text, the page closes with no pull-up check or
            // navigation.
            if (handle) {
                popFragment(false);
                return;
            }

            // The pull-up service answers through one of three callbacks, and each of them ends in
            // handleJump. Either the checked URL or an error page is therefore opened after this
            // page closes.
            ServiceLocator.getService(IPullUpService.class).checkPullUpUrl(text, CodeScanFragment.this, "codescan", new CheckPullUpCallback() {
                private static transient ISurgeon $surgeonFlag;

                // Builds the router's error-page URI with a title, the given hint and the scanned
                // URL as arguments, then navigates there like any other target.
                private void doFailure(String url, String hint) {
                    if (InstrumentAPI.support($surgeonFlag, "1068276207")) {
                        $surgeonFlag.surgeon$dispatch("1068276207", new Object[]{this, url, hint});
                        return;
                    }


                    Uri uri = BasePageRouter.INSTANCE.getErrorPage().toUri(new BundleBuilder()
                            .putString("title", "扫码失败")
                            .putString("message", hint)
                            .putString("url", url)
                            .create());
                    handleJump(uri.toString());
                }

                @Override
                public void onPullUpCheckUnsupported(String url) {
                    if (InstrumentAPI.support($surgeonFlag, "-1712586834")) {
                        $surgeonFlag.surgeon$dispatch("-1712586834", new Object[]{this, url});
                        return;
                    }


                    AppLogger.warn("Barcode, checkPullUpUrl not supported: " + url);
                    doFailure(url, "仅支持打开ACME相关网站");
                }

                @Override
                public void onPullUpCheckFailed(String url, String errorCode, String errorMessage) {
                    if (InstrumentAPI.support($surgeonFlag, "262036658")) {
                        $surgeonFlag.surgeon$dispatch("262036658", new Object[]{this, url, errorCode, errorMessage});
                        return;
                    }


                    // The unsupported and failed cases differ only in the log line and the hint
                    // passed to the error page.
                    AppLogger.warn("Barcode, checkPullUpUrl failed error=" + errorCode + ", " + errorMessage + ": " + url);
                    doFailure(url, "服务器开小差了，请稍后再试");
                }

                @Override
                public void onPullUpCheckPassed(String url) {
                    if (InstrumentAPI.support($surgeonFlag, "515256395")) {
                        $surgeonFlag.surgeon$dispatch("515256395", new Object[]{this, url});
                        return;
                    }


                    AppLogger.debug("Barcode, checkPullUpUrl passed: " + url);
                    // A passed URL is navigated to unchanged.
                    handleJump(url);
                }
            });
        }

        // Candidate points are ignored, and only full results are handled.
        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
            if (InstrumentAPI.support($surgeonFlag, "-433311075")) {
                $surgeonFlag.surgeon$dispatch("-433311075", new Object[]{this, resultPoints});
                return;
            }

        }
    };

    /**
     * Closes this page before jumping, so every routed scan leaves the scanner. The jump passes no
     * extra arguments.
     */
    private void handleJump(String url) {
        if (InstrumentAPI.support($surgeonFlag, "-1608827650")) {
            $surgeonFlag.surgeon$dispatch("-1608827650", new Object[]{this, url});
            return;
        }


        popFragment(false);
        AppLogger.info("Barcode, final navigation url: " + url);
        Navigation.jumpTo(url, null);
    }

    /**
     * Called from the permission-granted path, and the flag turns any later call into a no-op. The
     * decoder factory is set before continuous decoding is registered. startBarcode then resumes
     * the camera only if the page is in the foreground.
     */
    private void setupBarcodeView() {
        if (InstrumentAPI.support($surgeonFlag, "565025058")) {
            $surgeonFlag.surgeon$dispatch("565025058", new Object[]{this});
            return;
        }


        if (mSetupDone) {
            return;
        }

        mBarcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory());
        mBarcodeView.decodeContinuous(mCallback);
        mSetupDone = true;
        startBarcode();
    }

    /**
     * Starts only after setup, when the camera is not already running and while the page is in the
     * foreground. Because onForeground calls this again, a grant that arrives while the page is in
     * the background starts the camera when the page returns.
     */
    private void startBarcode() {
        if (InstrumentAPI.support($surgeonFlag, "-42941780")) {
            $surgeonFlag.surgeon$dispatch("-42941780", new Object[]{this});
            return;
        }


        if (mSetupDone && !mBarcodeStarted && isForeground()) {
            mBarcodeStarted = true;
            mBarcodeView.resume();
            AppLogger.info("Barcode, started");
        }
    }

    /**
     * Pausing only while running keeps each pause paired with an earlier resume, so repeated calls
     * do nothing.
     */
    private void stopBarcode() {
        if (InstrumentAPI.support($surgeonFlag, "1058459714")) {
            $surgeonFlag.surgeon$dispatch("1058459714", new Object[]{this});
            return;
        }


        if (mBarcodeStarted) {
            mBarcodeStarted = false;
            mBarcodeView.pause();
            AppLogger.info("Barcode, stopped");
        }
    }

    @Override
    public void onBackground() {
        if (InstrumentAPI.support($surgeonFlag, "568903069")) {
            $surgeonFlag.surgeon$dispatch("568903069", new Object[]{this});
            return;
        }


        // Pausing here stops the preview while the page is hidden, and onForeground resumes it
        // through the same guards.
        super.onBackground();
        stopBarcode();
    }

    @Override
    public void onForeground() {
        if (InstrumentAPI.support($surgeonFlag, "1197063528")) {
            $surgeonFlag.surgeon$dispatch("1197063528", new Object[]{this});
            return;
        }


        super.onForeground();
        startBarcode();
    }

    @Override
    public void onInitView(View rootView) {
        if (InstrumentAPI.support($surgeonFlag, "1493237244")) {
            $surgeonFlag.surgeon$dispatch("1493237244", new Object[]{this, rootView});
            return;
        }


        // Views are bound first because every listener below and the permission callback use them.
        mBarcodeView = (DecoratedBarcodeView) findViewById(ScanId.barcodeView);
        mIvClose = findViewById(ScanId.ivClose);
        mScanContainer = findViewById(ScanId.scanContainer);
        mBtnTorch = (ImageView) findViewById(ScanId.btnTorch);
        mResultImage = (ImageView) findViewById(ScanId.resultImage);

        mIvClose.setOnClickListener(new View.OnClickListener() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onClick(View v) {
                if (InstrumentAPI.support($surgeonFlag, "1274461837")) {
                    $surgeonFlag.surgeon$dispatch("1274461837", new Object[]{this, v});
                    return;
                }


                popFragment(false);
            }
        });

        mBtnTorch.setOnClickListener(new View.OnClickListener() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onClick(View v) {
                if (InstrumentAPI.support($surgeonFlag, "-735642004")) {
                    $surgeonFlag.surgeon$dispatch("-735642004", new Object[]{this, v});
                    return;
                }


                if (!mSetupDone) {
                    return;
                }
                // The torch state is tracked here and flipped together with the icon. Clicks
                // before setup are ignored because decoding is not yet configured then.
                if (mTorchOn) {
                    mTorchOn = false;
                    mBtnTorch.setImageResource(android.R.drawable.star_big_off);
                    mBarcodeView.setTorchOff();
                } else {
                    mTorchOn = true;
                    mBtnTorch.setImageResource(android.R.drawable.star_big_on);
                    mBarcodeView.setTorchOn();
                }
            }
        });

        // This listener only logs, except for camera errors. Those are reported as a
        // scan_code_error event with type camera and shown as a toast, while the scanner stays
        // open.
        mBarcodeView.getBarcodeView().addStateListener(new CameraPreview.StateListener() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void previewSized() {
                if (InstrumentAPI.support($surgeonFlag, "1519631775")) {
                    $surgeonFlag.surgeon$dispatch("1519631775", new Object[]{this});
                    return;
                }


                AppLogger.debug("Barcode, previewSized");
            }

            @Override
            public void previewStarted() {
                if (InstrumentAPI.support($surgeonFlag, "218269089")) {
                    $surgeonFlag.surgeon$dispatch("218269089", new Object[]{this});
                    return;
                }


                AppLogger.debug("Barcode, previewStarted");
            }

            @Override
            public void previewStopped() {
                if (InstrumentAPI.support($surgeonFlag, "1253253333")) {
                    $surgeonFlag.surgeon$dispatch("1253253333", new Object[]{this});
                    return;
                }


                AppLogger.debug("Barcode, previewStopped");
            }

            @Override
            public void cameraError(Exception error) {
                if (InstrumentAPI.support($surgeonFlag, "-1068858311")) {
                    $surgeonFlag.surgeon$dispatch("-1068858311", new Object[]{this, error});
                    return;
                }


                AppLogger.warn("Barcode, preview cameraError " + error);
                AppLogger.warn(error);
                String errorMessage = "摄像头出错！请检查系统相机是否可用！";
                StatTracker.event("scan_code_error").put("type", "camera").put("message", ExceptionUtil.getErrorMessage(error)).commit();
                ToastUtil.showToast(errorMessage);
            }

            @Override
            public void cameraClosed() {
                if (InstrumentAPI.support($surgeonFlag, "1601175177")) {
                    $surgeonFlag.surgeon$dispatch("1601175177", new Object[]{this});
                    return;
                }


                AppLogger.debug("Barcode, preview cameraClosed");
            }
        });

        // Setup runs only when every requested permission is granted. A denial shows a toast and
        // leaves the page open with the scan container not made visible.
        ServiceLocator
                .getService(IPermissionService.class)
                .with(getContext())
                .setOnResultCallback(new OnResultCallback() {
                    private static transient ISurgeon $surgeonFlag;

                    @Override
                    public void onResult(boolean allGranted, String... permissions) {
                        if (InstrumentAPI.support($surgeonFlag, "-235986392")) {
                            $surgeonFlag.surgeon$dispatch("-235986392", new Object[]{this, allGranted, permissions});
                            return;
                        }


                        AppLogger.info("Barcode, permission result: " + allGranted);
                        if (allGranted) {
                            mScanContainer.setVisibility(View.VISIBLE);
                            setupBarcodeView();
                        } else {
                            String errorMessage = "没有摄像头权限\n无法使用摄像头扫一扫";
                            ToastUtil.showToast(errorMessage);
                        }
                    }
                })
                .request(Manifest.permission.CAMERA);

        // Called right after the permission request is made, without waiting for its result.
        loadComplete();
    }

    @Override
    public String getBizLogPageName() {
        if (InstrumentAPI.support($surgeonFlag, "1967457857")) {
            return (String) $surgeonFlag.surgeon$dispatch("1967457857", new Object[]{this});
        }


        return "scanpage";
    }

    @Override
    public int getContentLayout() {
        if (InstrumentAPI.support($surgeonFlag, "588649008")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("588649008", new Object[]{this})).intValue();
        }


        return ScanLayout.fragmentCodeScan;
    }

    /**
     * Together with the black page color and the false light-status-bar value below, this sets the
     * page's window styling.
     */
    @Override
    public boolean isImmerse() {
        if (InstrumentAPI.support($surgeonFlag, "-1165672794")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("-1165672794", new Object[]{this})).booleanValue();
        }


        return true;
    }

    @Override
    public int getPageBgColor() {
        if (InstrumentAPI.support($surgeonFlag, "-879032860")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("-879032860", new Object[]{this})).intValue();
        }


        return Color.BLACK;
    }

    @Override
    public Boolean lightStatusBar() {
        if (InstrumentAPI.support($surgeonFlag, "1915769212")) {
            return (Boolean) $surgeonFlag.surgeon$dispatch("1915769212", new Object[]{this});
        }


        return false;
    }
}
