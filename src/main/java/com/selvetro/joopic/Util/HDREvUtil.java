/*
 * Works out bracketed exposure sequences for a camera property chosen by number: 1 is shutter, 2
 * is aperture and 3 is ISO. Candidate values and the current value come from CameraParamsManager.
 * getShootCountMaxValue counts how many shots fit evenly around the current value at a given step,
 * and getShootParams picks those values by stepping through the list by position. Step labels run
 * from "1/3" to "3" and map to 1 to 9, and each unit moves one list position. The exception is ISO
 * lists that hold 100, 200, 400 and 800 next to each other, where the step is divided by three.
 */
package com.selvetro.joopic.Util;

import android.text.TextUtils;

import com.selvetro.joopic.R;
import com.selvetro.joopic.manager.CameraParamsManager;

import java.util.ArrayList;
import java.util.Collections;

public class HDREvUtil {



    /**
     * True only when "100", "200", "400" and "800" all appear at consecutive positions in that
     * order. For example, ["100","200","400","800","1600"] gives true. ["100","125","160","200",…]
     * gives false because "200" is not directly after "100".
     */
    public static boolean hasIntEvStep(ArrayList<String> iosValues){
        boolean isIntEvStep = false;
        int index100 = iosValues.indexOf("100");
        int index200 = iosValues.indexOf("200");
        int index400 = iosValues.indexOf("400");
        int index800 = iosValues.indexOf("800");

        if(index100>=0&&index200>=0&&index400>=0&&index800>=0){
            boolean is200After100 = ((index100 + 1) == index200);
            boolean is400After200 = ((index200 + 1) == index400);
            boolean is800After400 = ((index400 + 1) == index800);
            if(is200After100&&is400After200&&is800After400){
                isIntEvStep = true;
            }else{
                isIntEvStep = false;
            }
        }else {
            isIntEvStep = false;
        }
        return isIntEvStep;
    }



    /**
     * For i from 1 to 9, i/3 gives whole stops and i%3 gives thirds, so i=2 gives "2/3", i=3 gives
     * "1" and i=4 gives "1 1/3". The position in the list plus one equals the value returned by
     * getEvStepValueByEvStepValueString.
     */
    public static ArrayList<String> getAllEvStepValueStrings(){
        ArrayList<String> evStepValues = new ArrayList<>();

        for(int i=1;i<=9;i++){
            if(i%3 ==0){
                evStepValues.add(String.valueOf(i/3));
            }else{
                if((i/3)>0){
                    evStepValues.add((i/3)+" "+(i%3)+"/3");
                }else{
                    evStepValues.add((i%3)+"/3");
                }

            }
        }
        return evStepValues;
    }

    /**
     * The whole-stop labels "1", "2" and "3", which map to step values 3, 6 and 9.
     */
    public static ArrayList<String> getIntegerEvStepValueStrings(){
        ArrayList<String> evStepValues = new ArrayList<>();

        for(int i=1;i<=3;i++){
            evStepValues.add(String.valueOf(i));
        }
        return evStepValues;
    }

    /**
     * Reverses getAllEvStepValueStrings: the result is the label's count of thirds, so "1 2/3"
     * gives 5. An unknown label keeps the default 1. A null label throws, because a switch on a
     * String calls methods on it.
     */
    public static int getEvStepValueByEvStepValueString(String evStepValueString){
        int evStepValue = 1;
        switch (evStepValueString){
            case "1/3":
                evStepValue = 1;
                break;
            case "2/3":
                evStepValue = 2;
                break;
            case "1":
                evStepValue = 3;
                break;
            case "1 1/3":
                evStepValue = 4;
                break;
            case "1 2/3":
                evStepValue = 5;
                break;
            case "2":
                evStepValue = 6;
                break;
            case "2 1/3":
                evStepValue = 7;
                break;
            case "2 2/3":
                evStepValue = 8;
                break;
            case "3":
                evStepValue = 9;
                break;
        }
        return evStepValue;
    }


