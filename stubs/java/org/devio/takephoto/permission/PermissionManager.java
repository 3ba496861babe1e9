// Stand-in for the TakePhoto library's PermissionManager (not served by Maven Central): taking a
// picture needs the camera permission, which is checked and, when missing, asked for from the
// fragment; picking from the gallery needs none (the picker grants access to what it returns).
package org.devio.takephoto.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PermissionManager {

    public enum TPermissionType { GRANTED, DENIED, WAIT, NOT_NEED }

    private static final int REQUEST_CODE = 2000;

    public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
        if (!method.getName().equals("onPickFromCapture")) return TPermissionType.NOT_NEED;
        String camera = Manifest.permission.CAMERA;
        if (ContextCompat.checkSelfPermission(contextWrap.getActivity(), camera) == PackageManager.PERMISSION_GRANTED) {
            return TPermissionType.GRANTED;
        }
        contextWrap.getFragment().requestPermissions(new String[]{camera}, REQUEST_CODE);
        return TPermissionType.WAIT;
    }

    public static TPermissionType onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) return TPermissionType.NOT_NEED;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return TPermissionType.DENIED;
        }
        return grantResults.length > 0 ? TPermissionType.GRANTED : TPermissionType.DENIED;
    }

    /** Runs the held-back call once granted, or reports the refusal to the listener. */
    public static void handlePermissionsResult(Activity activity, TPermissionType type, InvokeParam invokeParam,
                                               TakePhoto.TakeResultListener listener) {
        if (type == TPermissionType.DENIED) {
            listener.takeFail(TResult.of(TImage.of(null)), "没有相机权限");
        } else if (type == TPermissionType.GRANTED && invokeParam != null) {
            try {
                invokeParam.getMethod().invoke(invokeParam.getProxy(), invokeParam.getArgs());
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
