/*
 * a() returns an Observable that, on subscribe, adds a headless retained support Fragment with
 * commitNow. The fragment starts the intent in onCreate and, for a matching request code, removes
 * itself and emits one Result, then completes. The activity must be a FragmentActivity.
 */
package a.a.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * Stand-in for the activity-result helper library the app calls as a.a.a.c_2 (no registry serves
 * it): a(activity, intent, requestCode) starts the intent for a result from a headless support
 * Fragment added to the activity and emits that result once, then completes.
 */
public final class c_2 {
    private c_2() {
    }

    public static Observable<Result> a(Activity activity, Intent intent, int requestCode) {
        return Observable.create(emitter -> {
            ResultFragment fragment = new ResultFragment();
            fragment.emitter = emitter;
            fragment.intent = intent;
            fragment.requestCode = requestCode;
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(fragment, null)
                    .commitNow();
        });
    }

    /** The activity result; b() is its data Intent (null when the started activity gave none). */
    public static final class Result {
        private final Intent data;

        Result(Intent data) {
            this.data = data;
        }

        public Intent b() {
            return data;
        }
    }

    public static final class ResultFragment extends Fragment {
        ObservableEmitter<Result> emitter;
        Intent intent;
        int requestCode;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Kept across configuration changes, so the result still reaches this emitter.
            setRetainInstance(true);
            startActivityForResult(intent, requestCode);
        }

        @Override
        public void onActivityResult(int code, int resultCode, Intent data) {
            if (code != requestCode) {
                return;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            emitter.onNext(new Result(data));
            emitter.onComplete();
        }
    }
}
