package com.weltaren;

import android.app.Activity;
import android.util.Log;

import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A simple class to verify that the initialization of the SDK was
 * performed successfully before any ad requests are made.
 */
public class WeltarenInitVerifier {

    private static final String TAG = "WeltarenInitVerifier";
    // Initialization verification listener
    private static Vector<IWeltarenVerificationListener> sInitListener = new Vector<>();
    private static AtomicBoolean sAtomicLock = new AtomicBoolean(false);

    // keep performing subsequent checks
    private static boolean sKeepChecking;

    // check for connectivity to Weltaren servers
    private static boolean sFinishedConnectivityCheck;

    // check for availability and correctness of the advertiser Id
    static boolean sFinishedAdIdCheck;
    static String sRetrievedAdvertiserId;

    // check for weltaren initialization
    static boolean sFinishedInitCheck;

    private static void checkAndRetrieveAdvertiserId(final Activity activity) {
        if (Weltaren.verbose) {
            Log.i(TAG, "Starting Check: checkAndRetrieveAdvertiserId");
        }
        WeltarenUtils.AdvertisingIdClient.getAdvertisingId(activity, new WeltarenUtils.AdvertiserIdListener() {
            @Override
            public void finishedRetreivingAdvertiserId(String advertiserId) {
                if (Weltaren.verbose) {
                    Log.i(TAG, "advertiserId " + advertiserId);
                }
                sRetrievedAdvertiserId = advertiserId;
                sFinishedAdIdCheck = true;
                checkVerificationEnd();
            }

            @Override
            public void failedRetreivingAdvertiserId(WeltarenError error) {
                sRetrievedAdvertiserId = "";
                sFinishedAdIdCheck = true;
                checkVerificationEnd();
            }

        });
    }

    private static void checkConnectivity(final Activity activity) {
        if (Weltaren.verbose) {
            Log.i(TAG, "Starting Check: checkConnectivity");
        }
        if (WeltarenServer.NO_CONNECTION.equalsIgnoreCase(WeltarenServer.getNetworkType(activity))) {
            if (Weltaren.sEventListener != null) {
                Weltaren.sEventListener.onError(WeltarenError.API_ERROR_NO_INTERNET_CONNECTION);
            }
            failVerification();
        } else {
            sFinishedConnectivityCheck = true;
            checkVerificationEnd();
        }
    }

    private static void checkInit(final Activity activity, String deviceId) {
        if (GlobalState.sInitState == GlobalState.InitState.NOT_STARTED || GlobalState.sInitState == GlobalState.InitState.FAILED) {
            if (Weltaren.verbose) {
                Log.i(TAG, "Starting Check: checkInit");
            }
            Weltaren.internalInit(activity, deviceId, new Weltaren.InitializeListener() {
                @Override
                public void initializedSuccessfully() {
                    GlobalState.sInitState = GlobalState.InitState.SUCCESSFUL;
                    sFinishedInitCheck = true;
                    checkVerificationEnd();
                }

                @Override
                public void initializedFailed(WeltarenError error) {
                    GlobalState.sInitState = GlobalState.InitState.FAILED;
                    if (Weltaren.sEventListener != null) {
                        Weltaren.sEventListener.onError(error);
                    }
                    failVerification();
                }
            });
            Log.d("jdoe", "GlobalState.sInitState = &*^");
        } else if (GlobalState.sInitState == GlobalState.InitState.IN_PROGRESS) {
            Log.d("jdoe", "GlobalState.sInitState = progr");
            failVerification();
        } else if (GlobalState.sInitState == GlobalState.InitState.SUCCESSFUL) {
            Log.d("jdoe", "GlobalState.sInitState = succ");
            sFinishedInitCheck = true;
            checkVerificationEnd();
        }
    }

    static synchronized void checkVerificationEnd() {
        if (sFinishedConnectivityCheck && sFinishedAdIdCheck && sFinishedInitCheck) {
            if (Weltaren.verbose) {
                Log.i(TAG, "All checks approved.");
            }
            finishCheckWithResult(true);
        } else {
            if (Weltaren.verbose) {
                Log.i(TAG, "One or more checks failed.");
            }
        }
    }

    private static void doAsyncChecks(final Activity activity, String deviceId) {
        checkAndRetrieveAdvertiserId(activity);
        checkInit(activity, deviceId);
    }

    static void failVerification() {
        sKeepChecking = false;
        finishCheckWithResult(false);
    }

    private static void finishCheckWithResult(boolean result) {
        // release lock
        sAtomicLock.set(false);

        Vector<IWeltarenVerificationListener> notify = new Vector<>();
        // make clone while we execute to avoid modifying it in other thread.
        Vector<IWeltarenVerificationListener> clone = new Vector<>();
        clone.addAll(sInitListener);
        // now notify all initListeners about the completion of init process.
        if (result) {
            for (IWeltarenVerificationListener listener : clone) {
                listener.onVerificationSuccess(sRetrievedAdvertiserId);
                notify.add(listener);
            }
        } else {
            for (IWeltarenVerificationListener listener : clone) {
                listener.onVerificationFailure();
                notify.add(listener);
            }
        }
        // now remove the ones that were notified
        sInitListener.removeAll(notify);
    }

    /**
     * This method executes various verification methods that will verify that
     * it is appropriate to make ad requests at the current time. If all checks
     * pass, it call the success method on the passed IWeltarenVerificationListener
     * If any of the checks fail it calls the failure method.
     */
    static void verifyApiUsage(final Activity activity, String deviceId, IWeltarenVerificationListener listener) {
        // set event listener so that events can be processed.
        sInitListener.add(listener);

        if (sAtomicLock.compareAndSet(false, true)) {
            // allow checks to execute
            sKeepChecking = true;
            // reset all check booleans
            sFinishedConnectivityCheck = false;
            sFinishedAdIdCheck = false;
            sFinishedInitCheck = false;
            // connectivity check
            if (sKeepChecking) {
                checkConnectivity(activity);
            }
            // do the async checks if all succeeded
            if (sKeepChecking) {
                doAsyncChecks(activity, deviceId);
            }
        }
    }

}
