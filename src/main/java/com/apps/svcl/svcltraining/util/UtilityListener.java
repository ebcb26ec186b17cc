package com.apps.svcl.svcltraining.util;

/**
 * Hands the object of a list row (a TrainingModules) from the adapter to the screen that acts on
 * it.
 */
public interface UtilityListener {
    /**
     * Takes Object, so the receiver casts it to TrainingModules.
     */
    void onItemAction(Object object);
}
