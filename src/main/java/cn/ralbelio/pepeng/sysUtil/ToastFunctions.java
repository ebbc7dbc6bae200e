package cn.ralbelio.pepeng.sysUtil;

import android.content.Context;
import android.view.View;

/**
 * 内容：需要提供的Toast功能接口
 */
public interface ToastFunctions {

    /**
     * Toast普通使用
     * @param actContext  传入当前Activity的句柄this以及
     * @param toastDisplay    本条Toast所欲呈现的信息
     * @param duration    传递过来Toast显示的时长
     */
    public void immediateToast(Context actContext, String toastDisplay, int duration);

    /**
     * 使用自定义的View显示Toast
     * */
    public void ToastBySelf(Context actContext, String toastDisplay, int duration, View experimentView);

    /**
     * 自定义Toast显示的位置
     * @param actContext 当前Activity的句柄
     * @param toastsDisplay 本条Toast所欲呈现的信息
     * @param duration Toast显示的时长
     * @param xyOffset  x轴和y轴的综合偏移量
     */
    public void ToastLocation(Context actContext ,String toastsDisplay, int duration, int xyOffset);

    /**
     * 带图像的Toast
     * @param actContext 当前Activity的句柄
     * @param toastsDisplay 本条Toast所欲呈现的信息
     * @param duration Toast显示的时长
     * @param whichImage 具体是哪一个图像
     */
    public void ToastWithPic(Context actContext,String toastsDisplay, int duration, int whichImage);
}
