/*
 * Callback interface with a single no-argument method, nextStep, returning nothing.
 */
package com.eldara.adapters_old;

public interface NextStepListener {
     void nextStep();
}
