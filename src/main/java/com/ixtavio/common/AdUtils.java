package com.ixtavio.common;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.U.U.U.U.I;
import com.U.U.U.U.U.b;
import com.heytap.msp.mobad.api.ad.InterstitialAd;
import com.heytap.msp.mobad.api.ad.InterstitialVideoAd;
import com.heytap.msp.mobad.api.ad.LandSplashAd;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.ad.SplashAd;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.ixtavio.mobad.model.data.AdData;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.MaterialData;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AdUtils {

    public static PersistentMapCache cache;
    public static PersistentMapCache externalCache;

    public static class AdItemHolder {
        public int index;

        public AdItemData adItem;
    }

    public static final int getScreenHeightDp(Context context) {
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (dm.heightPixels / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (dp * dm.density + 0.5f);
    }

    public static int getIntValue(Context context, String key, int defaultValue) {
        String strVal = getCachedValue(context, key, false);
        int intVal = defaultValue;
        if(!TextUtils.isEmpty(strVal)) {
            intVal = Integer.valueOf(strVal).intValue();
        }
        return intVal;
    }

    public static int getMaterialCode(MaterialData material) {
        if (material == null) {
            return -1;
        }
        return material.e();
    }

    public static ObjectAnimator createWobbleAnimator(View view) {
        final PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(0.1f, 0.9f),
                Keyframe.ofFloat(0.2f, 0.9f),
                Keyframe.ofFloat(0.3f, 1.1f),
                Keyframe.ofFloat(0.4f, 1.1f),
                Keyframe.ofFloat(0.5f, 1.1f),
                Keyframe.ofFloat(0.6f, 1.1f),
                Keyframe.ofFloat(0.7f, 1.1f),
                Keyframe.ofFloat(0.8f, 1.1f),
                Keyframe.ofFloat(0.9f, 1.1f),
                Keyframe.ofFloat(1f, 1f)
        );
        final PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(0.1f, 0.9f),
                Keyframe.ofFloat(0.2f, 0.9f),
                Keyframe.ofFloat(0.3f, 1.1f),
                Keyframe.ofFloat(0.4f, 1.1f),
                Keyframe.ofFloat(0.5f, 1.1f),
                Keyframe.ofFloat(0.6f, 1.1f),
                Keyframe.ofFloat(0.7f, 1.1f),
                Keyframe.ofFloat(0.8f, 1.1f),
                Keyframe.ofFloat(0.9f, 1.1f),
                Keyframe.ofFloat(1f, 1f)
        );
        final PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.1f, -3f),
                Keyframe.ofFloat(0.2f, -3f),
                Keyframe.ofFloat(0.3f, 3f),
                Keyframe.ofFloat(0.4f, -3f),
                Keyframe.ofFloat(0.5f, 3f),
                Keyframe.ofFloat(0.6f, -3f),
                Keyframe.ofFloat(0.7f, 3f),
                Keyframe.ofFloat(0.8f, -3f),
                Keyframe.ofFloat(0.9f, 3f),
                Keyframe.ofFloat(1f, 0f)
        );
        // only the rotation is animated; the scale holders are built but not applied
        return ObjectAnimator
                .ofPropertyValuesHolder(view, pvhRotation)
                .setDuration(1500);
    }

    public static AdItemHolder getInterstitialAdItem(InterstitialAd ad) {
        AdItemHolder adItemHolder = new AdItemHolder();
        if (ad != null) {
            try {
                Field adField = ad.getClass().getDeclaredField(StringDecoder.decode(""));
                adField.setAccessible(true);
                Object adObj = adField.get(ad);
                Field adWrapperField = findField(adObj, StringDecoder.decode(""));
                adWrapperField.setAccessible(true);
                Object adWrapperObj = adWrapperField.get(adObj);
                Field mIInterstitialAdField = findField(adWrapperObj, StringDecoder.decode(""));
                mIInterstitialAdField.setAccessible(true);
                Object mIInterstitialAdObj = mIInterstitialAdField.get(adWrapperObj);
                int index = (Integer) invokeMethod(adWrapperObj, StringDecoder.decode(""));
                adItemHolder.index = index;
                if (index == -1) {
                    index = 1;
                }
                if (mIInterstitialAdObj instanceof Map) {
                    Map mapObj = (Map) mIInterstitialAdObj;
                    Object interstitialObj = mapObj.get(index);
                    Field interstitialAdField = findField(interstitialObj, StringDecoder.decode(""));
                    interstitialAdField.setAccessible(true);
                    Object interstitialAdObj = interstitialAdField.get(interstitialObj);
                    Field interstitialDetailAdDetailField = findField(interstitialAdObj, StringDecoder.decode(""));
                    interstitialDetailAdDetailField.setAccessible(true);
                    Object interstitialAdDetailAdDetailObj = interstitialDetailAdDetailField.get(interstitialAdObj);
                    if (interstitialAdDetailAdDetailObj != null && interstitialAdDetailAdDetailObj instanceof AdItemData) {
                        adItemHolder.adItem = (AdItemData) interstitialAdDetailAdDetailObj;
                    }
                }
            } catch (Throwable e) {
                StringDecoder.decode("");
                Log.getStackTraceString(e);
            }
        }
        return adItemHolder;
    }

    public static AdItemHolder getInterstitialVideoAdItem(InterstitialVideoAd ad) {
        AdItemHolder adItemHolder = new AdItemHolder();
        if (ad != null) {
            try {
                Object amsObj = getFieldValue(ad, StringDecoder.decode(""));
                Object adWrapperObj = getFieldValue(amsObj, StringDecoder.decode(""));
                Object mIInterstitialAdObj = getFieldValue(adWrapperObj, StringDecoder.decode(""));
                int index = (Integer) invokeMethod(adWrapperObj, StringDecoder.decode(""));
                adItemHolder.index = index;
                if (index == -1) {
                    index = 1;
                }
                if (mIInterstitialAdObj instanceof Map) {
                    Map mapObj = (Map) mIInterstitialAdObj;
                    Object interstitialObj = mapObj.get(index);
                    Field interstitialAdField = findField(interstitialObj, StringDecoder.decode(""));
                    interstitialAdField.setAccessible(true);
                    Object interstitialAdObj = interstitialAdField.get(interstitialObj);
                    Field interstitialDetailAdDetailField = findField(interstitialAdObj, StringDecoder.decode(""));
                    interstitialDetailAdDetailField.setAccessible(true);
                    Object interstitialAdDetailAdDetailObj = interstitialDetailAdDetailField.get(interstitialAdObj);
                    if (interstitialAdDetailAdDetailObj != null && interstitialAdDetailAdDetailObj instanceof AdItemData) {
                        adItemHolder.adItem = (AdItemData) interstitialAdDetailAdDetailObj;
                    }
                }
            } catch (Throwable e) {
                StringDecoder.decode("");
                Log.getStackTraceString(e);
            }
        }
        return adItemHolder;
    }

    public static AdItemHolder getLandSplashAdItem(LandSplashAd ad) {
        AdItemHolder adItemHolder = new AdItemHolder();
        if (ad != null) {
            try {
                Field adField = ad.getClass().getDeclaredField(StringDecoder.decode(""));
                adField.setAccessible(true);
                Object adObj = adField.get(ad);
                Field adWrapperField = adObj.getClass().getDeclaredField(StringDecoder.decode(""));
                adWrapperField.setAccessible(true);
                Object adWrapperObj = adWrapperField.get(adObj);
                Field mLandSplashAdField = adWrapperObj.getClass().getDeclaredField(StringDecoder.decode(""));
                mLandSplashAdField.setAccessible(true);
                Object mLandSplashAdObj = mLandSplashAdField.get(adWrapperObj);
                Object mapObj = getFieldValue(mLandSplashAdObj, StringDecoder.decode(""));
                int index = (Integer) invokeMethod(mLandSplashAdObj, StringDecoder.decode(""));
                adItemHolder.index = index;
                if (index == -1) {
                    index = 1;
                }
                if (mapObj instanceof Map) {
                    Map map = (Map) mapObj;
                    Object entityObj = map.get(index);
                    Field entityField = findField(entityObj, StringDecoder.decode(""));
                    entityField.setAccessible(true);
                    Object entityFieldObj = entityField.get(entityObj);
                    Class clazz = entityFieldObj.getClass();
                    Field adItemField = clazz.getSuperclass().getDeclaredField(StringDecoder.decode(""));
                    adItemField.setAccessible(true);
                    Object adItemObj = adItemField.get(entityFieldObj);
                    if (adItemObj != null && adItemObj instanceof AdItemData) {
                        adItemHolder.adItem = (AdItemData) adItemObj;
                    }
                }
            } catch (Throwable e) {
            }
        }
        return adItemHolder;
    }

    public static AdItemHolder getRewardVideoAdItem(RewardVideoAd ad) {
        AdItemHolder adItemHolder = new AdItemHolder();
        try {
            Field objField = ad.getClass().getDeclaredField(StringDecoder.decode(""));
            objField.setAccessible(true);
            Object adObj = objField.get(ad);
            Field adWrapperField = findField(adObj, StringDecoder.decode(""));
            adWrapperField.setAccessible(true);
            Object adWrapperObj = adWrapperField.get(adObj);
            Field mIRewardVideoAdField = findField(adWrapperObj, StringDecoder.decode(""));
            mIRewardVideoAdField.setAccessible(true);
            Object mIRewardVideoAdObj = mIRewardVideoAdField.get(adWrapperObj);
            int index = (Integer) invokeMethod(adWrapperObj, StringDecoder.decode(""));
            adItemHolder.index = index;
            if (index == -1) {
                index = 1;
            }
            if (mIRewardVideoAdObj instanceof Map) {
                Map mapObj = (Map) mIRewardVideoAdObj;
                Object rewardVideoObj = mapObj.get(index);
                Field rewardVideoAdField = findField(rewardVideoObj, StringDecoder.decode(""));
                rewardVideoAdField.setAccessible(true);
                Object rewardVideoAdObj = rewardVideoAdField.get(rewardVideoObj);
                Field adDataField = findField(rewardVideoAdObj, StringDecoder.decode(""));
                adDataField.setAccessible(true);
                Object adDataObj = adDataField.get(rewardVideoAdObj);
                if (adDataObj != null && adDataObj instanceof AdData) {
                    List<AdItemData> adItemData = ((AdData) adDataObj).e();
                    if (adItemData != null && adItemData.size() > 0) {
                        adItemHolder.adItem = adItemData.get(0);
                    }
                }
            }
        } catch (Throwable e) {
            StringDecoder.decode("");
            Log.getStackTraceString(e);
        }
        return adItemHolder;
    }

    public static AdItemHolder getSplashAdItem(SplashAd ad) {
        AdItemHolder adItemHolder = new AdItemHolder();
        if (ad != null) {
            try {
                Field adField = ad.getClass().getDeclaredField(StringDecoder.decode(""));
                adField.setAccessible(true);
                Object adObj = adField.get(ad);
                Field adFrameWorkField = adObj.getClass().getDeclaredField(StringDecoder.decode(""));
                adFrameWorkField.setAccessible(true);
                Object adFrameWorkObj = adFrameWorkField.get(adObj);
                Field splashField = adFrameWorkObj.getClass().getDeclaredField(StringDecoder.decode(""));
                splashField.setAccessible(true);
                Object splashObj = splashField.get(adFrameWorkObj);
                Object mapObj = getFieldValue(splashObj, StringDecoder.decode(""));
                int index = (Integer) invokeMethod(splashObj, StringDecoder.decode(""));
                adItemHolder.index = index;
                if (index == -1) {
                    index = 1;
                }
                if (mapObj instanceof Map) {
                    Map splashMap = (Map) mapObj;
                    Object splashSubObj = splashMap.get(index);
                    Field splashSubField = findField(splashSubObj, StringDecoder.decode(""));
                    splashSubField.setAccessible(true);
                    Object splashSubFieldObj = splashSubField.get(splashSubObj);
                    Class clazz = splashSubFieldObj.getClass();
                    Field adItemField = clazz.getSuperclass().getDeclaredField(StringDecoder.decode(""));
                    adItemField.setAccessible(true);
                    Object adItemObj = adItemField.get(splashSubFieldObj);
                    if (adItemObj != null && adItemObj instanceof AdItemData) {
                        adItemHolder.adItem = (AdItemData) adItemObj;
                    }
                }
            } catch (Throwable e) {
            }
        }
        return adItemHolder;
    }

    public static ImageBitmapSetter createBitmapSetter() {
        return new ImageBitmapSetter();
    }

    public static AdItemData getNativeAdItem(INativeAdvanceData data) {
        AdItemData adItemData;
        try {
            Field nativeObjectField = data.getClass().getDeclaredField(StringDecoder.decode(""));
            nativeObjectField.setAccessible(true);
            Object nativeObject = nativeObjectField.get(data);
            Field mAdDataField = nativeObject.getClass().getDeclaredField(StringDecoder.decode(""));
            mAdDataField.setAccessible(true);
            adItemData = (AdItemData) mAdDataField.get(nativeObject);
        } catch (Throwable e) {
            adItemData = null;
        }
        return adItemData;
    }

    public static MaterialData getFirstMaterial(AdItemData adItem) {
        List<MaterialData> list;
        try {
            list = adItem.i();
            if (list != null && list.size() > 0) {
                return list.get(0);
            } else {
                return null;
            }
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Returns the application cache directory. When preferExternal is set, the directory is created on external
     * storage ("/Android/data/[app_package_name]/cache") if storage is mounted and the app may write to it.
     * Otherwise the cache directory on the device's file system is used.
     *
     * @param context Application context
     * @return Cache {@link File directory}.
     */
    public static File getDiskCacheDir(Context context, boolean preferExternal) {
        String externalStorageState;
        try {
            externalStorageState = Environment.getExternalStorageState();
        } catch (NullPointerException e) {
            externalStorageState = "";
        } catch (IncompatibleClassChangeError e) {
            externalStorageState = "";
        }
        File appCacheDir = null;
        if (preferExternal == true && 
                Environment.MEDIA_MOUNTED.equals(externalStorageState) &&
                hasExternalStoragePermission(context)) {

            final File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
            File packageDir = new File(new File(dataDir, context.getPackageName()), "cache");
            if (!packageDir.exists()) {
                final boolean result = packageDir.mkdirs();
                if (result) {
                    try {
                        new File(packageDir, ".nomedia").createNewFile();
                    } catch (IOException e) {
                        Logger.log(Log.INFO, null, "Can't create \".nomedia\" file in application external cache directory", new Object[0]);
                    }
                } else {
                    Logger.log(Log.WARN, null, "Unable to create external cache directory", new Object[0]);
                    packageDir = null;
                }
            }
            appCacheDir = packageDir;
        }
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        if (appCacheDir == null) {
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            Logger.log(Log.WARN, null, "Can't define system cache directory! '%s' will be used.", new Object[]{cacheDirPath});
            appCacheDir = new File(cacheDirPath);
        }
        return appCacheDir;
    }

    public static String getCachedString(Context context,String key) {
        boolean mounted = Environment.getExternalStorageState().equals(StringDecoder.decode(""));
        String value = null;
        if (!mounted) {
            value = getCachedValue(context, key, false);
        } else {
            if (externalCache == null) {
                externalCache = new PersistentMapCache();
            }
            PersistentMapCache.ReadLockHandle readLockHandle = externalCache.readLock();
            try {
                String enKey = DesUtil.encrypt(key.getBytes(StringDecoder.decode("")));
                String enValue = readLockHandle.get(enKey);
                if (!TextUtils.isEmpty(enValue)) {
                    value = DesUtil.decrypt(DesUtil.hexToBytes(enValue));
                }
            } catch (Exception e) {
            } finally {
                readLockHandle.unlock();
            }
        }
        return TextUtils.isEmpty(value) ? "" : value;
    }

    public static String getCachedValue(Context context, String key, boolean enableMultiProc) {
        String defaultValue = "";
        if (context != null && !TextUtils.isEmpty(key)) {
            PersistentMapCache.ReadLockHandle readLockHandle;
            if (enableMultiProc) {
                readLockHandle = new PersistentMapCache(context).readLock();
            } else {
                if (cache == null) {
                    cache = new PersistentMapCache(context);
                }
                readLockHandle = cache.readLock();
            }
            try {
                String enKey = DesUtil.encrypt(key.getBytes(StringDecoder.decode("")));
                String enValue = readLockHandle.get(enKey);
                return !TextUtils.isEmpty(enValue) ? DesUtil.decrypt(DesUtil.hexToBytes(enValue)) : defaultValue;
            } catch (Exception e) {
                return null;
            } finally {
                readLockHandle.unlock();
            }
        }
        return "";
    }

    public static Field findField(Object obj, String name) {
        Field field = null;
        Class clazz = null;
        for (clazz = obj.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                field = clazz.getDeclaredField(name);
                return field;
            } catch (Exception e) {
                continue;
            }
        }
        return null;
    }

    public static Executor createThreadPool(int count, int priority, I queueType) {
        final boolean lifo = queueType == I.LIFO;
        final BlockingQueue<Runnable> taskQueue = lifo ? new b<Runnable>() : new LinkedBlockingQueue<Runnable>();
        return new ThreadPoolExecutor(count, count, 0, TimeUnit.MILLISECONDS, taskQueue, new NamedThreadFactory(priority, "uil-pool-"));
    }

    public static void putCachedStrings(Context context, String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        if (!Environment.getExternalStorageState().equals(StringDecoder.decode(""))) {
            putCachedStringDirect(context, key,value);
            return;
        }
        try {
            if (externalCache == null) {
                externalCache = new PersistentMapCache();
            }
            externalCache.lock.writeLock().lock();
            PersistentMapCache.CacheWriter cacheWriter = externalCache.new CacheWriter();

            String enKey = DesUtil.encrypt(key.getBytes(StringDecoder.decode("")));
            String enValue = DesUtil.encrypt(value.getBytes(StringDecoder.decode("")));
            externalCache.cache.put(enKey, enValue);
            cacheWriter.save();
        } catch (Exception e) {
        }
    }

    public static int getRealScreenHeight(Context context) {
        Display defaultDisplay = ((WindowManager) context.getApplicationContext().getSystemService(StringDecoder.decode(""))).getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getRealSize(point);
        return point.y;
    }

    public static Object getFieldValue(Object obj, String name) {
        if (obj == null) {
            return null;
        }
        try {
            Field field = findField(obj, name);
            field.setAccessible(true);
            return field.get(obj);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getAdItemId(AdItemData item) {
        return item.c();
    }

    public static void putCachedInt(Context context, String key, int value) {
        String strValue = "" + value;
        putCachedStringDirect(context,key,strValue);
    }

    public static String getMaterialPackageName(MaterialData material) {
        String packageName = "";
        if (material == null) {
            return packageName;
        }
        packageName = material.k();
        return packageName;
    }

    public static int getRealScreenWidth(Context context) {
        Display defaultDisplay = ((WindowManager) context.getApplicationContext().getSystemService(StringDecoder.decode(""))).getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getRealSize(point);
        return point.x;
    }

    public static Executor createDownloadExecutor() {
        return Executors.newCachedThreadPool(new NamedThreadFactory(5, "uil-pool-d-"));
    }

    /** True while the activity can still show something. */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static Activity getTopActivity() {
        Class<?> activityThreadClass;
        Object activityThread;
        Field activitiesField;
        try {
            activityThreadClass = Class.forName(StringDecoder.decode(""));
            activityThread = activityThreadClass.getMethod(StringDecoder.decode("")).invoke(null);
            activitiesField = activityThreadClass.getDeclaredField(StringDecoder.decode(""));
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThread);
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField(StringDecoder.decode(""));
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField(StringDecoder.decode(""));
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
            return null;
        } catch (Throwable th) {
            return null;
        }
    }

    private static Method findMethod(Object obj, String name, Class<?>[] parameterTypes) {
        Method method = null;
        Class clazz = null;
        for (clazz = obj.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                method = clazz.getDeclaredMethod(name, parameterTypes);
                return method;
            } catch (Exception e) {
                continue;
            }
        }
        return null;
    }

    public static Object invokeMethod(Object obj, String name) {
        Class[] parameterTypes = new Class[0];
        Object[] args = new Object[0];
        try {
            Method method = findMethod(obj, name, parameterTypes);
            method.setAccessible(true);
            return method.invoke(obj, args);
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    public static String getMaterialText(MaterialData material) {
        if (material == null) {
            return "";
        }
        String text = material.h();
        return TextUtils.isEmpty(text) ? material.h() : text;
    }

    public static final int getScreenWidthDp(Context context) {
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (dm.widthPixels / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static boolean hasExternalStoragePermission(Context context) {
        return context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }
    
    public static String getMaterialSubtitle(MaterialData material) {
        String subtitle = "";
        if(material == null) {
            return subtitle;
        }
        subtitle = material.m();
        return subtitle;
    }

    public static void putCachedStringDirect(Context context, String key,String value) {
        PersistentMapCache.CacheWriter cacheWriter;
        try {
            if (!(context == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value))) {
                String enKey = DesUtil.encrypt(key.getBytes(StringDecoder.decode("")));
                String enValue = DesUtil.encrypt(value.getBytes(StringDecoder.decode("")));

                if(cache == null) {
                    cache = new PersistentMapCache(context);
                }
                cache.lock.writeLock().lock();
                cacheWriter = cache.new CacheWriter();
                cache.cache.put(enKey, enValue);
                cacheWriter.save();
            }
        } catch (Exception e) {
        }
    }

    public static void closeQuietly(Closeable cb) {
        if (cb != null) {
            try {
                cb.close();
            } catch (Exception e) {   
            }
        }
    }

    // Returns true when copying should stop: the task declined to go on and less than 75% has been copied.
    public static boolean isProgressLow(CallbackMarker handler, int current, int total) {
        if (handler != null && !((com.U.U.U.b)handler).f) {
            boolean loadCompletedInUIThread = true;
            if (((com.U.U.U.b)handler).L() || ((com.U.U.U.b)handler).U()) {
                loadCompletedInUIThread = false;
            } else if (((com.U.U.U.b)handler).A != null) {
                com.U.U.U.b.N(new LoadImageTask((com.U.U.U.b)handler, current, total), false, ((com.U.U.U.b)handler).Q, ((com.U.U.U.b)handler).N);
            }
            if (!loadCompletedInUIThread && current * 100 / total < 75) {
                return true;
            }
        }
        return false;
    }

    public static boolean copyStream(InputStream is, OutputStream os, CallbackMarker handler, int bufSize) throws IOException {
        int total = is.available();
        if (total <= 0) {
            total = 512000;
        }
        byte[] bytes = new byte[bufSize];
        if (isProgressLow(handler, 0, total)) {
            return false;
        }
        int current = 0;
        while (true) {
            int bytesRead = is.read(bytes, 0, bufSize);
            if (bytesRead == -1) {
                break;
            }
            os.write(bytes, 0, bytesRead);
            current += bytesRead;
            if (isProgressLow(handler, current, total)) {
                return false;
            }
        }
        os.flush();
        return true;
    }

    public static byte[] base64Decode(String str, int flag) {
        byte[] input = str.getBytes();
        int end = input.length;
        int outputLen = end * 3 / 4;
        byte[] output = new byte[outputLen];
        int[] table = (flag & 8) == 0 ? Base64Tables.STANDARD : Base64Tables.URL_SAFE;
        int op = 0;
        int i = 0;
        int b = 0;
        int state = 0;
        boolean result = true;
        decode:
        while (i < end) {
            if (state == 0) {
                // fast path: four valid characters at a time
                while (i + 4 <= end) {
                    b = (table[input[i] & 255] << 18) | (table[input[i + 1] & 255] << 12)
                            | (table[input[i + 2] & 255] << 6) | table[input[i + 3] & 255];
                    if (b < 0) {
                        break;
                    }
                    output[op + 2] = (byte) b;
                    output[op + 1] = (byte) (b >> 8);
                    output[op] = (byte) (b >> 16);
                    op += 3;
                    i += 4;
                }
                if (i >= end) {
                    break;
                }
            }
            int value = table[input[i] & 255];
            i++;
            switch (state) {
                case 0:
                    if (value >= 0) {
                        state++;
                        b = value;
                    } else if (value != -1) {
                        result = false;
                        break decode;
                    }
                    break;
                case 1:
                    if (value >= 0) {
                        state++;
                        b = (b << 6) | value;
                    } else if (value != -1) {
                        result = false;
                        break decode;
                    }
                    break;
                case 2:
                    if (value >= 0) {
                        state++;
                        b = (b << 6) | value;
                    } else if (value == -2) {
                        output[op] = (byte) (b >> 4);
                        op++;
                        state = 4;
                    } else if (value != -1) {
                        result = false;
                        break decode;
                    }
                    break;
                case 3:
                    if (value >= 0) {
                        b = (b << 6) | value;
                        output[op + 2] = (byte) b;
                        output[op + 1] = (byte) (b >> 8);
                        output[op] = (byte) (b >> 16);
                        op += 3;
                        state = 0;
                    } else if (value == -2) {
                        output[op + 1] = (byte) (b >> 2);
                        output[op] = (byte) (b >> 10);
                        op += 2;
                        state = 5;
                    } else if (value != -1) {
                        result = false;
                        break decode;
                    }
                    break;
                case 4:
                    if (value == -2) {
                        state++;
                    } else if (value != -1) {
                        result = false;
                        break decode;
                    }
                    break;
                case 5:
                    if (value != -1) {
                        result = false;
                        break decode;
                    }
                    break;
            }
        }
        if (result) {
            switch (state) {
                case 1:
                    result = false;
                    break;
                case 2:
                    output[op] = (byte) (b >> 4);
                    op++;
                    break;
                case 3:
                    output[op] = (byte) (b >> 10);
                    output[op + 1] = (byte) (b >> 2);
                    op += 2;
                    break;
                case 4:
                    result = false;
                    break;
            }
        }
        if (!result) {
            throw new IllegalArgumentException("bad base-64");
        }
        if (op != outputLen) {
            byte[] temp = new byte[op];
            System.arraycopy(output, 0, temp, 0, op);
            output = temp;
        }
        return output;
    }
}