    /**
     * 获取当前HDR属性的可选参数
     * @param hdrProperty
     * @return
     */
    public static ArrayList<String> getInitValuesByProperty(int hdrProperty) {
        ArrayList<String> values;
        switch (hdrProperty) {
            case 3:
                values = CameraParamsManager.getInstance().getIsoValues();
                values.remove("Auto");
                values.remove("auto");
                break;
            case 2:
                values = CameraParamsManager.getInstance().getApertureValues();
                break;
            case 1:
                values = CameraParamsManager.getInstance().getShutterValues();
                values.remove("Bulb");
                values.remove("bulb");
                break;
            default:
                values = new ArrayList<>();
                break;
        }
        return values;
    }

    /**
     * Bulb is removed from the shutter candidates. The first remaining candidate is used in its
     * place so that later indexOf lookups find the value. That lookup throws if the filtered list
     * is empty. Unknown properties fall back to the current shutter value.
     */
    public static String getCurrentInitValueByProperty(int hdrProperty){

        String value;

        switch (hdrProperty){
            case 3:
                value = CameraParamsManager.getInstance().getCurrentISO();
                break;
            case 2:
                value = CameraParamsManager.getInstance().getCurrentAperture();
                break;
            case 1:
                if("Bulb".equals(CameraParamsManager.getInstance().getCurrentShutter())
                        ||"bulb".equals(CameraParamsManager.getInstance().getCurrentShutter())){
                    value = getInitValuesByProperty(hdrProperty).get(0);
                }else{
                    value = CameraParamsManager.getInstance().getCurrentShutter();
                }
                break;
            default:
                value = CameraParamsManager.getInstance().getCurrentShutter();
                break;
        }

        return value;
    }

    /**
     * Turns a property number into a localized label. Both 1 and any unknown value give the
     * exposure-time label.
     */
    public static String getHdrPropertyStringByProperty(int hdrProperty){
        String value;
        switch (hdrProperty){
            case 3:
                value = ResourceUtil.getString(R.string.joopic_string_shooting_param_iso);
                break;
            case 2:
                value = ResourceUtil.getString(R.string.joopic_string_shooting_param_apeture);
                break;
            case 1:
            default:
                value = ResourceUtil.getString(R.string.joopic_string_shooting_param_exposure_time);
                break;
        }
        return value;
    }

    /**
     * Counts how many steps fit on each side of the current value, keeps the smaller count, and
     * returns twice that count plus one so the sequence stays centred. Example: 10 values, current
     * value at index 4, step 2: right (10-1-4)/2=2 and left 4/2=2, so the result is 5. The result
     * is 0 for a null list or an empty or absent current value.
     */
    public static int getShootCountMaxValue(int hdrProperty,int evStepValue,ArrayList<String> initialValues,String currentInitialValue){

        int maxValue = 0;
        if(initialValues!=null){
            int index = -1;
            if(!TextUtils.isEmpty(currentInitialValue)){
                index = initialValues.indexOf(currentInitialValue);
            }
            if(index>=0){
                int rightCount = (initialValues.size()-1-index)/evStepValue;
                int leftCount = index/evStepValue;
                // In whole-stop ISO lists each position already stands for three units. Step 6
                // ("2") therefore moves 6/3=2 positions.
                if(hdrProperty==3){
                    if(hasIntEvStep(initialValues)){
                        rightCount = (initialValues.size()-1-index)/(evStepValue/3);
                        leftCount = index/(evStepValue/3);
                    }
                }
                maxValue = (rightCount<=leftCount?rightCount:leftCount)*2+1;
            }
        }
        return maxValue;
    }

    /**
     * Shutter with a one-third step. It takes three shots when at least three fit around the
     * current value and one shot otherwise. The values are read from the manager again for
     * getShootParams.
     */
    public static ArrayList<String> getDefaultShootParams(){
        int property = 1;
        int evStepValue = 1;
        int shootCountMax = getShootCountMaxValue(property,evStepValue,getInitValuesByProperty(property),getCurrentInitValueByProperty(property));
        int shootCount = 1;
        if(shootCountMax>=3){
            shootCount = 3;
        }

        return getShootParams(property,getInitValuesByProperty(property),getCurrentInitValueByProperty(property),evStepValue,shootCount);
    }

