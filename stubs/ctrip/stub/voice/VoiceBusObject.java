// Stand-in for the host's voice module (a microphone and a speech recogniser: a device), the Bus object under host name
// "voice". No microphone: what is said is the text a host or test set in nextUtterance, heard by the next recognition.
// voice/showVoiceFromInquireAndListener (the voice screen) answers "0" with the text, or "-2" when nothing was said.
// voice/voiceRecognizerListener with {status}: "0" starts listening and reports the volume ("6", an Integer: silence or
// full), "1" stops and answers "1" (recognising), then "0" with the text or "-2"; "2" cancels and answers nothing more.
// Answers come on the main thread after the call returns, as a recogniser's do.
package ctrip.stub.voice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import ctrip.android.bus.BusObject;

public class VoiceBusObject extends BusObject {
    private static final int FULL_VOLUME = 30;

    public static String nextUtterance;

    private final Handler main = new Handler(Looper.getMainLooper());

    public VoiceBusObject() {
        super("voice");
    }

    @Override
    public Object doDataJob(Context context, String action, Object... params) {
        return null;
    }

    @Override
    public void doAsyncDataJob(Context context, String action, AsyncCallResultListener listener, Object... params) {
        if (listener == null) {
            return;
        }
        if ("voice/showVoiceFromInquireAndListener".equals(action)) {
            recognise(listener);
        } else if ("voice/voiceRecognizerListener".equals(action) && params.length > 0 && params[0] instanceof Map) {
            Object status = ((Map<?, ?>) params[0]).get("status");
            if ("0".equals(status)) {
                answer(listener, "6", nextUtterance == null ? 0 : FULL_VOLUME);
            } else if ("1".equals(status)) {
                answer(listener, "1");
                recognise(listener);
            } else {
                nextUtterance = null;
            }
        }
    }

    private void recognise(AsyncCallResultListener listener) {
        String said = nextUtterance;
        nextUtterance = null;
        if (said == null) {
            answer(listener, "-2");
        } else {
            answer(listener, "0", said);
        }
    }

    private void answer(final AsyncCallResultListener listener, final String code, final Object... args) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.asyncCallResult(code, args);
            }
        });
    }

    @Override
    public Object doURLJob(Context context, String url) {
        return null;
    }

    @Override
    public void doAsyncURLJob(Context context, String url, AsyncCallResultListener listener) {
    }
}
