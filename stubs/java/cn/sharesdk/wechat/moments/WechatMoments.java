// Stand-in for ShareSDK's WechatMoments platform (WeChat Moments): a plain Platform stand-in.
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public WechatMoments(Context context) {
        super(context);
    }
}
