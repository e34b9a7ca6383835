package com.ixtavio.common;

import android.text.TextUtils;
import android.util.ArrayMap;

import java.util.Map;
import java.util.Random;

public class SwitchConfig {

    public final Map<String, Integer> weightMap;
    // 配置字符串
    public String configString;
    //不同开关的字符串定义
    public final String switchKeyA = StringDecoder.decode("");
    public final String switchKeyB = StringDecoder.decode("");
    public final String switchKeyC = StringDecoder.decode("");
    public final String switchKeyD = StringDecoder.decode("");
    public final String switchKeyE = StringDecoder.decode("");
    public final String switchKeyF = StringDecoder.decode("");
    public SwitchConfig(){
        StringDecoder.decode("");
        StringDecoder.decode("");
        weightMap = new ArrayMap<>();
    }

    /**
     * 解析开关配置，未设权重的开关按 100 处理
     */
    public void parseConfig(String config){
        this.configString = config;
        synchronized(weightMap){
            weightMap.clear();
            try {
                if (!TextUtils.isEmpty(configString)) {
                    String[] switchData = configString.split(StringDecoder.decode(""));
                    if (null != switchData && switchData.length > 0) {
                        for (String switchName : switchData) {
                            if (!TextUtils.isEmpty(switchName)) {
                                if (switchName.contains(StringDecoder.decode(""))) {
                                    String[] tempData = switchName.split(StringDecoder.decode(""));
                                    weightMap.put(tempData[0], Integer.valueOf(tempData[1]));
                                } else {
                                    weightMap.put(switchName, 100);
                                }
                            }
                        }
                    }
                }
            } catch (Throwable throwable) {
            }
        }

    }

    public boolean isSwitchA(){
        if(TextUtils.isEmpty(configString)){
            return false;
        }
        if(weightMap.containsKey(switchKeyB)){
            int value = weightMap.get(switchKeyB);
            if(value == 100 || hitPercent(value)){
                return true;
            }
        }
        return false;
    }
    public final boolean hitPercent(int percent) {
        boolean isHit = false;
        Random random = new Random();
        int randomNum = random.nextInt(100);   //0 <= randomNum < 100
        if (percent >= 0 && randomNum < percent) {
            isHit = true;
        }
        return isHit;
    }
    public boolean isSwitchB(){
        if(TextUtils.isEmpty(configString)){
            return false;
        }
        if(weightMap.containsKey(switchKeyC)){
            int value = weightMap.get(switchKeyC);
            if(value == 100 || hitPercent(value)){
                return true;
            }
        }
        return false;
    }
    public boolean isSwitchC(){
        if(TextUtils.isEmpty(configString)){
            return false;
        }
        if(weightMap.containsKey(switchKeyA)){
            int value = weightMap.get(switchKeyA);
            if(value == 100 || hitPercent(value)){
                return true;
            }
        }
        return false;
    }
}
