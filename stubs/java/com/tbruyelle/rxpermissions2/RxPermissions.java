// Stand-in for the RxPermissions library's RxPermissions (not served by Maven Central): checks the
// permissions and asks the user for the missing ones through a headless support fragment, emitting true
// only when all of them are granted.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {

    private static final String TAG = "RxPermissions";
    private static final int REQUEST_CODE = 42;

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(() -> {
            List<String> missing = new ArrayList<>();
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
            }
            if (missing.isEmpty()) return Observable.just(true);
            // The support library routes the answer back to the fragment that asked.
            RxPermissionsFragment fragment = new RxPermissionsFragment();
            FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
            manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
            fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
            return fragment.result;
        });
    }

    public static class RxPermissionsFragment extends Fragment {

        final PublishSubject<Boolean> result = PublishSubject.create();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int r : grantResults) granted &= r == PackageManager.PERMISSION_GRANTED;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            result.onNext(granted);
            result.onComplete();
        }
    }
}
