// Small replacement for com.evgenii.jsevaluator (not served): receives the result of a JsEvaluator call.
package com.evgenii.jsevaluator.interfaces;

public interface JsCallback {
    void onResult(String value);

    void onError(String errorMessage);
}
