// Stand-in for ShareSDK's QZone platform (QQ Zone): a plain Platform stand-in.
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public QZone(Context context) {
        super(context);
    }
}
