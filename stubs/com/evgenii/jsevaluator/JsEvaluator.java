// Small replacement for com.evgenii.jsevaluator (not served): runs JavaScript in Rhino (interpreted mode)
// and hands the function's result, as a String, to the callback on the calling thread.
package com.evgenii.jsevaluator;

import android.content.Context;

import com.evgenii.jsevaluator.interfaces.JsCallback;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

/** Evaluates a script, then calls one of its functions with the given arguments. */
public class JsEvaluator {

    public JsEvaluator(Context context) {
    }

    /** Runs jsCode, calls functionName(args...) and reports the result or the error before returning. */
    public void callFunction(String jsCode, JsCallback callback, String functionName, Object... args) {
        org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.enter();
        String result;
        try {
            cx.setOptimizationLevel(-1);
            Scriptable scope = cx.initStandardObjects();
            cx.evaluateString(scope, jsCode, "script", 1, null);
            Object function = scope.get(functionName, scope);
            if (!(function instanceof Function)) {
                throw new IllegalArgumentException(functionName + " is not a function");
            }
            Object[] jsArgs = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                jsArgs[i] = org.mozilla.javascript.Context.javaToJS(args[i], scope);
            }
            result = org.mozilla.javascript.Context.toString(((Function) function).call(cx, scope, scope, jsArgs));
        } catch (RuntimeException e) {
            callback.onError(e.getMessage());
            return;
        } finally {
            org.mozilla.javascript.Context.exit();
        }
        callback.onResult(result);
    }
}
