/*
 * Holds size experiment settings parsed from a delimited string and uses them to choose a pixel
 * size. parseConfig rebuilds strategyMap, mapping each key to a dp value and an enabling percent.
 * getPixelSize looks up only strategyKey, randomly picks the configured dp or the ScaleConfig
 * baseline, and converts the result to pixels.
 */
package com.ixtavio.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.TypedValue;

import java.util.Map;
import java.util.Random;

/**
 * 控制尺寸化策略配置
 */
public class StrategyConfig {

    //策略实验组使用的配置key
    public final String strategyKey = StringDecoder.decode("DREeAQoC");

    /**
     * 策略配置的map   设计数组包含size和precent
     */
    public final Map<String, Integer[]> strategyMap;

    /**
     * Keeps the last string given to parseConfig, even when parsing it fails.
     */
    public String rawConfig;

    public StrategyConfig() {
        StringDecoder.decode("CRwfDhs=");
        strategyMap = new ArrayMap<>();
    }

    /**
     * 获取尺寸化值
     */
    public int getPixelSize(Context context, int originDp) {
        // With the proxy enabled, a negative originDp skips every branch below and is returned
        // unconverted, because only positive values are converted.
        int outDp = originDp;
        if (AdSdkProxy.isEnabled()) {
            if (originDp >= 0) {
                if (!strategyMap.containsKey(strategyKey)) {
                    //如果未配置对应key，使用基线
                    outDp = ScaleConfig.getScaleFactor();
                } else {
                    Integer[] config = strategyMap.get(strategyKey);
                    if (config == null || config.length < 2) {
                        outDp = ScaleConfig.getScaleFactor();
                    } else {
                        outDp = config[0];

                        int scalePercent = config[1];

                        // Each call draws again from 0 to 99, so one key can give different sizes
                        // on successive calls. With percent 30, draws 0 to 29 use config[0] and 30
                        // to 99 use the baseline; 100 always enables it, and 0 or below never
                        // does.
                        int result = new Random().nextInt(100);
                        boolean scaleStrategyEnabled = false;
                        if (scalePercent < 0) {
                            scaleStrategyEnabled = false;
                        } else {
                            scaleStrategyEnabled = scalePercent > result;
                        }

                        if (!scaleStrategyEnabled) {
                            outDp = ScaleConfig.getScaleFactor();
                        }
                    }
                }
            }

        } else {
            outDp = ScaleConfig.getScaleFactor();
        }
        if (outDp > 0) {
            // Converts dp to pixels by screen density, truncating; 20 dp at density 2.0 gives 40.
            // A positive baseline is converted too.
            outDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, outDp, context.getResources().getDisplayMetrics());
        }
        // A zero result, as when 1 dp at density 0.75 truncates to 0, falls back to the baseline
        // factor without conversion.
        return outDp == 0 ? ScaleConfig.getScaleFactor() : outDp;
    }


    /**
     * 解析策略配置字符串
     * <p>
     * 每项包含 key、目标 dp 值，以及可选的百分比
     */
    public void parseConfig(String newConfig) {
        // A non-numeric value or a malformed entry throws, which is swallowed below and leaves
        // only the entries added so far.
        try {
            rawConfig = newConfig;
            synchronized (strategyMap) {
                // Clearing first makes each call replace the whole configuration, so keys left out
                // of newConfig are removed.
                strategyMap.clear();
                if (!TextUtils.isEmpty(rawConfig)) {
                    String split1 = StringDecoder.decode("Qw==");
                    // split treats the decoded delimiter as a regular expression.
                    String[] configs = rawConfig.split(split1);
                    if (configs != null && configs.length > 0) {
                        String split3 = StringDecoder.decode("VQ==");
                        for (String config : configs) {
                            if (!TextUtils.isEmpty(config) && config.contains(split3)) {
                                String[] pairs = config.split(split3);
                                if (pairs != null && pairs.length >= 3) { //支持2个元素或者3个元素输入,key,label,percent
                                    // Parts after the third are ignored.
                                    strategyMap.put(pairs[0], new Integer[]{Integer.valueOf(pairs[1]), Integer.valueOf(pairs[2])});
                                } else {
                                    // An entry with only a key and a dp gets percent 100, so its
                                    // dp is always used.
                                    strategyMap.put(pairs[0], new Integer[]{Integer.valueOf(pairs[1]), 100});
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable ignored) {

        }
    }

}
