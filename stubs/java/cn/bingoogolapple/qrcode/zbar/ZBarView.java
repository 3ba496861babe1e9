// Stand-in for the BGAQRCode library's ZBarView (not served by Maven Central; ZBar is native code):
// the served ZXing scanner view, plus decodeQRCode(path), which decodes a picture file off the
// main thread and hands the text (null when the picture holds no code) to the delegate.
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

public class ZBarView extends ZXingView {

    public ZBarView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ZBarView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public void decodeQRCode(final String picturePath) {
        new Thread(() -> {
            final String result = QRCodeDecoder.syncDecodeQRCode(picturePath);
            mHandler.post(() -> {
                if (mDelegate != null) mDelegate.onScanQRCodeSuccess(result);
            });
        }).start();
    }
}