    /**
     * Returns values in list order: the (shootCount-1)/2 values before the current one, then the
     * current value, then the same number after it. An even count rounds down, so 4 gives 3
     * values. Example: list a–g, initValue d (index 3), step 1, count 5: left c,b and right e,f,
     * giving b,c,d,e,f. Positions outside the list are skipped, so near an end the result is
     * shorter and uneven. An initValue that is not in the list gives an empty list.
     */
    public static ArrayList<String> getShootParams(int hdrProperty, ArrayList<String> initValues, String initValue, int evStep, int shootCount){
        MyLog.i("ljp"," hdrProperty:  initValues.size:"+initValues.size()+"   initValue:"+initValue+"  evstep:"+evStep+"   shootCount:"+shootCount);

        ArrayList<String> shootParams = new ArrayList<>();
        int index = initValues.indexOf(initValue);
        if(index<0){
            return shootParams;
        }

        ArrayList<String> leftParams = new ArrayList<>();
        ArrayList<String> rightParams = new ArrayList<>();
        if(hdrProperty==3&&hasIntEvStep(initValues)){
            // Steps evStep/3 positions at a time, matching the whole-stop ISO case in
            // getShootCountMaxValue.
            for(int i=1;i<(shootCount-1)/2+1;i++){
                int leftIndex = index - (evStep/3) * i;
                int navLeftIndex = index + (evStep/3) * i;
                if(leftIndex>-1&&leftIndex<initValues.size()){
                    leftParams.add(initValues.get(leftIndex));
                }
                if(navLeftIndex>-1&&navLeftIndex<initValues.size()){
                    rightParams.add(initValues.get(navLeftIndex));
                }
            }
        }else{
            for(int i=1;i<(shootCount-1)/2+1;i++){
                int leftIndex = index - evStep * i;
                int navLeftIndex = index + evStep * i;
                if(leftIndex>-1&&leftIndex<initValues.size()){
                    leftParams.add(initValues.get(leftIndex));
                }
                if(navLeftIndex>-1&&navLeftIndex<initValues.size()){
                    rightParams.add(initValues.get(navLeftIndex));
                }
            }
        }
        // Left values were collected nearest first, so reversing them puts them in list order.
        // leftParams itself then becomes the result, with the centre value and the right side
        // appended.
        Collections.reverse(leftParams);
        shootParams = leftParams;
        shootParams.add(initValue);
        shootParams.addAll(rightParams);

        for(String str : shootParams){
            MyLog.i("ljp","  param:"+str);
        }

        return shootParams;
    }



    /**
     * Like indexOf, but returns -1 for a null list or a null or empty item. It compares with
     * item.equals, so null entries in the list never match.
     */
    public static int getIndex(ArrayList<String> array,String item){
        int result = -1;
        if(array!=null&&!TextUtils.isEmpty(item)){
            for(int i=0;i<array.size();i++){
                if(item.equals(array.get(i))){
                    result = i;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Gives shot counts as strings for a range code: 5 gives 10 to 100, 4 gives 5 to 50 and 3
     * gives 2 to 20. Any other code gives an empty list.
     */
    public static ArrayList<String> getFocusStackingShootCount(int focusAdjustRange){

        ArrayList<String> result = new ArrayList<>();
        switch (focusAdjustRange) {
            case 5:
                for(int i=10;i<101;i++){
                    result.add(String.valueOf(i));
                }
                break;
            case 4:
                for(int i=5;i<51;i++){
                    result.add(String.valueOf(i));
                }
                break;
            case 3:
                for(int i=2;i<21;i++){
                    result.add(String.valueOf(i));
                }
                break;
        }
        return result;
    }
}
